/*
 * Binds recommended goods into grid cards that show a name, an image, a price, an optional label
 * badge and a wish-list heart, and opens the goods detail screen on a tap. convert fills each
 * recycled holder from a GoodsEntity2. On every bind it installs new click listeners that capture
 * that entity, so a view always acts on the item it currently shows. Tapping the heart flips the
 * entity's wish flag and calls addWish or removeWish. Each of these builds its own WishPresenter
 * and calls EventTracker.invalidate for account_info when the request succeeds.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.presenter.WishPresenter;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LabelUtil;
import com.renletra.geekbuying.util.NetworkUtils;

import java.util.List;

public class GoodsRecommendGridAdapter extends RecyclerBaseAdapter<GoodsEntity2> {

    private Context context;

    public GoodsRecommendGridAdapter(@NonNull Context context, @NonNull List<GoodsEntity2> dataList) {
        super(context, dataList);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsEntity2 entity, int position) {
        // A null entity is skipped without touching the holder.
        if (entity == null) {
            return;
        }
        final ImageView goodsImge = (ImageView) holder.getView(R.id.img_goods);
        final ImageView wishIcon = (ImageView) holder.getView(R.id.iv_add_wish);
        holder.setText(R.id.tv_grid_title, entity.getName());

        // Both branches set the heart image, because a recycled holder would otherwise keep the
        // previous item's heart.
        if (entity.isWish()) {
            wishIcon.setImageResource(R.mipmap.ic_yellow_love);
        } else {
            wishIcon.setImageResource(R.mipmap.ic_gray_love);
        }
        // The image URL goes through ImageUrlUtils.formatUrl before loading.
        ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()),goodsImge);
        TextView price = (TextView) holder.getView(R.id.tv_goodsPrice);
        price.setText(entity.getPriceDisplay());

        RelativeLayout flashLayout = (RelativeLayout) holder.getView(R.id.rl_flash_layout);
        // Badge choice works by label value. Label 0 hides both badges. Label 6 shows the flash
        // layout with off_lable formatted from labelOff (labelOff 15 fills the format with 15),
        // and hides it when labelOff is 0. Label 30 shows only the app-only icon. Any other label
        // shows LabelUtil's text, or nothing when that text is empty.
        if (entity.getLabel() == 0) {
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            flashLayout.setVisibility(View.GONE);
        } else {
            // The app-only icon is hidden first, so only the label 30 branch turns it back on for
            // a recycled view.
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            if (entity.getLabel() == 6) {
                if (entity.getLabelOff() != 0) {
                    flashLayout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.label, String.format(context.getResources().
                            getString(R.string.off_lable), entity.getLabelOff()));
                } else {
                    flashLayout.setVisibility(View.GONE);
                }
            } else if (entity.getLabel() == 30) {
                flashLayout.setVisibility(View.GONE);
                holder.getView(R.id.iv_app_only).setVisibility(View.VISIBLE);
            } else {

                if (!TextUtils.isEmpty(LabelUtil.getLabelText(entity.getLabel()))) {
                    flashLayout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.label, LabelUtil.getLabelText(entity.getLabel()));
                } else {
                    flashLayout.setVisibility(View.GONE);
                }
            }
        }


        //添加心愿单
        wishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap is ignored, and the icon and flag stay unchanged.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                // The gray heart and the false flag are set before the request goes out, and
                // removeWish's callbacks leave them as they are whatever the server replies.
                if (entity.isWish()) {
                    wishIcon.setImageResource(R.mipmap.ic_gray_love);
                    removeWish(entity.getId());
                    entity.setWish(false);

                } else {
                    // addWish draws the red heart and its animation itself, and the flag is set to
                    // true as soon as the request has been sent.
                    addWish(wishIcon, entity.getId());
                    entity.setWish(true);
                }
            }
        });

        holder.getView(R.id.rl_goods_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity.start(context, entity.getId(), false);
            }

        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Shows the red heart and starts the heart animation before the server answers. On error it
     * puts the gray heart back and stops the animation. On success it stops the animation and
     * invalidates account_info. A new presenter is built for each call.
     */
    private void addWish(final ImageView iconView, long goodsId) {
        iconView.setImageResource(R.mipmap.ic_red_love);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.add_wishlist_heart_anim);
        iconView.startAnimation(animation);

        WishPresenter wishPresenter = new WishPresenter(new WishCallback() {
            @Override
            public void onError(int code, String msg) {
                iconView.setImageResource(R.mipmap.ic_gray_love);
                iconView.clearAnimation();
            }

            @Override
            public void onSuccess() {
                iconView.clearAnimation();
                EventTracker.invalidate("load_control", "account_info");
            }

            @Override
            public String getTag() {
                return "GoodsGridAdapter";
            }
        });
        wishPresenter.addWish(goodsId);
    }

    /**
     * Sends the removal with no visible change of its own. Success invalidates account_info as
     * addWish does, and errors are not acted on.
     */
    private void removeWish(long goodsId) {
        WishPresenter wishPresenter = new WishPresenter(new WishCallback() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess() {
                EventTracker.invalidate("load_control", "account_info");
            }

            @Override
            public String getTag() {
                return "GoodsGridAdapter";
            }
        });
        // The id is narrowed to int here while addWish takes the long, so ids above
        // Integer.MAX_VALUE would wrap.
        wishPresenter.removeWish((int) goodsId);
    }
}
