/*
 * Draws a wheel of text items with the selected one on the middle of five rows, and turns vertical
 * drags into a new selection. While the finger moves, a drag only shifts offset. On release the
 * distance is rounded to whole rows, the result is wrapped or clamped by index, and the listener
 * is told only when the position changes. items is the caller's own list, so later changes to it
 * appear on the next redraw.
 */
package com.ht.lvling.page.timeUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示五行，中间一行为选中项；上下拖动换项，松手后停在最近的一项并通知监听。
 */
public class LoopView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private List<String> items = new ArrayList<String>();
	private int position;
	private boolean loop = true;
	private OnItemSelectedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY, offset;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// For example, at density 2 a row is 72 px, so the view measures 360 px tall.
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setItems(List<String> items) {
		this.items = items;
		if (position >= items.size()) {
			// With an empty list, position becomes -1 and no row is drawn.
			position = items.size() - 1;
		}
		invalidate();
	}

	/** 设置选中项，不通知监听 */
	public void setCurrentPosition(int position) {
		this.position = position;
		invalidate();
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** 到头不再循环 */
	public void setNotLoop() {
		loop = false;
	}

	/** 第 i 项在列表中的下标，不循环时超出为 -1 */
	private int index(int i) {
		int n = items.size();
		if (loop) {
			// The second modulo makes negative values wrap: with 12 items, -1 maps to 11.
			return n == 0 ? -1 : ((i % n) + n) % n;
		}
		return i < 0 || i >= n ? -1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		// Runs from -3 to 3, one row past each edge, so rows sliding in during a drag are already
		// drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int k = index(position + i);
			if (k >= 0) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				float y = center + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
				canvas.drawText(items.get(k), getWidth() / 2, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset += event.getY() - lastY;
			// 向上拖一行选中下一项
			int next = position - Math.round(offset / itemHeight);
			offset = 0;
			if (!loop) {
				next = Math.max(0, Math.min(items.size() - 1, next));
			}
			next = index(next);
			// The listener fires only on a real change, and setCurrentPosition never fires it.
			if (next >= 0 && next != position) {
				position = next;
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
			break;
		}
		invalidate();
		return true;
	}
}
