/*
 * Adds nothing to RadioGroup; the two constructors let the view be built in code or inflated from
 * XML with attributes.
 */
package com.dalvifen.dictbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The row of radio buttons that switches WordHistoryActivity between history and bookmarks.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
