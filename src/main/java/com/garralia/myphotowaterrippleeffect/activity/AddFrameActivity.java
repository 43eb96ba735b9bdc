/*
 * Shows a grid of the frame images bundled in the app's "frame" asset folder. onCreate first turns
 * the asset names into models, then configures the shared ImageLoader, finds the views, and
 * finally builds the toolbar and a FrameAdapter over the list and loader. That order matters
 * because the adapter is created with whatever list and loader exist at that moment. The screen
 * stays on from creation until stop, and destruction clears the loader's disc and memory caches.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.FrameAdapter;
import com.garralia.myphotowaterrippleeffect.constant.ImageFramModel;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import java.io.IOException;
import java.util.ArrayList;

public class AddFrameActivity extends AppCompatActivity
{
    Toolbar toolbar_act_fram;
    GridView frameGrid_act_fram;
    ImageLoader imgLoader_act_fram;
    ArrayList<ImageFramModel> frameList_act_fram = new ArrayList<>();
    FrameAdapter adapter_act_fram;
    String[] frameAssetData_act_fram;

    private void bindView()
    {
        frameGrid_act_fram = findViewById(R.id.frame_grid);
        toolbar_act_fram = findViewById(R.id.toolbar);
    }

    private void init()
    {
        // The font is loaded from the app's own assets and applied to the toolbar's text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fontlist/Ubuntu-Regular.ttf");
        String title = getResources().getString(R.string.wall_graffiti);
        toolbar_act_fram.setTitle(title);

        Drawable back = this.getResources().getDrawable(R.drawable.icon_back);
        toolbar_act_fram.setNavigationIcon(back);

        // setTitle has already run, so the title TextView is among the toolbar's direct children;
        // only direct TextView children get the typeface.
        for (int i = 0; i < toolbar_act_fram.getChildCount(); i++)
        {
            View view = toolbar_act_fram.getChildAt(i);
            if (view instanceof TextView)
            {
                ((TextView) view).setTypeface(tf);
            }
        }
        setSupportActionBar(toolbar_act_fram);
        // imgLoader_act_fram must already be set by initImageLoader, otherwise the adapter
        // receives null.
        adapter_act_fram = new FrameAdapter(AddFrameActivity.this, frameList_act_fram, imgLoader_act_fram);
        frameGrid_act_fram.setAdapter(adapter_act_fram);
    }

    private void initImageLoader()
    {
        imgLoader_act_fram = ImageLoader.getInstance();
        // A weak memory cache lets the garbage collector reclaim bitmaps. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4. Each image fades in over 400 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(
                new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        imgLoader_act_fram.init(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utility.statusBarDark(AddFrameActivity.this);

        // Fills frameList_act_fram before init wraps it in the adapter.
        getAssetPhotoArtName();

        initImageLoader();
        /**
         * find View
         */
        bindView();
        /**
         * Initialize view
         */
        init();
    }

    void getAssetPhotoArtName()
    {
        try
        {
            frameAssetData_act_fram = getAssets().list("frame");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for (int i = 0; i < frameAssetData_act_fram.length; i++)
        {
            frameAssetData_act_fram[i] = "frame/" + frameAssetData_act_fram[i];
            frameList_act_fram.add(new ImageFramModel("assets://" + frameAssetData_act_fram[i], true));
        }
    }

    public int dpToPx(int dp)
    {
        // Scales by screen density, for example 10 dp at density 2.0 gives 20 px.
        return Math.round(dp * (getApplicationContext().getResources().getDisplayMetrics().density));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's navigation arrow closes the screen through onBackPressed, and the
            // superclass result is still returned.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly rather than calling the superclass back handling.
        finish();
        System.gc();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Stops keeping the screen on once the activity is no longer visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing the singleton loader's caches also removes cached files on disc.
        if (imgLoader_act_fram != null)
        {
            imgLoader_act_fram.clearDiscCache();
            imgLoader_act_fram.clearMemoryCache();
        }
        super.onDestroy();
    }
}
