/*
 * Shows the image chosen elsewhere, read from Utility.selectedImageUri, in a crop view locked to a
 * fixed ratio. It passes either the crop or the whole bitmap to Utility.saveBitmapImage. onCreate
 * binds the views, then init loads the bitmap and sets the ratio, addListener wires Done and Skip,
 * and loadAd starts an interstitial load. With the isFromMain extra, leaving this screen goes to
 * EditImageActivity, or on back restarts MainActivity as a fresh task, sometimes after an ad;
 * without it, Done and Skip return RESULT_OK. The id field tells the ad's close callback which
 * screen to open.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.BitmapCompression;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import java.io.File;
import java.io.IOException;

public class ImageCropActivity extends AppCompatActivity {

    CropImageView cropImageView;
    DisplayMetrics metrics;
    int screenWidth, screenHeight;
    /**
     * Copied from the shared Utility.selectedImageUri in init and read only there.
     */
    Uri selectedImageUri_act_crop;
    TextView btnDone_act_crop;
    ImageView iv_Skip_act_crop;
    /**
     * Mutable full bitmap prepared in init; Skip saves this one, not the crop.
     */
    Bitmap bmp_act_crop;
    private File mFileTemp_act_crop;
    Toolbar toolbar;
    /**
     * Set in init from the "isFromMain" extra, which defaults to false when absent.
     */
    Boolean isFromMain = false;
    private InterstitialAd interstitial;
    /**
     * Destination for onAdClosed: 101 reopens MainActivity and 200 opens EditImageActivity; at 0
     * closing an ad opens nothing.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while cropping; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_layout);
        Utility.statusBarDark(this);
        // Must run before init and addListener, which both use the views looked up here.
        bindView();
        init();
        addListener();
        loadAd();
    }

    private void bindView() {
        cropImageView = findViewById(R.id.cropImageView);
        btnDone_act_crop = findViewById(R.id.btn_crop_next);
        iv_Skip_act_crop = findViewById(R.id.iv_Skip);
        toolbar = findViewById(R.id.toolbar);
    }

    private void addListener() {

        // Skip ignores the crop frame, saves the whole bitmap from init and never shows an ad.
        iv_Skip_act_crop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.saveBitmapImage(bmp_act_crop);
                if (isFromMain) {
                    // The editor gets only the isFromMain flag; the shared URI is cleared before
                    // leaving.
                    Utility.selectedImageUri = null;
                    finish();
                    Intent intent = new Intent(ImageCropActivity.this, EditImageActivity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        });
        btnDone_act_crop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCroppedImage returns only the region inside the crop frame.
                Utility.saveBitmapImage(cropImageView.getCroppedImage());
                if (isFromMain) {
                    Utility.selectedImageUri = null;
                    finish();
                    // With a loaded ad, onAdClosed opens the editor later (case 200); without one
                    // it opens now, and the return skips the finish below.
                    id = 200;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        Intent intent = new Intent(ImageCropActivity.this, EditImageActivity.class);
                        intent.putExtra("isFromMain", true);
                        startActivity(intent);
                        return;
                    }
                } else {
                    // As Skip does, the caller gets RESULT_OK; the crop itself is in temp.jpg.
                    setResult(RESULT_OK, new Intent());
                }
                // Reached on the ad path and on the RESULT_OK path.
                finish();
            }
        });
    }

    private void init() {

        // Applies the bundled font to each direct TextView child of the toolbar, after the title
        // is set.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fontlist/Ubuntu-Regular.ttf");
        toolbar.setTitle(getResources().getString(R.string.crop_image));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(myFont);
            }
        }
        setSupportActionBar(toolbar);

        // The ratio lock applies now, but the 1:1 value is posted to the main thread and set 500
        // ms later.
        cropImageView.setFixedAspectRatio(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setAspectRatio(1, 1);
            }
        }, 500);

        metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        // Screen height is passed to the bitmap loader below.
        selectedImageUri_act_crop = Utility.selectedImageUri;
        try {

            // If this throws IOException, the screen closes: there is no image to crop.
            bmp_act_crop = BitmapCompression.getCorrectlyOrientedImage(
                    getApplicationContext(), selectedImageUri_act_crop, screenHeight);
            // copy with isMutable true gives a mutable ARGB_8888 bitmap, whatever format the
            // loader returned.
            bmp_act_crop = bmp_act_crop.copy(Bitmap.Config.ARGB_8888, true);
            cropImageView.setImageBitmap(bmp_act_crop);

        } catch (IOException e) {
            e.printStackTrace();
            finish();
            // Stops init, so the temp-file and orientation steps never run without a bitmap.
            return;
        }
        // temp.jpg goes on external storage when it is mounted, otherwise in the app's private
        // files dir; after a save ViewImage deletes the external one.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            mFileTemp_act_crop = new File(Environment
                    .getExternalStorageDirectory(), "temp.jpg");

        } else {
            mFileTemp_act_crop = new File(getFilesDir(), "temp.jpg");

        }

        // Replaces bmp_act_crop after the crop view already got the earlier bitmap, so Skip saves
        // this version while Done crops the displayed one.
        bmp_act_crop = BitmapCompression.adjustImageOrientation(mFileTemp_act_crop, bmp_act_crop);
        bmp_act_crop = bmp_act_crop.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void onBackPressed() {

        // From main, back ends with MainActivity as the root of a new task (NEW_TASK|CLEAR_TASK),
        // either now or when the ad shown under id 101 closes.
        if (isFromMain) {
            finish();
            id = 101;
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            }
        }
        finish();

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the back key.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAd() {
        // Loads one interstitial when the screen is created; requestNewInterstitial loads the next
        // after each close.
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.admob_inter));

        interstitial.loadAd(new AdRequest.Builder().build());

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Every caller calls finish before show, so this screen is already finishing when
                // the ad closes and the next one opens.
                switch (id) {

                    case 101:
                        Intent intent = new Intent(ImageCropActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case 200:
                        Intent intentPhoto = new Intent(ImageCropActivity.this, EditImageActivity.class);
                        intentPhoto.putExtra("isFromMain", true);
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
}
