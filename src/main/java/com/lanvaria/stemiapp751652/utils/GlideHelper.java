/*
 * Loads an image from a URL into an ImageView through Glide, showing the same placeholder while
 * loading and the same error icon on failure. One variant crops the bitmap into a circle; the
 * other shows it as is, with a small preview first.
 */
package com.lanvaria.stemiapp751652.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvaria.stemiapp751652.R;

/**
 * Glide
 */

public class GlideHelper {

    /**
     * 圆形加载自定义包装
     */
    public static void loadImgCircle(final Context ctx, final ImageView iv, String url) {
        // asBitmap makes Glide decode to a Bitmap, which the target below needs to build a rounded
        // drawable.
        Glide.with(ctx)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden so the loaded bitmap is shown as a circular
                        // drawable and not set directly; ctx and iv are final so this callback can
                        // still use them when the load finishes later.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(ctx.getResources(),
                                resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载自定义包装
     */
    public static void loadImg(Context ctx, ImageView iv, String url) {
        Glide.with(ctx)
                .load(url)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(iv);
    }

}
