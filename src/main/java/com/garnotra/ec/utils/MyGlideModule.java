package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class MyGlideModule {

    /**
     * Loads url with the given options into the view; the listener may be null.
     */
    public static void loadImage(Context context, String url, RequestOptions options,
                                 RequestListener<Drawable> listener, ImageView view) {
        Glide.with(context).load(url).apply(options).listener(listener).into(view);
    }
}
