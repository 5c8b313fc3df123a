/*
 * Wraps Glide's load-into-view chain behind one shared instance, and callers pick an overload by
 * whether they want a placeholder and a separate error image.
 */
package com.renletra.geekbuying.GlideHelper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The app's image loader: puts an image (a URL, or any model Glide takes, e.g. a resource id) into
 * an ImageView through Glide.
 */
public class ImageLoader2 {

    /**
     * Created eagerly when the class loads; the loader holds no state, so every caller shares it.
     */
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Shows the placeholder while loading and when the load fails. */
    public void loadImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public void loadImage(Context context, Object model, ImageView view, int error, int placeholder) {
        // Takes the error drawable before the placeholder, so swapping the last two ints swaps
        // which image shows on failure.
        Glide.with(context).load(model).error(error).placeholder(placeholder).into(view);
    }
}
