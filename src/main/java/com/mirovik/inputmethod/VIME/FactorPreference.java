/*
 * Seek-bar preference dialog whose bar runs from 0 to 300 with a default position of 100; each
 * move rewrites a text label with a value computed from the position.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class FactorPreference extends SeekBarPreference {
	public static final int DEFAULT_FACTOR = 50;
	public static final int DEFAULT_FACTOR_VALUE = DEFAULT_FACTOR;

	private static final int MAX_FACTOR = 100;

	private static final int ONE_STEP_FACTOR = 1;
	private static final int MAX_STEP = (100 / ONE_STEP_FACTOR);

	private TextView mFactor;

	public FactorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.sbp_factor);
		setMaximumValue(300);
	}

	@Override
	protected void onBindDialogView(View view) {
		mFactor = (TextView) view.findViewById(R.id.factor);
		super.onBindDialogView(view);
	}

	@Override
	protected int getSeekBarDefaultValue() {
		return (MAX_STEP);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This simplifies to progress / 3 with integer division, so position 300 shows 100 and
		// position 100 shows 33.
		mFactor.setText(String.valueOf((100 - toMetric(progress)) / 3));
	}

	/**
	 * Maps a position to 100 minus it, so positions above 100 give negative results; for example,
	 * 300 gives -200.
	 */
	public static int toMetric(int progress) {
		return 100 - progress;
	}
}
