/*
 * Drives EditImageActivity in Robolectric from the state the crop screen leaves behind. Helpers
 * pick a frame through a real AddFrameActivity and feed its result back, build multi-pointer touch
 * events, and read the photo's image matrix. With these, the tests check the frame overlay, slider
 * toggling and opacity, drag, pinch and turn, the capture handed to ViewImage, and back
 * navigation.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /**
     * Rebuilt before every test, so no test sees another test's frame, slider or matrix.
     */
    private EditImageActivity edit;

    @Before
    public void startEditorOnCrop() throws Exception {
        // What the crop screen leaves behind: temp.jpg and no picked Uri.
        TestPhotos.jpeg("temp.jpg", 80, 80);
        // The static Uri is cleared because an earlier test may have left one, and the editor
        // decodes temp.jpg only when it is null. Both steps come before setup, which already reads
        // the photo.
        Utility.selectedImageUri = null;
        edit = Robolectric.buildActivity(EditImageActivity.class).setup().get();
    }

    /** Opens the frame picker from btnGallery, taps the frame of that name, and hands the result back. */
    private AddFrameActivity chooseFrame(String name) {
        // The gallery button starts the picker for a result; the editor expects request code 102
        // back.
        edit.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(102, picker.requestCode);
        // The picker is built from the editor's own intent, as the system would start it.
        AddFrameActivity frames = Robolectric.buildActivity(AddFrameActivity.class, picker.intent).setup().get();
        GridView grid = frames.findViewById(R.id.frame_grid);
        // Looks the frame up by its asset path in the picker's list. A name not in the list gives
        // -1, and getView then throws, so the name must match a file under assets/frame.
        int position = Arrays.asList(frames.frameAssetData_act_fram).indexOf("frame/" + name);
        // getView with a null convertView builds a fresh cell and attaches its listener, so
        // performClick runs the adapter's set-result-and-finish code.
        grid.getAdapter().getView(position, null, grid).performClick();
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        // Hands the picker's result intent back to the editor under the original request, which
        // runs the editor's onActivityResult.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
        return frames;
    }

    /**
     * Builds an event from x,y pairs, one pointer per pair with ids 0, 1 and so on; a trailing odd
     * value is dropped by the integer division. Down time and event time are both now. Meta,
     * button, device, edge, source and flags are 0, and both precisions are 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the nine values of the photo view's matrix, indexed by constants such as
     * Matrix.MSCALE_X and Matrix.MTRANS_X.
     */
    private float[] imageMatrix() {
        float[] values = new float[9];
        ((ImageView) edit.findViewById(R.id.firstimageView)).getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void galleryGridHoldsEveryFrameAndTheChosenOneIsLaidOver() throws Exception {
        AddFrameActivity frames = chooseFrame("frame_green.png");
        // The grid's count is compared with the listing of assets/frame, so every frame file must
        // appear in the picker.
        assertEquals(edit.getAssets().list("frame").length, ((GridView) frames.findViewById(R.id.frame_grid)).getAdapter().getCount());
        Bitmap frame = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.secondimageView)).getDrawable()).getBitmap();
        // The top-left pixel of the overlaid bitmap is the green frame's border colour, which
        // shows that the chosen frame was loaded and not another.
        assertEquals(Color.rgb(67, 160, 71), frame.getPixel(0, 0));
        // Choosing a frame also shows the opacity slider.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sliderview).getVisibility());
    }

    @Test
    public void brightnessButtonAsksForAFrameThenTogglesTheSlider() {
        View slider = edit.findViewById(R.id.sliderview);
        edit.findViewById(R.id.btnBright).performClick();
        // With no frame chosen, the button only shows a toast and leaves the slider hidden.
        assertEquals(edit.getString(R.string.please_select_theme), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, slider.getVisibility());

        chooseFrame("frame_red.png");
        edit.findViewById(R.id.btnBright).performClick();
        // Choosing the frame already showed the slider, so the first press hides it and the second
        // shows it again.
        assertEquals(View.GONE, slider.getVisibility());
        edit.findViewById(R.id.btnBright).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
    }

    @Test
    public void sliderSetsTheFrameOpacity() {
        chooseFrame("frame_red.png");
        ((SeekBar) edit.findViewById(R.id.slider_view_bar)).setProgress(100);
        // Progress is translated before it reaches the frame view, so the image alpha is not the
        // raw progress value.
        assertEquals(160, ((ImageView) edit.findViewById(R.id.secondimageView)).getImageAlpha());
    }

    @Test
    public void dragMovesAndTwoFingersZoomAndTurnThePhoto() {
        View editor = edit.findViewById(R.id.frame_Editor);
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Taken at the first touch, before any movement, as the baseline for the drag and zoom
        // checks.
        float[] fitted = imageMatrix();
        // The first touch keeps the picture as FIT_XY showed it: the view's width over the photo's.
        assertEquals(editor.getWidth() / 80f, fitted[Matrix.MSCALE_X], 0.001f);
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        // Moving from (100, 100) to (130, 120) must shift the translation by exactly 30 and 20
        // pixels.
        assertEquals(fitted[Matrix.MTRANS_X] + 30, imageMatrix()[Matrix.MTRANS_X], 0.001f);
        assertEquals(fitted[Matrix.MTRANS_Y] + 20, imageMatrix()[Matrix.MTRANS_Y], 0.001f);
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));

        // Two fingers 100 px apart end 200 px apart, turned a quarter clockwise.
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // Pointer index 1 in the action's index bits marks the second finger as the one going
        // down, 100 px right of the first.
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100, 150, 300));
        float[] turned = imageMatrix();
        // A quarter turn with scale s gives MSCALE_X = s cos 90 = 0 and MSKEW_Y = s sin 90 = s.
        // Doubling the finger distance from 100 to 200 px makes s twice the fitted scale.
        assertEquals(0, turned[Matrix.MSCALE_X], 0.001f);
        assertEquals(2 * fitted[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y], 0.001f);
        // Lifting one finger and moving the other keeps the zoom and turn in place.
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100, 150, 300));
        editor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 170, 120));
        // Exact equality: the remaining finger's move must leave all nine values unchanged.
        assertTrue(Arrays.equals(turned, imageMatrix()));
    }

    @Test
    public void unreadablePickedPhotoClosesTheEditor() {
        // gone.jpg is never written, so decoding the picked Uri fails and the editor finishes
        // during setup.
        Utility.selectedImageUri = Uri.fromFile(new File(TestPhotos.temp().getParent(), "gone.jpg"));
        assertTrue(Robolectric.buildActivity(EditImageActivity.class).setup().get().isFinishing());
    }

    @Test
    public void doneCapturesBothLayersIntoTheViewImageScreen() {
        chooseFrame("frame_green.png");
        ((SeekBar) edit.findViewById(R.id.slider_view_bar)).setProgress(195);
        edit.findViewById(R.id.btnDone).performClick();

        View editor = edit.findViewById(R.id.frame_Editor);
        // The capture reaches the next screen through the static selectedImage field, not through
        // an extra.
        Bitmap capture = EditImageActivity.selectedImage;
        // The capture takes the editor view's size, not the photo's 80 x 80.
        assertEquals(editor.getWidth(), capture.getWidth());
        assertEquals(editor.getHeight(), capture.getHeight());
        // The frame's border over the photo, and the photo's red half inside it.
        assertEquals(Color.rgb(67, 160, 71), capture.getPixel(1, 1));
        // A quarter across and halfway down lands in the photo's left half, which TestPhotos.red
        // accepts as red.
        assertTrue(TestPhotos.red(capture.getPixel(capture.getWidth() / 4, capture.getHeight() / 2)));
        // Done leaves the slider hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.sliderview).getVisibility());

        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), next.getComponent().getClassName());
        ViewImage view = Robolectric.buildActivity(ViewImage.class, next).setup().get();
        // assertSame proves ViewImage shows the very Bitmap object from the static field, not a
        // copy or a fresh decode.
        assertSame(capture, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.firstimageView)).getDrawable()).getBitmap());
    }

    @Test
    public void backOpensMainAndTheFramePickersArrowClosesIt() {
        edit.onBackPressed();
        // Back starts MainActivity and finishes the editor rather than returning to the crop
        // screen.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());

        // Built with no intent, which shows the picker needs no extras to start.
        AddFrameActivity frames = Robolectric.buildActivity(AddFrameActivity.class).setup().get();
        Toolbar toolbar = frames.findViewById(R.id.toolbar);
        // Clicks every ImageButton child, which reaches the toolbar's navigation arrow without an
        // id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(frames.isFinishing());
        // The arrow only finishes the picker and, unlike the editor's back, starts nothing.
        assertNull(shadowOf(frames).getNextStartedActivity());
    }
}
