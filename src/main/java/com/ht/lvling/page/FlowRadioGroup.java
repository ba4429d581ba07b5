/*
 * Adds nothing to RadioGroup; only the XML inflation constructor exists, so it can't be built from
 * code with just a Context.
 */
package com.ht.lvling.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

// 单选按钮组
public class FlowRadioGroup extends RadioGroup {
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
