/*
 * Checks that the app's launcher entry opens the login screen and that, with no saved connection
 * settings, the login screen at once shows a warning containing "No config".
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherWithNoSettingsShowsNoConfigWarning() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // No StandIns.reset or preference set-up runs here, so the login screen starts without
        // settings; the warning is the latest dialog Robolectric recorded.
        Robolectric.buildActivity(LoginActivity.class, launch).setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        TextView text = warning.findViewById(R.id.tvWDescrip);
        assertTrue(text.getText().toString().contains("No config"));
    }
}
