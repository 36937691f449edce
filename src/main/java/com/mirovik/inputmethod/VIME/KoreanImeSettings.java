/*
 * Reads the stored preferences and converts each one to the unit the keyboard uses. The activity
 * itself only inflates the preference screen from its XML. Int values pass through a conversion
 * helper on the matching preference class, and string values from list preferences are parsed as
 * ints.
 */
package com.mirovik.inputmethod.VIME;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen on res/xml/prefs.xml, and the getters that turn the stored preferences into
 * the values KoreanIme uses. Each getter's default is the default of its preference.
 */
public class KoreanImeSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.prefs);
    }

    /**
     * The stored int is the seek bar progress, not milliseconds; VibratorPreference.toMs converts
     * it.
     */
    public static long getVibratorDuration(SharedPreferences sp) {
        return VibratorPreference.toMs(
                sp.getInt("vibrate_duration", VibratorPreference.DEFAULT_DURATION_VALUE));
    }

    public static float getSoundVolume(SharedPreferences sp) {
        return VolumePreference.toVolume(
                sp.getInt("sound_volume", VolumePreference.DEFAULT_VOLUME_VALUE));
    }

    public static int getOpacity(SharedPreferences sp) {
        return OpacityPreference.toUNIT(sp.getInt("opacity", OpacityPreference.DEFAULT_OPACITY));
    }

    public static int getHeight(SharedPreferences sp) {
        return HeightPreference.toDIP(sp.getInt("height", HeightPreference.DEFAULT_HEIGHT));
    }

    public static int getLandHeight(SharedPreferences sp) {
        return HeightPreference.toDIP(sp.getInt("land_height", HeightPreference.DEFAULT_HEIGHT));
    }

    public static int getFactor(SharedPreferences sp) {
        // 100 is FactorPreference.getSeekBarDefaultValue(), the progress its dialog opens at.
        return FactorPreference.toMetric(sp.getInt("factor", 100));
    }

    /** Key text size in sp; 0 keeps the skin's own size. */
    public static int getTextSize(SharedPreferences sp) {
        // Integer.parseInt throws NumberFormatException when the stored string is not a number.
        // The default string is used only when the key is absent.
        return Integer.parseInt(sp.getString("text_size", "0"));
    }

    public static int getMultitapTimeout(SharedPreferences sp) {
        // 800 matches the starting value of PointerTracker's multi-tap timeout.
        return Integer.parseInt(sp.getString("multi_tap_timeout", "800"));
    }

    public static int getLongpressTime(SharedPreferences sp) {
        // 500 matches the starting value of PointerTracker's long-press time.
        return Integer.parseInt(sp.getString("longpress_time", "500"));
    }
}
