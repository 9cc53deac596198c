package com.dorravik.newvideotwo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

public class ImageLoader {
    private int defaultValue = -1;
    /**
     * 加载图片
     */

    public void loadImage(String url, ImageView view , Context context,int defaultResource, float thumbnail) {

        // The reference is read back at once, so imageView holds the view strongly for the whole
        // call.
        WeakReference<ImageView> weakReference = new WeakReference<>(view);
        ImageView imageView = weakReference.get();
        Glide.with(context)
                .load(url)
                .centerCrop()

                .placeholder(defaultResource)
                .error(defaultResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
