/*
 * Runs as a program: main hands the class to JUnit, so Robolectric's runner still sets up the
 * Android environment around the single test. Both servers are started and every connection
 * setting is committed before the launcher activity is built, so whatever the activity reads while
 * it is created and shown is already in place. Its window's root view is then drawn into a bitmap
 * and written to disk.
 */
package com.selvaza.rodelagventas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.ServiceStandIn;
import standin.SqlServerStandIn;

/**
 * The start (not one of the tests): the SQL Server stand-in on 127.0.0.1:1433 and the HTTP service
 * stand-in on 127.0.0.1:3001, settings pointing at them as ConfigActivity saves them, then the
 * launcher activity in Robolectric; what it shows is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Set before runClasses, because Robolectric reads this property when it builds the
        // sandbox for the test.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exits with 1 if the test fails and 0 otherwise; System.exit also ends the JVM while the
        // H2 TCP server started in the test may still be running.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SqlServerStandIn.start(1433);
        ServiceStandIn.start(3001);
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before the activity is built two
        // steps later; dbInst is deliberately empty.
        app.getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE).edit()
                .putString("dbDes", "Tienda").putString("dbServ", "127.0.0.1").putString("dbInst", "")
                .putString("dbUser", "sa").putString("dbPass", "sa").putString("dbDB", "RODELAG").putString("dbPort", "1433")
                .putString("HQServ", "127.0.0.1").putString("HQUser", "sa").putString("HQPass", "sa")
                .putString("HQDB", "HQ").putString("HQPort", "1433")
                .putString("serviceServer", "127.0.0.1").putString("servicePort", "3001").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been laid out and has a real size below.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Real pixels come out of draw only because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen saved to target/start.png");
    }
}
