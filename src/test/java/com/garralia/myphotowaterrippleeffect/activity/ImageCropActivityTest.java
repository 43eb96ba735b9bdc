/*
 * Exercises the crop screen through the real path from MainActivity. The gallery result stores the
 * picked Uri, MainActivity starts ImageCropActivity with isFromMain, and Next or Skip write
 * temp.jpg, clear the Uri and open the editor. The tests also cover the result-only mode without
 * isFromMain, back navigation, closing on an unreadable photo, and BitmapCompression's sampling
 * and EXIF rotation.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.BitmapCompression;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    /** Picks the photo on MainActivity, as the gallery would, and starts the crop screen it opens. */
    private ImageCropActivity pickAndCrop(File photo) {
        // Goes through MainActivity so the Uri and the isFromMain flag are set exactly as the app
        // sets them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result's data is the photo's file Uri, which onActivityResult reads through getData.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        // Built from the intent MainActivity started, so the crop screen sees isFromMain as true.
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The 1:1 ratio is set 500 ms after start.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static EditImageActivity startedEdit(Activity from) {
        // Takes the next started intent, so this must be called after the click that opens the
        // editor.
        Intent edit = shadowOf(from).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
    }

    @Test
    public void pickedPhotoIsShownForCropping() throws Exception {
        File photo = TestPhotos.jpeg("picked.jpg", 80, 60);
        ImageCropActivity activity = pickAndCrop(photo);
        // The Uri stays set while the crop screen is open; only Next or Skip clear it.
        assertEquals(Uri.fromFile(photo), Utility.selectedImageUri);
        Bitmap crop = activity.cropImageView.getCroppedImage();
        // Equal sides show that the 1:1 ratio set after the delay is in force.
        assertEquals(crop.getWidth(), crop.getHeight());
        Bitmap shown = shown((ImageView) activity.cropImageView.findViewById(com.edmodo.cropper.R.id.ImageView_image));
        // The view shows the photo at its own 80 px width.
        assertEquals(80, shown.getWidth());
        // Pixel (5, 30) lies in the photo's left part, which is red.
        assertTrue(TestPhotos.red(shown.getPixel(5, 30)));
    }

    @Test
    public void unreadablePickedPhotoClosesTheCropScreen() {
        // gone.jpg is never written, so reading the picked Uri fails and the screen finishes.
        assertTrue(pickAndCrop(new File(TestPhotos.temp().getParent(), "gone.jpg")).isFinishing());
    }

    @Test
    public void nextSavesTheSquareCropAndOpensTheEditor() throws Exception {
        ImageCropActivity activity = pickAndCrop(TestPhotos.jpeg("picked.jpg", 80, 60));
        File temp = TestPhotos.temp();
        // Deleting temp.jpg first proves the file decoded below was written by Next and not left
        // over from an earlier test.
        temp.delete();
        activity.findViewById(R.id.btn_crop_next).performClick();

        Bitmap saved = BitmapFactory.decodeFile(temp.getAbsolutePath());
        // Next saves a square crop, so the sides are equal even though the photo is 80 x 60.
        assertEquals(saved.getWidth(), saved.getHeight());
        // The Uri is cleared so the editor falls back to temp.jpg.
        assertNull(Utility.selectedImageUri);
        assertTrue(activity.isFinishing());
        Bitmap first = shown((ImageView) startedEdit(activity).findViewById(R.id.firstimageView));
        // The editor's first image matches the saved file's size, which shows the editor decoded
        // temp.jpg.
        assertEquals(saved.getWidth(), first.getWidth());
        assertEquals(saved.getHeight(), first.getHeight());
    }

    @Test
    public void skipSavesTheWholePhotoAndOpensTheEditor() throws Exception {
        ImageCropActivity activity = pickAndCrop(TestPhotos.jpeg("picked.jpg", 80, 60));
        activity.findViewById(R.id.iv_Skip).performClick();

        Bitmap saved = BitmapFactory.decodeFile(TestPhotos.temp().getAbsolutePath());
        // Skip saves the whole photo at 80 x 60, not square.
        assertEquals(80, saved.getWidth());
        assertEquals(60, saved.getHeight());
        assertNull(Utility.selectedImageUri);
        assertEquals(80, shown((ImageView) startedEdit(activity).findViewById(R.id.firstimageView)).getWidth());
    }

    @Test
    public void withoutIsFromMainNextAndSkipReturnResultOk() throws Exception {
        for (int button : new int[]{R.id.btn_crop_next, R.id.iv_Skip}) {
            // The Uri is set on every pass so each new crop screen starts with a readable photo,
            // whatever the previous pass did to the field.
            Utility.selectedImageUri = Uri.fromFile(TestPhotos.jpeg("picked.jpg", 80, 60));
            // Built with no intent, so isFromMain reads as false.
            ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
            activity.findViewById(button).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
            // In this mode the screen returns RESULT_OK to its caller and starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backOpensMain() throws Exception {
        ImageCropActivity activity = pickAndCrop(TestPhotos.jpeg("picked.jpg", 80, 60));
        // Back goes to MainActivity and finishes the crop screen.
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exifTurnedPhotoComesOutUpright() throws Exception {
        File photo = TestPhotos.jpeg("turned.jpg", 80, 40);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // Tags the 80 x 40 file as ROTATE_90, so the decoder must turn it a quarter clockwise.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = BitmapCompression.getCorrectlyOrientedImage(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 1000);
        // A quarter turn swaps the sides, so 80 x 40 becomes 40 x 80.
        assertEquals(40, upright.getWidth());
        assertEquals(80, upright.getHeight());
        // Turned a quarter clockwise, the red left half is on top.
        assertTrue(TestPhotos.red(upright.getPixel(20, 10)));
        assertFalse(TestPhotos.red(upright.getPixel(20, 70)));
        // With maxSide 40, 80/1 > 40 doubles the sample to 2, and 80/2 = 40 stops it. That gives
        // 40 x 20, which the turn makes 20 x 40.
        Bitmap sampled = BitmapCompression.getCorrectlyOrientedImage(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 40);
        assertEquals(40, sampled.getHeight());
        // A missing file makes reading EXIF fail, so the same bitmap object comes back.
        assertSame(upright, BitmapCompression.adjustImageOrientation(new File(photo.getParent(), "missing.jpg"), upright));
    }
}
