/*
 * A seek-bar preference for opacity, capped at 50 with a default of 50. On every slider move it
 * maps the progress through toUNIT and shows progress * 9 / 5 + 10 in the dialog's opacity label,
 * so 0 shows 10, 25 shows 55 and 50 shows 100.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class OpacityPreference extends SeekBarPreference {
    public static final int DEFAULT_OPACITY_VALUE = 50;
    public static final int DEFAULT_OPACITY = 50;
    private static final int ONE_STEP_OPACITY = 1;
    private static final int MAX_OPACITY = 50;
    private static final int MAX_STEP = 50;
    private TextView mOpacity;

    public OpacityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.seekbar_dialog);
        setMaximumValue(MAX_OPACITY);
    }

    @Override
    protected void onBindDialogView(View v) {
        // Taken before the base class binds the dialog, so onProgressChanged has a label to write
        // to.
        mOpacity = (TextView) v.findViewById(R.id.opacity);
        super.onBindDialogView(v);
    }

    @Override
    protected int getSeekBarDefaultValue() {
        return DEFAULT_OPACITY;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Integer math: progress 1 gives 9 / 5 = 1, plus 10, so 11.
        mOpacity.setText(String.valueOf(toUNIT(progress) * 9 / 5 + 10));
    }

    /**
     * Returns the progress unchanged.
     */
    public static int toUNIT(int progress) {
        return progress;
    }
}
