/*
 * Previews the bitmap held in EditImageActivity.selectedImage. On Save it writes that bitmap as a
 * full-quality JPEG, off the main thread, into a folder named after the app on external storage.
 * SaveImageTask does the write and the media-scan broadcast in doInBackground; onPostExecute then
 * finishes this screen and opens ImageShareActivity with the saved path, either at once or after
 * an interstitial closes. The id field records what showed the ad, 101 for back or up and
 * R.id.Save after a save, so onAdClosed can finish that move. onDestroy empties a temporary folder
 * on external storage.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewImage extends AppCompatActivity implements View.OnClickListener {

    /**
     * path_view is written by the background task and read in onPostExecute and onAdClosed; it
     * stays null until a save succeeds.
     */
    String path_view, applicationname_view;
    ImageView img_view, savebtn_view;
    boolean saved_view, isPhotosave_view = false;
    FrameLayout flEditor_view;
    private InterstitialAd interstitial;
    /**
     * 101 means go to MainActivity and R.id.Save means open the share screen; onAdClosed acts on
     * no other value.
     */
    private int id;
    Toolbar toolbar_view;

    private void addListener() {
        savebtn_view.setOnClickListener(this);
    }

    private void bindView() {
        savebtn_view = findViewById(R.id.Save);
        img_view = findViewById(R.id.firstimageView);
        flEditor_view = findViewById(R.id.frame_Editor);
        toolbar_view = findViewById(R.id.toolbar);
    }

    private void init() {
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fontlist/Ubuntu-Regular.ttf");
        toolbar_view.setTitle(getString(R.string.preview_image));
        toolbar_view.setTitleTextColor(Color.WHITE);
        toolbar_view.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        for (int i = 0; i < toolbar_view.getChildCount(); i++) {
            View view = toolbar_view.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(myFont);
            }
        }
        setSupportActionBar(toolbar_view);
        applicationname_view = getResources().getString(R.string.app_name);
        // Shows the static bitmap owned by EditImageActivity, the same object that Save
        // compresses.
        img_view.setImageBitmap(EditImageActivity.selectedImage);
    }

    @Override
    public void onBackPressed() {
        // Back ends with MainActivity started with CLEAR_TOP|CLEAR_TASK, either now or when the ad
        // closes.
        id = 101;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            startActivity(new Intent(ViewImage.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.Save:
                // The write runs on a background thread, and its result comes back in
                // onPostExecute on the main thread.
                saveImage();

                break;

            default:
                break;
        }
    }

    private void saveImage() {

        new SaveImageTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_2);
        Utility.statusBarDark(this);
        bindView();
        init();
        loadAd();
        addListener();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

        // Deletes only direct entries of PhotoblenderTemp; File.delete fails on a folder that is
        // not empty, so nested content stays.
        File dir = new File(Environment.getExternalStorageDirectory() + "/PhotoblenderTemp");

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow repeats the onBackPressed logic with id 101.
                id = 101;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    startActivity(new Intent(ViewImage.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                switch (id) {

                    case 101:
                        startActivity(new Intent(ViewImage.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    // After a save, path_view is set, so the share screen gets the file just
                    // written.
                    case R.id.Save:
                        Intent intentPhoto = new Intent(ViewImage.this, ImageShareActivity.class);
                        intentPhoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentPhoto.putExtra("image_path", path_view);
                        startActivity(intentPhoto);
                        break;
                }

                requestNewInterstitial();
            }

        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(Void... params) {

            // Example: a currentTimeMillis of 1234 gives the file Img_1234.jpg; saves at least a
            // millisecond apart get different names.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String fileName = timestamp + ".jpg";
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            // Creates the folder and any missing parents on the first save.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {

                // A missing or unwritable folder, or a failed write, shows up here as IOException,
                // which makes the task return false.
                FileOutputStream out = new FileOutputStream(new File(folder, "Img_" + fileName));
                selectedImageCompress(out);
                out.close();
                saved_view = true;
                // The same path as the File opened above, kept as a string for the share screen's
                // "image_path" extra.
                path_view = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Img_" + fileName;
                // On KitKat and later, a single-file scan request adds the image to the media
                // store; older releases get ACTION_MEDIA_MOUNTED for the file's Uri instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(folder, "Img_" + fileName));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(new File(folder, "Img_" + fileName))));
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private void selectedImageCompress(FileOutputStream out) {
            // Quality 100 is the highest JPEG setting; compress writes into the stream and the
            // caller closes it.
            EditImageActivity.selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // finish runs first, so the ad or the share screen appears as this screen leaves;
                // NEW_TASK|CLEAR_TASK makes the share screen the root of a new task.
                finish();
                new File(Environment
                        .getExternalStorageDirectory(), "temp.jpg").delete();
                id = R.id.Save;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {

                    Intent intent = new Intent(ViewImage.this, ImageShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("image_path", path_view);
                    startActivity(intent);
                }

            } else {
                // Reached only when the output file could not be opened or written.
                Toast.makeText(ViewImage.this, R.string.error_did_not_found_sdcard_to_save_image, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
