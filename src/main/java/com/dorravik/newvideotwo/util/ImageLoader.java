/*
 * Loads an image URL into an ImageView through Glide, centre-cropped, shows the given drawable
 * resource both while loading and on failure, and caches both the source and the transformed image
 * on disk.
 */
package com.dorravik.newvideotwo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    private int defaultValue = -1;
    /**
     * 加载图片
     */

    public void loadImage(String url, ImageView view , Context context,int defaultResource, float thumbnail) {

        Glide.with(context)
                .load(url)
                .centerCrop()

                .placeholder(defaultResource)
                .error(defaultResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
