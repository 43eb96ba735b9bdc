/*
 * Static state and helpers shared across the screens: a mutable picked-photo Uri passed between
 * activities, a status bar colour setter, and a JPEG writer for the fixed temp.jpg in external
 * storage. Because selectedImageUri is static, it lasts as long as the process, and every screen
 * sees the last value written.
 */
package com.garralia.myphotowaterrippleeffect.constant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * State and helpers shared by the screens: the photo picked on MainActivity, the status bar
 * colour, and temp.jpg, the picture handed from the crop screen to the edit screen.
 */
public class Utility {

    /**
     * The photo picked on MainActivity. ImageCropActivity reads it and clears it before it opens
     * EditImageActivity, which then decodes temp.jpg instead.
     */
    public static Uri selectedImageUri;

    public static void statusBarDark(Activity activity) {
        // Colours the activity window's status bar black; the screens shown call this from
        // onCreate.
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Writes the bitmap as a JPEG to temp.jpg in external storage, the file that EditImageActivity
     * decodes when selectedImageUri is null.
     */
    public static void saveBitmapImage(Bitmap bitmap) {
        // Each call overwrites the same temp.jpg at quality 100. A failure to open or write the
        // file is printed and swallowed, so the method returns normally either way.
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
