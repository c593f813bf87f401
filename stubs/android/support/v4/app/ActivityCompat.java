/*
 * Stand-in for the Android support library's ActivityCompat (com.android.support:support-v4 is not
 * served here): the runtime-permission calls the app makes, passed straight to the platform's own
 * (API 23+) methods.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
