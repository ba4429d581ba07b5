/*
 * ListView that asks for the next page when scrolling stops at the bottom. onScroll records the
 * position just past the last visible row and the total row count, and onScrollStateChanged calls
 * onLoad once they are equal and no load is running or has been marked over.
 */
package com.ht.lvling.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部时加载下一页的列表：底部显示“正在加载...”，调用 ILoadListener.onLoad()；
 * 加载完成后调用 loadComplete()，没有更多数据时调用 over(true)。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView footer;
	private ILoadListener listener;
	/**
	 * loading blocks repeat onLoad calls until loadComplete; isOver blocks them until over(false)
	 * is called.
	 */
	private boolean loading, isOver;
	private int lastVisible, totalCount;

	public interface ILoadListener {
		void onLoad();
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		footer = new TextView(context);
		footer.setText("正在加载...");
		footer.setPadding(0, 20, 0, 20);
		footer.setVisibility(View.GONE);
		layout.addView(footer);
		// The footer row is added once, cannot be selected, and counts toward totalItemCount, so
		// the bottom is reached only when the footer row itself is on screen.
		addFooterView(layout, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener listener) {
		this.listener = listener;
	}

	public void over(boolean over) {
		isOver = over;
	}

	public void loadComplete() {
		loading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 10 rows plus the footer give totalCount 11, so a load starts only when
		// firstVisibleItem plus visibleItemCount reaches 11.
		if (scrollState == SCROLL_STATE_IDLE && lastVisible == totalCount && !loading && !isOver
				&& listener != null) {
			// Set before onLoad runs, so another idle event during the request cannot start a
			// second load.
			loading = true;
			footer.setVisibility(View.VISIBLE);
			listener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		lastVisible = firstVisibleItem + visibleItemCount;
		totalCount = totalItemCount;
	}
}
