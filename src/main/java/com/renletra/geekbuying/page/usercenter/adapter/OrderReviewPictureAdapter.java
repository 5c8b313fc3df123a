/*
 * Shows the pictures picked for a review, where an entry containing addTag shows as an "add
 * picture" cell instead of a photo. That cell shows the picture count out of 5. Delete and add
 * taps go to the PictureActionListener and are dropped while none is set. Tapping a photo opens
 * the image pager with every entry not equal to addTag.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderReviewPictureAdapter extends RecyclerBaseAdapter<String> {

    /**
     * Marker string: any entry containing it is drawn as the add cell rather than a photo.
     */
    public static String addTag = "add_tag";
    /**
     * Set through setListener; the delete and add taps do nothing while it is null.
     */
    private PictureActionListener listener;

    public OrderReviewPictureAdapter(@NonNull Context context, @NonNull List<String> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, final String picture, final int position) {
        // A null entry binds nothing.
        if (picture == null) {
            return;
        }
        RelativeLayout rl_picture = (RelativeLayout) holder.getView(R.id.rl_picture);
        LinearLayout rl_addPicture = (LinearLayout) holder.getView(R.id.rl_addPicture);
        ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        ImageView iv_goods = (ImageView) holder.getView(R.id.iv_goods);
        TextView tv_picture_num = (TextView) holder.getView(R.id.tv_picture_num);

        // Loads for every entry, including the add cell, whose photo container is hidden just
        // below.
        ImageLoader2.getInstance().loadImage(getContext(), picture, iv_goods);

        if (picture.contains(addTag)) {
            rl_picture.setVisibility(View.GONE);
            rl_addPicture.setVisibility(View.VISIBLE);
            // Counts every item except one for the add cell; for example, 3 photos plus the add
            // entry give 4 items and show "3/5".
            int pNum = getItemCount() - 1;
            tv_picture_num.setText(pNum + "/5");
        } else {
            rl_picture.setVisibility(View.VISIBLE);
            rl_addPicture.setVisibility(View.GONE);
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the picture string itself, so the listener identifies the entry by
                    // value, not by position.
                    listener.onDeleteClick(picture);
                }
            }
        });

        // Only reachable on photo entries, since the add cell hides this container.
        rl_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = new ArrayList<>();
                int realPosition = position;
                // Builds the pager list from the data, leaving out entries equal to addTag.
                for (String reviewImgUrl : getData()) {

                    if (addTag.equals(reviewImgUrl)) {
                        realPosition--;
                        continue;
                    }

                    list.add(reviewImgUrl);
                }
                ImagePagerActivity.launchForReview(getContext(), list, realPosition);
            }
        });

        // The add cell only reports the tap; adding the picture is left to the listener.
        rl_addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_order_review_picture without attaching it to the parent.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_review_picture, parent, false);
        return new ViewHolder(v);
    }

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for removing a chosen picture and for asking to add another.
     */
    public interface PictureActionListener {

        void onDeleteClick(String picture);

        void onAddClick();
    }

}
