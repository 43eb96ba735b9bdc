/*
 * Covers the last steps of the flow. ViewImage saves the static capture into the app-named folder
 * and opens the share screen. ImageShareActivity shows a picture and sends it to each share target
 * or to a chooser, and shows its banner only with a network. The creations grid is reached from
 * the share screen's back. Saving runs through an AsyncTask, so the save helper makes it run
 * inline and then drains the main looper.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garralia.myphotowaterrippleeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {

    /**
     * The folder ViewImage writes into and MyCreationActivity lists: external storage plus the
     * app's name.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** Opens ViewImage on a 40 x 30 red capture and taps Save, running its task to the end. */
    private static ViewImage save() throws Exception {
        // temp.jpg is written first so the save test can check that saving deletes it.
        TestPhotos.jpeg("temp.jpg", 10, 10);
        // ViewImage reads its picture from this static field, so the field must be set before the
        // activity is built.
        EditImageActivity.selectedImage = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        EditImageActivity.selectedImage.eraseColor(Color.RED);
        ViewImage view = Robolectric.buildActivity(ViewImage.class).setup().get();
        // Runs background work on the calling thread, so the save finishes inside performClick.
        // idle then delivers whatever the task posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        view.findViewById(R.id.Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static ImageShareActivity share(String path) {
        // The path travels only in the image_path extra, which ImageShareActivity reads.
        return Robolectric.buildActivity(ImageShareActivity.class,
                new Intent().putExtra("image_path", path)).setup().get();
    }

    private static String started(android.app.Activity activity) {
        // Returns the class name of the next started activity; it throws NullPointerException when
        // none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void saveWritesTheJpegScansItAndOpensTheShareScreen() throws Exception {
        ViewImage view = save();
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // One save produces a single file named Img_ followed by digits.
        assertTrue(saved[0].getName().matches("Img_\\d+\\.jpg"));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(40, written.getWidth());
        // The JPEG keeps the capture's 40 px width and its red colour.
        assertTrue(TestPhotos.red(written.getPixel(20, 15)));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast asks the media scanner to index the new file by its file Uri.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(saved[0]), broadcasts.get(0).getData());
        // Saving removes temp.jpg.
        assertFalse(TestPhotos.temp().exists());
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen receives the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("image_path"));
    }

    @Test
    public void saveWithoutAFolderShowsTheErrorAndWritesNothing() throws Exception {
        TestPhotos.temp();
        // A plain file where the folder should be stops the directory from being created, which
        // forces the error path.
        assertTrue(folder().createNewFile());
        ViewImage view = save();
        assertEquals(view.getString(R.string.error_did_not_found_sdcard_to_save_image), ShadowToast.getTextOfLatestToast());
        // The blocking file is left as it was, and the share screen is never opened.
        assertTrue(folder().isFile());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void backAndTheToolbarArrowOnViewImageOpenMain() {
        ViewImage view = Robolectric.buildActivity(ViewImage.class).setup().get();
        view.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(view));

        // A second ViewImage is built so the arrow check starts from an activity that has not
        // already handled back.
        view = Robolectric.buildActivity(ViewImage.class).setup().get();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which reaches the navigation arrow
        // without an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), started(view));
        assertTrue(view.isFinishing());
    }

    @Test
    public void shareScreenShowsThePictureAndSendsItToEachApp() throws Exception {
        File picture = TestPhotos.jpeg("shared.jpg", 40, 30);
        ImageShareActivity activity = share(picture.getAbsolutePath());
        ImageView shown = activity.findViewById(R.id.imgFinalImg_act_share);
        // The picture loads off the main thread, so this polls up to 100 times, 50 ms apart (about
        // 5 s in all), draining the main looper each time.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = shown.getDrawable();
        assertNotNull(drawable);

        // With checking on, starting an intent that no registered activity handles fails, so each
        // share row falls back to its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] rows = {R.id.llWhatsapp_act_share, R.id.llFacebook_act_share, R.id.llInstagram_act_share};
        // Package each share row targets, in the same order as rows and missing.
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        int[] missing = {R.string.whatsapp_doesnt_installed, R.string.facebook_doesnt_installed, R.string.instagram_doesnt_installed};
        for (int i = 0; i < rows.length; i++) {
            // The first click, with no such app registered, only shows the toast.
            activity.findViewById(rows[i]).performClick();
            assertEquals(activity.getString(missing[i]), ShadowToast.getTextOfLatestToast());

            ComponentName app = new ComponentName(apps[i], apps[i] + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
            activity.findViewById(rows[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(apps[i], sent.getPackage());
            // The stream extra is the file Uri of the picture being shown.
            assertEquals(Uri.fromFile(picture), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Checking is turned off so the chooser intent, which no registered activity handles, can
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.llShareMore_act_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent inside EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void bannerLoadsOnlyWithANetwork() {
        // Robolectric's default connectivity reports an active, connected network, so the banner
        // is visible.
        assertEquals(android.view.View.VISIBLE, share("x.jpg").findViewById(R.id.adView).getVisibility());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the banner view is set to GONE.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(android.view.View.GONE, share("x.jpg").findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void homeOpensMainAndBackListsTheCreations() throws Exception {
        // The x.jpg path need not exist for the home and back buttons.
        ImageShareActivity activity = share("x.jpg");
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), started(activity));

        save();
        // The pause sits between two saves that must end up as two separate files for the count of
        // 2 below.
        Thread.sleep(2);
        save();
        // other.jpg sits in the same folder but does not match Img_*.jpg, so the grid leaves it
        // out.
        TestPhotos.jpeg(folder().getName() + "/other.jpg", 10, 10);
        activity = share("x.jpg");
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), back.getComponent().getClassName());

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class, back).setup().get();
        // The grid is the content frame's only child because MyCreationActivity sets it as the
        // whole content view.
        GridView grid = (GridView) ((android.view.ViewGroup) creations.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is the first file after the reverse sort.
        File newest = (File) grid.getAdapter().getItem(0);
        assertTrue(newest.getName().startsWith("Img_"));
        // performItemClick runs the grid's item listener for position 0, which opens the share
        // screen with that file.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(creations).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("image_path"));
    }
}
