/*
 * Lets the image selector draw a path into an ImageView without depending on an image library; the
 * calling screen supplies the implementation.
 */
package com.renletra.geekbuying.pictureselect.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image path into a view; the screens that open the image selector hand it one.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
