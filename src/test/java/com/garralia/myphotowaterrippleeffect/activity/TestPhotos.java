/*
 * Builds test photos on Robolectric's shadowed external storage: each helper first marks the
 * storage mounted, then works in its directory, and red() checks pixels read back from those
 * JPEGs.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.shadows.ShadowEnvironment.setExternalStorageState;

/** Test helper: a mounted external storage and plain JPEG photos in it. */
class TestPhotos {

    /**
     * Only returns a path and writes nothing, so the file there need not exist yet.
     */
    static File temp() {
        setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    }

    /** Writes a width x height JPEG, red on the left half and blue on the right. */
    static File jpeg(String name, int width, int height) throws IOException {
        setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // With width 5, x runs from 2 to 4, so an odd middle column turns blue.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Even at quality 100 JPEG shifts colours slightly, which is why red() uses
            // thresholds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** True for the red of these photos, give or take JPEG's losses. */
    static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }
}
