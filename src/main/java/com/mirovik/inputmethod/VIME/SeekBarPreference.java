/*
 * A dialog preference built around a seek bar. Binding the dialog loads the persisted progress, or
 * the subclass default, and shows it through onProgressChanged. Closing with OK persists the bar's
 * progress as an int, while cancel discards any moves. setMaximumValue must be called before the
 * dialog opens, otherwise the maximum stays 0.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A dialog with a seek bar that stores its progress as the preference's int when OK is pressed.
 * Subclasses give the default, the maximum and what a progress value shows or does.
 */
public abstract class SeekBarPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mSeekBar;
    private int mMaximumValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.seekbar_dialog);
    }

    public void setMaximumValue(int max) {
        mMaximumValue = max;
    }

    protected abstract int getSeekBarDefaultValue();

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekBar.setMax(mMaximumValue);
        // SeekBar clamps progress to the range 0 to max, so a stored value above the maximum shows
        // as the maximum and is saved that way if OK is pressed.
        mSeekBar.setProgress(getPersistedInt(getSeekBarDefaultValue()));
        mSeekBar.setOnSeekBarChangeListener(this);
        // Shows the stored value once the dialog opens.
        onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // mSeekBar is assigned in onBindDialogView, which runs before the dialog can be closed.
        if (positiveResult) persistInt(mSeekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
