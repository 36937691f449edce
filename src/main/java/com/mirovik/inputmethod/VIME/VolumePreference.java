/*
 * Seek bar preference for keypress volume, stored as steps from 0 to 50, each worth 0.02 of full
 * volume. Moving the bar plays the standard keypress sound at the new volume, and toVolume maps a
 * stored step to a float between 0 and 1.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VolumePreference extends SeekBarPreference {
    private static final float MIN_VOLUME = 0;
    private static final float MAX_VOLUME = 1;

    private static final int MAX_STEP = 50;
    private static final float ONE_STEP_VOLUME = (MAX_VOLUME - MIN_VOLUME) / MAX_STEP;

    private static final float DEFAULT_VOLUME = 0.3f;
    /**
     * The cast truncates toward zero instead of rounding the quotient 0.3 / 0.02.
     */
    public static final int DEFAULT_VOLUME_VALUE =
        (int) ((DEFAULT_VOLUME - MIN_VOLUME) / ONE_STEP_VOLUME);

    private AudioManager mAudioManager;

    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMaximumValue(MAX_STEP);

        mAudioManager = (AudioManager) context
            .getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected int getSeekBarDefaultValue() {
        return DEFAULT_VOLUME_VALUE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Play a sound using the new value of the seekbar
        mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, toVolume(progress));
    }

    public static float toVolume(int step) {
        // Example: step 25 gives 0 + 25 * 0.02 = 0.5, and step 50 gives full volume.
        return MIN_VOLUME + step * ONE_STEP_VOLUME;
    }
}
