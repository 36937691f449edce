/*
 * Checks through the package manager that the app declares exactly one service answering
 * android.view.InputMethod, that it is KoreanIme guarded by BIND_INPUT_METHOD, and that the
 * metadata it points at names KoreanImeSettings as the settings activity; a second case destroys
 * the service while input is running.
 */
package com.mirovik.inputmethod.VIME;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Android finds KoreanIme as an input method, and its settings activity through res/xml/method.xml,
 * and destroys it as the user switches to another one.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void inputMethodServiceIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, and GET_META_DATA is needed so the service's
        // metadata is there for InputMethodInfo to parse.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(KoreanIme.class.getName(), found.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_INPUT_METHOD", found.get(0).serviceInfo.permission);
        // Reads the input method XML named in the service's metadata; a missing or malformed file
        // throws here.
        InputMethodInfo info = new InputMethodInfo(app, found.get(0));
        assertEquals(KoreanImeSettings.class.getName(), info.getSettingsActivity());
    }

    @Test
    public void serviceDestroyedWhileInputIsStarted() {
        // Passes as long as destroying the service mid-input does not throw.
        new ImeHarness().service.destroy();
    }
}
