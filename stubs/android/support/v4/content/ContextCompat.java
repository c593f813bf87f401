/*
 * Stand-in for the Android support library's ContextCompat (com.android.support:support-v4 is not
 * served here): the drawable lookup the app makes, passed straight to the platform's own
 * (API 21+) method.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
