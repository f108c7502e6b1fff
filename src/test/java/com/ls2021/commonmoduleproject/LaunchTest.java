package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;



import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher activity named by the manifest, built as the system would start it. */
    static Activity launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A package without a launcher activity gives null here and a NullPointerException on the
        // next line.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the lifecycle posted to the main looper, such as showing a dialog, before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartShowsPrivacyDialogAndRefusingClosesWithoutConsent() throws Exception {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertTrue(cancel.getText().toString().contains("不同意"));

        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        // The flag is read with false as the default, so a missing key passes as well as a stored
        // false.
        assertFalse(new SharedPreferencesSettings(splash).getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));
    }

    @Test
    public void withTheServerDownTheHintShowsAndTheAppStays() throws Exception {
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        Activity splash = launch();
        View hint = splash.findViewById(R.id.tv_hint);
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds of wall time, idling every 20 ms, because, as with
        // StubTest.idleUntil, the outcome is posted from another thread.
        while (!hint.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(hint.isShown());
        assertFalse(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
