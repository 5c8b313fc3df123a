/*
 * Banner adapter that shows each string item as a full-size image: the holder is a plain ImageView
 * built in code, and binding hands the formatted URL to the shared image loader.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.page.goods.view.ImageHolder;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.youth.banner.adapter.BannerAdapter;

public class BannerImageAdapter extends BannerAdapter<String, ImageHolder> {

    /**
     * Passes null as the initial data to BannerAdapter; the constructor is protected, so only
     * subclasses or same-package code can create one.
     */
    protected BannerImageAdapter() {
        super(null);
    }

    @Override
    public void onBindView(ImageHolder holder, String imgUrl, int position, int size) {
        // Loads with the application context rather than the holder's context and supplies two
        // mipmap drawables for the loader's failure and default states.
        ImageLoader2.getInstance().loadImage(GKApplication.getInstance().getApplicationContext(), ImageUrlUtils.formatUrl(imgUrl), holder.image, R.mipmap.icon_img_failed,R.mipmap.icon_big_default_img);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // MATCH_PARENT in both directions plus CENTER_CROP fills the whole slide and crops any
        // overflow instead of leaving bars.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }
}
