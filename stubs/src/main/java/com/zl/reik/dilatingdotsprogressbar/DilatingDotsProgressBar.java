/* Stand-in for the DilatingDotsProgressBar library (not served here): a plain view that is shown and hidden, no dot animation. */
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {

	public DilatingDotsProgressBar(Context context) {
		super(context);
	}

	public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DilatingDotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void showNow() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
