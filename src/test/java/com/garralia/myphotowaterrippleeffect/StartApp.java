/*
 * launch asks the package manager for the launcher Intent, loads the named class, and takes it
 * through create, start and resume with setup. The test draws that activity's decor view into a
 * bitmap and writes it out as a PNG. StartAppTest reuses launch to check which activity is the
 * launcher.
 */
package com.garralia.myphotowaterrippleeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app: runs the launcher activity that the manifest names in Robolectric, the phone's
 * stand-in, and saves its window as target/start-app.png. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the activity that the manifest names as the launcher. */
    static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity. The
        // launch Intent is passed on, so the activity sees the same action and categories the
        // system would give it.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup, and draw paints the whole
        // view hierarchy into it.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        // The path is relative, so the file lands in target under the working directory, which
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-app.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getLocalClassName() + "; its window is in target/start-app.png");
    }
}
