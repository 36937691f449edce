/*
 * Seek-bar preference dialog for a height whose bar runs from 0 to 110; each position is shown
 * plus 40, so the label spans 40 to 150.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class HeightPreference extends SeekBarPreference {
	public static final int DEFAULT_HEIGHT = 50;
	/**
	 * Equals toDIP(DEFAULT_HEIGHT): 50 + 40 = 90.
	 */
	public static final int DEFAULT_HEIGHT_VALUE = 90;

	private static final int MAX_HEIGHT = 150;

	private static final int ONE_STEP_HEIGHT = 1;
	private static final int MAX_STEP = 110;

	private TextView mValue;

	public HeightPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.sbp_height);
		setMaximumValue(MAX_STEP);
	}

	@Override
	protected void onBindDialogView(View view) {
		mValue = (TextView) view.findViewById(R.id.value);
		super.onBindDialogView(view);
	}

	@Override
	protected int getSeekBarDefaultValue() {
		return (DEFAULT_HEIGHT);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mValue.setText(String.valueOf(toDIP(progress)));
	}

	/**
	 * Adds a fixed offset of 40, so position 0 gives 40 and position 110 gives 150, which matches
	 * MAX_HEIGHT.
	 */
	public static int toDIP(int progress) {
		return progress + 40;
	}
}
