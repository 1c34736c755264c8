// Stand-in for the photo pager's PhotoPagerConfig: build() opens the full-screen image pager at the given position.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import java.util.ArrayList;

public class PhotoPagerConfig {
    private PhotoPagerConfig() {
    }

    public static class Builder {
        private final Context context;
        private ArrayList<String> bigImageUrls, smallImageUrls;
        private int position;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBigImageUrls(ArrayList<String> urls) {
            bigImageUrls = urls;
            return this;
        }

        /** Shown while the matching big image loads. */
        public Builder setSmallImageUrls(ArrayList<String> urls) {
            smallImageUrls = urls;
            return this;
        }

        /** The pager has no save action and no drag-down close, so these two change nothing. */
        public Builder setSavaImage(boolean save) {
            return this;
        }

        public Builder setOpenDownAnimate(boolean animate) {
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Starts the pager; nothing happens without images. */
        public PhotoPagerConfig build() {
            if (bigImageUrls != null && !bigImageUrls.isEmpty()) {
                Intent intent = new Intent(context, PhotoPagerActivity.class)
                        .putStringArrayListExtra(PhotoPagerActivity.EXTRA_BIG, bigImageUrls)
                        .putStringArrayListExtra(PhotoPagerActivity.EXTRA_SMALL, smallImageUrls)
                        .putExtra(PhotoPagerActivity.EXTRA_POSITION, position);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return new PhotoPagerConfig();
        }
    }
}
