package com.minotra.yunxx.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from urls into views; a grey block shows while loading and when loading fails.
 */
public class GlideUtils {

    private static RequestOptions options() {
        return new RequestOptions()
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .error(new ColorDrawable(Color.LTGRAY));
    }

    public static void getImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(options().centerCrop()).into(imageView);
    }

    /**
     * Avatars; no cross-fade, which CircleImageView cannot draw.
     */
    public static void getImagHead(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(options().dontAnimate()).into(imageView);
    }

    /**
     * Ad images, shown whole.
     */
    public static void getImage1(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(options().fitCenter()).into(imageView);
    }
}
