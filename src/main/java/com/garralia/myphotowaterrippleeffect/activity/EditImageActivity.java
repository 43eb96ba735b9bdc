/*
 * Blends two pictures: a base photo in the first image view, which the user can drag, pinch-zoom
 * and twist, and an overlay picture from the app's assets in the second view, whose opacity a seek
 * bar sets. onCreate binds the views, styles the toolbar, starts loading an interstitial ad and
 * decodes the base photo, either from Utility.selectedImageUri or from a temp file. The Done and
 * gallery buttons and Back store the pressed id in the field id, then show the ad if it has
 * loaded; otherwise they act at once. The ad's close listener reads id and runs that same action
 * afterwards. Saving snapshots the whole editor frame into the static selectedImage.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.BitmapCompression;
import com.garralia.myphotowaterrippleeffect.constant.Utility;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Acts as the listener for touches, clicks, seek bar changes and checked changes; the
 * checked-change handler and both seek bar tracking callbacks do nothing.
 */
@SuppressLint("FloatMath")
public class EditImageActivity extends AppCompatActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set to the app name in onCreate.
     */
    private static String FOLDER_NAME = "";
    /**
     * mFileTemp is switched to this name in onCreate, only after the base image has been decoded
     * from temp.jpg.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "img4567.jpeg";
    @SuppressLint("StaticFieldLeak")
    public static Bitmap selectedImage;
    /**
     * Both screen sizes are filled from the display metrics during onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    static Bitmap croppedImage1;
    static Bitmap bmOut;
    static boolean portrait;
    DisplayMetrics displayMetrics;
    TextView btnNext;
    ImageView btngallary;
    Uri selectedImageUri;
    private InterstitialAd interstitial;
    File mFileTemp2;
    private File mGalleryFolder, mFileTemp;
    File file;
    ImageView ivCropImg1_act_edit, ivCropImg2_act_edit, brightbtn_act_edit;
    LinearLayout Include_sliderview, SliderView;
    SeekBar slider_view_seek_bar;
    Bitmap croppedImage, croppedImage2, bitmap_act_edit;
    /**
     * Used by request codes 1, 3 and 5 to decode every second pixel in each direction, so a
     * 4000x3000 photo decodes at 2000x1500 (a quarter of the pixels) before it is stretched to the
     * screen.
     */
    int inSampleSize = 2;
    Uri mImageUri;
    Animation Anim;
    String applicationName_act_edit;
    String applicationname_act_edit;
    String Tag_act_edit = EditImageActivity.class.getSimpleName();
    Bitmap photo;
    /**
     * width and height hold the screen size that picked images are stretched to; BitWidth and
     * BitHeight hold the size of the base bitmap.
     */
    int width, height, BitWidth, BitHeight;
    int heightPixels, widthPixel;
    private int REQ_CROP_IMAGE = 786;
    private int REQ_CROP_IMAGE1 = 687;

    /**
     * Handles gestures on the first image view only. Each gesture starts from a snapshot in
     * savedMatrix, and every MOVE rebuilds matrix from that snapshot, so changes are measured from
     * the gesture's start and do not pile up from event to event. The result is then pushed to the
     * view on every event.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The cast holds because addListener registers this listener on ivCropImg1_act_edit only.
        ImageView v = (ImageView) view;
        // ACTION_MASK removes the pointer-index bits, so the second finger's ACTION_POINTER_DOWN
        // matches its case whatever its index.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The image matrix only counts under MATRIX: the first touch turns the FIT_XY
                // picture into the same picture under MATRIX.
                if (v.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Example: a 1000x800 drawable in a 500x400 view gives a 0.5 scale on each
                    // axis. FILL stretches the two axes separately, as FIT_XY does, so the picture
                    // does not jump when the scale type changes.
                    matrix.setRectToRect(new RectF(0, 0, v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight()),
                            new RectF(0, 0, v.getWidth(), v.getHeight()), Matrix.ScaleToFit.FILL);
                    v.setScaleType(ImageView.ScaleType.MATRIX);
                }
                // This snapshot is the base that every later DRAG move is applied to.
                savedMatrix.set(matrix);
                start.set(motionEvent.getX(), motionEvent.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The starting finger distance; each later MOVE divides by it to get the zoom
                // factor.
                oldDist = spacing(motionEvent);

                savedMatrix.set(matrix);
                midPoint(mid, motionEvent);
                mode = ZOOM;
                // In MOVE only the fact that lastEvent is non-null is checked, which turns
                // rotation on; the stored coordinates are not read again.
                lastEvent = new float[4];

                lastEvent[0] = motionEvent.getX(0);

                lastEvent[1] = motionEvent.getX(1);
                lastEvent[2] = motionEvent.getY(0);
                lastEvent[3] = motionEvent.getY(1);
                // The starting angle between the two fingers, which later angles are compared
                // with.
                degree = rotation(motionEvent);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                // Lifting any finger ends the gesture; a finger still down then moves nothing
                // until the next ACTION_DOWN.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && motionEvent.getPointerCount() == 2) {

                    float newDist = spacing(motionEvent);
                    matrix.set(savedMatrix);
                    // Scaling is skipped while the fingers are within 10 pixels of each other.
                    // Example: oldDist 200 and newDist 300 give a scale of 1.5 about the finger
                    // midpoint.
                    if (newDist > 10f) {
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null) {
                        newRot = rotation(motionEvent);
                        // Turns by the change in angle, for example from 30 to 45 degrees gives
                        // 15, about the view's centre rather than the fingers. The break skips the
                        // drag branch below.
                        matrix.postRotate((newRot - degree), ivCropImg1_act_edit.getMeasuredWidth() / 2, ivCropImg1_act_edit.getMeasuredHeight() / 2);
                        break;
                    }
                }
                // Otherwise, in a one-finger drag, the image is dragged from its saved position;
                // a finger left over from a pinch (NONE) moves nothing.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(motionEvent.getX() - start.x, motionEvent.getY() - start.y);
                }
                break;

        }

        // Perform the transformation
        v.setImageMatrix(matrix);

        // Returning true is what makes the view receive the later MOVE and UP events of the same
        // gesture.
        return true; // indicate event was handled
    }

    Matrix savedMatrix = new Matrix();
    /**
     * The gesture states; they are only compared with each other, and mode starts as DRAG.
     */
    static final int NONE = 5;
    static final int DRAG = 6;
    static final int ZOOM = 7;
    int mode = DRAG;
    PointF start = new PointF();
    PointF mid = new PointF();
    private float oldDist = 1f;
    Matrix matrix = new Matrix();
    /**
     * Must run after bindView, which assigns toolbar. It loads the Ubuntu font from assets and
     * applies it to the toolbar's TextView children, sets the title, colour and back icon, then
     * installs the toolbar as the action bar. It also creates displayMetrics, which onCreate fills
     * later.
     */
    private void init() {
        Typeface typeface_act_edit = Typeface.createFromAsset(this.getAssets(), "fontlist/Ubuntu-Regular.ttf");

        displayMetrics = new DisplayMetrics();

        toolbar.setTitle(getResources().getString(R.string.photo_blender));

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));


        // The title TextView exists once setTitle has run, which is why this loop comes after it.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface_act_edit);
            }
        }

        setSupportActionBar(toolbar);
    }

    /**
     * Looks up every view the activity uses; it has to run before init and addListener, which use
     * these fields.
     */
    private void bindView() {
        btnNext = findViewById(R.id.btnDone);
        brightbtn_act_edit = findViewById(R.id.btnBright);
        btngallary = findViewById(R.id.btnGallery);
        ivCropImg2_act_edit = findViewById(R.id.secondimageView);
        Include_sliderview = findViewById(R.id.sliderview);
        SliderView = findViewById(R.id.ll_slider_view);
        slider_view_seek_bar = findViewById(R.id.slider_view_bar);
        flEditor = findViewById(R.id.frame_Editor);
        ivCropImg1_act_edit = findViewById(R.id.firstimageView);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Only the first image view gets a touch listener, so the overlay in the second view stays
     * where the layout puts it.
     */
    private void addListener() {
        brightbtn_act_edit.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        slider_view_seek_bar.setOnSeekBarChangeListener(this);
        ivCropImg1_act_edit.setOnTouchListener(this);
        btngallary.setOnClickListener(this);
    }
    PowerManager.WakeLock mWakeLock;
    private int id;
    private FrameLayout flEditor;
    /**
     * Returns a folder named after the app under external storage and creates it if it is missing.
     * It falls back to the storage root when the base is null or mkdirs fails. It needs
     * applicationName_act_edit to be set first, which onCreate does just before calling it.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File appFolder = new File(baseDir, applicationName_act_edit);

        if (appFolder.exists())
            return appFolder;
        if (appFolder.mkdirs())
            return appFolder;

        return Environment.getExternalStorageDirectory();
    }

    Toolbar toolbar;
    /**
     * Creates the interstitial and starts loading it. When the user closes the ad, the listener
     * runs the action saved in id, so the button press that showed the ad still happens, and then
     * it requests a fresh ad for the next press.
     */
    private void loadAd() {

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // id holds either a button's resource id or 101 for Back; generated resource ids
                // are large numbers, so they never equal 101.
                switch (id) {
                    case R.id.btnDone:
                        loadViewImage();
                        saveImage();
                        break;

                    case R.id.btnGallery:
                        // Request code 102 is handled in onActivityResult, which shows the chosen
                        // overlay.
                        startActivityForResult(new Intent(EditImageActivity.this, AddFrameActivity.class), 102);

                        break;
                    case 101:
                        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                        intent1.putExtra("gallerybtn", false);
                        startActivity(intent1);
                        finish();
                        break;
                }
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
    }
    /**
     * Toggles the slider panel and plays a 200 ms open or close animation; the visibility is set
     * first, then the animation runs on the view.
     */
    private void Strip_2_open_close() {
        if (Include_sliderview.getVisibility() == View.GONE) {
            Include_sliderview.setVisibility(View.VISIBLE);

            Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_menu);
            Anim.setDuration(200);
            Include_sliderview.startAnimation(Anim);

        } else {
            Include_sliderview.setVisibility(View.GONE);

            Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close_menu);
            Anim.setDuration(200);
            Include_sliderview.startAnimation(Anim);
        }
    }
    private void loadViewImage() {

        Intent locIntentViewimage = new Intent(getApplicationContext(), ViewImage.class);
        startActivity(locIntentViewimage);
    }

    /**
     * Handles returned pictures by request code. Codes 1, 3, 4 and 5 read the picked image's file
     * path from the MediaStore DATA column and decode it. Code 5 shows the result in the second
     * view; the others show it in the first. Code 102 loads an overlay picture from assets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Moves to the single result row so that getString reads the path of the picked image.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(picturePath, options);
            // Stretches to the full screen size and ignores the aspect ratio, with no filtering.
            // For example, a decoded 2000x1500 picture becomes 1080x1920 on a 1080x1920 screen.
            bitmap_act_edit = Bitmap.createScaledBitmap(decoded, width, height, false);
            ivCropImg1_act_edit.setImageBitmap(bitmap_act_edit);
            ivCropImg1_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);
            cursor.close();

        }


        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(picturePath, options);
            bitmap_act_edit = Bitmap.createScaledBitmap(decoded, width, height, false);
            ivCropImg1_act_edit.setImageBitmap(bitmap_act_edit);

            ivCropImg1_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);

            cursor.close();

        }

        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(picturePath, options);
            bitmap_act_edit = Bitmap.createScaledBitmap(decoded, width, height, false);
            ivCropImg2_act_edit.setImageBitmap(bitmap_act_edit);

            ivCropImg2_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);

            cursor.close();

        }
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // This branch decodes at full size, without inSampleSize, so it frees the previous
            // full-size photo first.
            if (photo != null) {
                photo.recycle();
                photo = null;
            }
            String picturePath = cursor.getString(columnIndex);
            photo = BitmapFactory.decodeFile(picturePath);
            // Frees the previous stretched bitmap's pixels before the new one is made.
            if (bitmap_act_edit != null) {
                bitmap_act_edit.recycle();
                bitmap_act_edit = null;
            }
            bitmap_act_edit = Bitmap.createScaledBitmap(photo, width, height, false);
            ivCropImg1_act_edit.setImageBitmap(bitmap_act_edit);
            ivCropImg1_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);

            cursor.close();
        }
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            data.getIntExtra("position", 0);

            String strAssetsImage = data.getStringExtra("fromAsset");
            strAssetsImage = strAssetsImage.replace("assets://", "");
            croppedImage2 = getBitmapFromAssets(strAssetsImage);
            ivCropImg2_act_edit.setImageBitmap(croppedImage2);
            // Toggles the slider, so it opens if it was hidden and closes if it was already
            // showing.
            Strip_2_open_close();

        }


    }

    /**
     * Setting id to 101 makes the ad close listener go back to MainActivity with gallerybtn false,
     * the same as the branch without an ad.
     */
    @Override
    public void onBackPressed() {
        id = 101;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("gallerybtn", false);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * The order matters: bindView sets the views that init and addListener use, and init creates
     * displayMetrics before it is filled here. The base image is limited by the screen height in
     * pixels. If it cannot be read from the URI, the activity finishes and the rest of the setup
     * is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_image_2);
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utility.statusBarDark(this);

        bindView();
        init();
        loadAd();
        addListener();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;
        widthPixel = displayMetrics.widthPixels;
        applicationName_act_edit = getResources().getString(R.string.app_name);

        FOLDER_NAME = applicationName_act_edit;

        mGalleryFolder = createFolders();

        // The temp files are placed on external storage when it is mounted, and in app-private
        // storage otherwise.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mFileTemp2 = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
        } else {
            mFileTemp2 = new File(getFilesDir(), "temp2.jpg");
        }
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }
        if (Utility.selectedImageUri != null) {
            selectedImageUri = Utility.selectedImageUri;
            try {
                croppedImage = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, heightPixels);
                BitWidth = croppedImage.getWidth();
                BitHeight = croppedImage.getHeight();
                croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
                // Makes a mutable ARGB_8888 copy of the base bitmap.
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            // Reads mFileTemp while it still points at temp.jpg; the reassignment further down
            // must stay after this decode.
            croppedImage = BitmapCompression.decodeFile(mFileTemp, heightPixels, widthPixel);
            croppedImage = BitmapCompression.adjustImageOrientation(mFileTemp, croppedImage);
            BitWidth = croppedImage.getWidth();
            BitHeight = croppedImage.getHeight();
            croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
            croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
        }

        applicationname_act_edit = this.getResources().getString(
                R.string.app_name);
        // The progress range is 0 to 195, and onProgressChanged adds 60, giving an alpha from 60
        // to 255. The starting value of 70 gives an alpha of 130.
        slider_view_seek_bar.setMax(195);
        slider_view_seek_bar.setProgress(70);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        if (photo != null) {
            photo.recycle();
            photo = null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These are the sizes onActivityResult stretches picked images to.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        imagesetPreview();
        // The slider only opens when an overlay bitmap is already present.
        if (croppedImage2 != null) {
            Strip_2_open_close();
        }
    }

    /**
     * Shows both bitmaps stretched to their views and builds a file URI for the current temp photo
     * path.
     */
    public void imagesetPreview() {
        ivCropImg1_act_edit.setImageBitmap(croppedImage);
        ivCropImg1_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);
        ivCropImg2_act_edit.setImageBitmap(croppedImage2);
        ivCropImg2_act_edit.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageUri = Uri.parse("file://" + mFileTemp.getAbsolutePath());

    }
    /**
     * Done and gallery save the button id and show the ad if it has loaded, so the ad close
     * listener can finish the action; otherwise they act at once. Any other clicked view, which is
     * the brightness button here, toggles the opacity slider, but only once an overlay is set;
     * without one a toast asks for a choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                Include_sliderview.setVisibility(View.GONE);
                id = R.id.btnDone;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // startActivity only queues the launch, so saveImage's capture still runs
                    // inside this same click.
                    loadViewImage();
                    saveImage();
                }
                break;

            case R.id.btnGallery:
                id = R.id.btnGallery;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    startActivityForResult(new Intent(this, AddFrameActivity.class), 102);
                }
                break;


            default:
                if (croppedImage2 != null) {
                    Strip_2_open_close();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_select_theme), Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }
    /**
     * Gives the field file a timestamped name in the gallery folder, such as cameff_ followed by
     * the current milliseconds and .jpg, but only when that folder exists. It then stores the
     * frame snapshot in selectedImage. It returns false if the capture throws.
     */
    private boolean saveImage() {
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {

                file = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");

            }
        }
        boolean result;
        try {

            selectedImage = getFrameBitmap();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Deletes the files inside the PhotoblenderTemp folder on external storage; the folder itself
     * is kept.
     */
    @Override
    @SuppressLint("Wakelock")
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

        File imagepath = new File(Environment.getExternalStorageDirectory() + "/PhotoblenderTemp");

        if (imagepath.isDirectory()) {
            String[] children = imagepath.list();
            for (String child : children) {
                new File(imagepath, child).delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause releases the wake lock and onResume acquires it again, in both cases only when one
     * has been set.
     */
    @Override
    public void onPause() {

        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onPause();
    }

    /**
     * ImageView.setAlpha(int) takes 0 to 255; progress 0 gives 60 and progress 195 gives 255, so
     * the overlay never becomes fully invisible.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int opacity = progress + 60;
        ivCropImg2_act_edit.setAlpha(opacity);
    }

    @Override
    public void onResume() {

        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The straight-line distance between the first two pointers; it needs at least two fingers
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    float[] lastEvent = null;
    private float newRot = 0f;
    float degree = 0f;

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event
     * @return Degrees
     */

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns null if the asset cannot be opened or read; try-with-resources closes the stream in
     * both cases.
     */
    public Bitmap getBitmapFromAssets(String choice) {
        try (InputStream is = getAssets().open(choice)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Captures the whole editor frame, with both images drawn using their current matrix and
     * alpha. The new bitmap is created from the drawing cache before destroyDrawingCache releases
     * the cache.
     */
    public Bitmap getFrameBitmap() {
        flEditor.postInvalidate();
        flEditor.setDrawingCacheEnabled(true);
        flEditor.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Copies src into dst through file channels; try-with-resources closes both streams, and any
     * IOException passes to the caller.
     */
    public void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    private AdDisplayListener adDisplayListener;
    private StartAppAd startAppAd = new StartAppAd(this);

}
