/*
 * Shows each category tag in HomeAdapter's horizontal category strip as a fixed-width item with an
 * image and its trimmed name. Clicks are handled by HomeAdapter through setOnItemClickListener.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class HomeTagAdapter extends RecyclerBaseAdapter<HomeBannerEntity> {
    /**
     * Shared by every item and built once in the constructor. The width is the screen width / 4.5,
     * so 1080 px gives 240 px; -2 is WRAP_CONTENT for the height.
     */
    private FrameLayout.LayoutParams itemLayoutParams;

    public HomeTagAdapter(@NonNull Context context, @NonNull List<HomeBannerEntity> list) {
        super(context, list);
        float size = GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 4.5f;
        itemLayoutParams = new FrameLayout.LayoutParams((int) size, -2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(ViewHolder holder, HomeBannerEntity entity, int position) {
        if(entity == null) {
            return;
        }
        holder.itemView.setLayoutParams(itemLayoutParams);
        ImageView imageView = holder.getView(R.id.iv_img);
        // trim drops leading and trailing whitespace from the name, which must be non-null.
        holder.setText(R.id.tv_name, entity.getName().trim());
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(entity.getImgUrl()), imageView);
    }
}
