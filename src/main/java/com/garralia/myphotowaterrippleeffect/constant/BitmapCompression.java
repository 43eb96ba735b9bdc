/*
 * Decodes images in two passes. The first pass reads only the bounds to choose a power-of-two
 * inSampleSize; the second decodes at that sample. The result is then turned upright by the shared
 * rotate helper, which reads the EXIF orientation. getCorrectlyOrientedImage works on content Uris
 * and opens the stream three times: once per pass and once for EXIF. decodeFile and
 * adjustImageOrientation work on files as separate steps, so a caller decodes first and orients
 * second.
 */
package com.garralia.myphotowaterrippleeffect.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos sampled down to the screen and turned upright by their EXIF orientation.
 */
public class BitmapCompression {

    /**
     * Decodes the photo at uri, sampled down so that its longer side is at most maxSide, and
     * turned upright by its EXIF orientation.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample until the longer side fits. For an 80 x 40 photo with maxSide 40:
        // 80/1 > 40 doubles it to 2, then 80/2 = 40 stops the loop, giving a 40 x 20 bitmap.
        while (longer / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // Each pass reopens the Uri because the previous stream was read through and closed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        // EXIF is read from a third, fresh stream. A 90 degree tag turns the 40 x 20 bitmap into
        // 20 x 40.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return rotate(bitmap, new ExifInterface(in));
        }
    }

    /**
     * Decodes the file, sampled down by a power of two while both sides stay at least the
     * requested sizes. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles only while the next halving keeps both sides at or above the request. For 4000 x
        // 3000 asked at 1000 x 1000, the loop stops at 2, since 3000/4 = 750 is under 1000.
        while (options.outHeight / (options.inSampleSize * 2) >= reqHeight
                && options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Returns the bitmap turned by the file's EXIF orientation, or as it came when the file is
     * missing or unreadable.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        // Any IOException from reading EXIF, such as for a missing file, returns the very same
        // bitmap object that was passed in.
        try {
            return rotate(bitmap, new ExifInterface(file.getAbsolutePath()));
        } catch (IOException e) {
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        // A missing tag reads as ORIENTATION_NORMAL. Flipped and transposed orientations also fall
        // to the default case and return the input untouched.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height. createBitmap builds a new filtered
        // bitmap and does not change the input.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
