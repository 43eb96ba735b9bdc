/*
 * Backs a grid of frame thumbnails. Each cell is an ImageView a third of the screen wide, filled
 * by Universal Image Loader from the frame's path. Clicking a cell writes the path and position
 * into the hosting activity's result and finishes that activity. The context must be that
 * Activity, because the click handler casts it.
 */
package com.garralia.myphotowaterrippleeffect.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * AddFrameActivity's grid: one image cell per frame. Tapping a cell ends the activity with
 * RESULT_OK, the frame's path as "fromAsset" and its "position", which EditImageActivity reads
 * for request 102.
 */
public class FrameAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held as given, not copied, so getCount and getView follow any later change to
     * it.
     */
    private final ArrayList<ImageFramModel> frames;
    private final ImageLoader imageLoader;

    public FrameAdapter(Context context, ArrayList<ImageFramModel> frames, ImageLoader imageLoader) {
        this.context = context;
        this.frames = frames;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        // A fresh cell gets its square size and grey placeholder background; a recycled cell keeps
        // them.
        if (cell == null) {
            cell = new ImageView(context);
            int side = parent.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
            cell.setBackgroundColor(0xFFCFD8DC);
        }
        // path and position are captured on each call, and the listener is replaced every time. A
        // recycled cell therefore never reports the frame it showed before.
        final String path = frames.get(position).getPath();
        imageLoader.displayImage(path, cell);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // These extra keys must match the ones the editor reads when request 102 returns.
                intent.putExtra("fromAsset", path);
                intent.putExtra("position", position);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });
        return cell;
    }
}
