/*
 * Builds each grid tile in code as a FrameLayout holding an ImageView with a "+" TextView over it,
 * and reuses tiles that come back as convertView. Each tile is made square from the grid's column
 * width. The picker item shows only the "+", other items load their path with Glide, and checked
 * items get a red frame.
 */
package com.photo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Square image tiles of a GridView. The item whose path is "paizhao" is the picker tile ("+");
 * a checked item is framed.
 */
public class GridAdapter extends BaseAdapter {
    private static final String PICKER = "paizhao";
    private final List<LocalMedia> list;
    private final Activity activity;

    public GridAdapter(List<LocalMedia> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is taken to be a tile made here, with the image at child 0 and the "+" at
        // child 1.
        FrameLayout tile = (FrameLayout) convertView;
        if (tile == null) {
            tile = new FrameLayout(activity);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView plus = new TextView(activity);
            plus.setText("+");
            plus.setTextSize(32);
            plus.setTextColor(Color.DKGRAY);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(Color.LTGRAY);
            tile.addView(plus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Height equals the column width, which makes tiles square. Before the grid has measured
        // its columns the width is 0, and the tile wraps its content.
        int size = ((GridView) parent).getColumnWidth();
        tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = (ImageView) tile.getChildAt(0);
        View plus = tile.getChildAt(1);
        LocalMedia media = list.get(position);
        if (PICKER.equals(media.getPath())) {
            plus.setVisibility(View.VISIBLE);
            // Clears any image a recycled tile may still show.
            image.setImageDrawable(null);
        } else {
            plus.setVisibility(View.GONE);
            Glide.with(activity).load(media.getPath()).into(image);
        }
        // The red background shows only in the padding, so at density 2 it forms a 6 px border.
        // Unchecked tiles get 0 padding and a transparent background, which undoes a recycled
        // tile's frame.
        int frame = media.isChecked() ? (int) (3 * activity.getResources().getDisplayMetrics().density) : 0;
        tile.setPadding(frame, frame, frame, frame);
        tile.setBackgroundColor(media.isChecked() ? Color.RED : Color.TRANSPARENT);
        return tile;
    }
}
