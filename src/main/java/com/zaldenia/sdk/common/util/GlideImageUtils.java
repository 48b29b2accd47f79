/*
 * Single-instance enum wrapping Glide to load an image URL into an ImageView. A second variant
 * reveals an overlay TextView once loading ends, whether it succeeded or failed.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 网络图片加载（Glide）
 */
public enum GlideImageUtils {
    GLIDE;

    public void imageLoad(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 图片加载结束（成功或失败）后才显示 textView（图片上的按钮）
     */
    public void imageLoadListener(Context context, ImageView imageView, String url, final TextView textView) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                textView.setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its normal failure handling, so any
                // error drawable set on the request is still applied to the ImageView.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                textView.setVisibility(View.VISIBLE);
                // Returning false here lets Glide put the loaded drawable into imageView itself;
                // the listener only changes the button's visibility.
                return false;
            }
        }).into(imageView);
    }
}
