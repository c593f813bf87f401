/*
 * Stand-in for the Android support library's AppCompatActivity (com.android.support:appcompat-v7
 * is not served here): a plain Activity.
 */
package android.support.v7.app;

/**
 * Any theme works here, while the library class throws unless the theme is Theme.AppCompat or a
 * descendant.
 */
public class AppCompatActivity extends android.app.Activity {
}
