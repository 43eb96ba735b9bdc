/*
 * Builds a three-column grid in code, with no layout file, from the Img_*.jpg files in the
 * external folder named after the app. Glide loads each cell, and tapping a cell opens the share
 * screen with that file's absolute path. The same sorted array backs both the adapter and the
 * click handler.
 */
package com.garralia.myphotowaterrippleeffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garralia.myphotowaterrippleeffect.R;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * The user's creations: the Img_*.jpg pictures that ViewImage saved in the folder named after the
 * app, newest first. Tapping one opens ImageShareActivity with it.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarDark(this);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] saved = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("Img_") && name.endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or is not a directory. That case
        // becomes an empty array, so the grid simply shows no cells.
        final File[] creations = saved == null ? new File[0] : saved;
        // Sorts in place, in the reverse of File's natural pathname order, so the later name comes
        // first and becomes position 0.
        Arrays.sort(creations, Collections.reverseOrder());

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Each cell is a square a third of the screen width, so three columns fill the row; for
        // example, a 1080 px screen gives 360 px cells.
        final int side = getResources().getDisplayMetrics().widthPixels / 3;
        // Resource id 0 is never inflated because getView is overridden and builds its own
        // ImageView.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, creations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                // Size and crop mode are set only on a fresh cell. A recycled cell keeps them and
                // only gets a new Glide load for its current position.
                if (cell == null) {
                    cell = new ImageView(MyCreationActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(MyCreationActivity.this).load(creations[position]).into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCreationActivity.this, ImageShareActivity.class);
                // The click handler indexes the same final sorted array the adapter draws from, so
                // the tapped position always names the file shown in that cell.
                intent.putExtra("image_path", creations[position].getAbsolutePath());
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}
