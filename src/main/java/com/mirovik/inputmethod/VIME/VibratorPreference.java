/*
 * Seek bar preference for vibration length, stored as steps of 5 ms. Each move of the bar vibrates
 * for the chosen length as a preview, and toMs turns a stored step back into milliseconds.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VibratorPreference extends SeekBarPreference {

    private static final int DEFAULT_DURATION_MS = 30;
    private static final int MAX_DURATION_MS = 80;
    private static final int ONE_STEP_MS = 5;
    /**
     * 80 / 5 gives 16 steps, and the default of 30 ms below is step 6.
     */
    private static final int MAX_STEP = MAX_DURATION_MS / ONE_STEP_MS;

    public static final int DEFAULT_DURATION_VALUE =
        DEFAULT_DURATION_MS / ONE_STEP_MS;

    private Vibrator mVibrator;

    public VibratorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMaximumValue(MAX_STEP);

        mVibrator = (Vibrator) context
            .getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected int getSeekBarDefaultValue() {
        return DEFAULT_DURATION_VALUE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        mVibrator.vibrate(toMs(progress));
    }

    public static long toMs(int step) {
        // Example: step 6 gives 6 * 5 = 30 ms; the int product is widened to long.
        return step * ONE_STEP_MS;
    }
}
