/*
 * Shows one home banner picture in a dialog; tapping the picture closes the dialog and hands the
 * banner's type, name and value to BannerRouter. A close button only dismisses. The banner must be
 * non-null, since its fields are read during onCreate.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.util.BannerRouter;
import com.renletra.geekbuying.util.ImageUrlUtils;

/** The home screen's pop-up banner: tapping the picture opens what it points at. */
public class BannerDialog extends Dialog {

    private final HomeBannerEntity banner;

    public BannerDialog(Context context, HomeBannerEntity banner) {
        super(context);
        this.banner = banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banner);
        ImageView image = findViewById(R.id.iv_banner);
        // The raw image address is formatted into a loadable URL before loading.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(banner.getImgUrl()), image);
        image.setOnClickListener(v -> {
            dismiss();
            // Routing happens after dismissal, so the destination opens with no dialog over it.
            BannerRouter.route(getContext(), banner.getType(), banner.getName(), banner.getValue());
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
