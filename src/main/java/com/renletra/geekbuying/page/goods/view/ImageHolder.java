/*
 * Holds the banner image. The item view itself is cast to ImageView, so any other layout root
 * throws ClassCastException.
 */
package com.renletra.geekbuying.page.goods.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A banner page that shows one image (layout banner_image, whose root is the ImageView).
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public ImageHolder(View view) {
        super(view);
        image = (ImageView) view;
    }
}
