/*
 * Binds submitted reviews: product image and name, star rating, review text, review time and a
 * horizontal media strip. The strip's MediaEntity list puts the video first (type 1), then each
 * picture (type 0). That list and the raw picture list go to OrderShowReviewPictureAdapter.
 * Tapping a row opens the product's details.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.MediaEntity;
import com.renletra.geekbuying.entities.common.ShowReviewEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class OrderShowReviewAdapter extends RecyclerBaseAdapter<ShowReviewEntity> {

    public OrderShowReviewAdapter(@NonNull Context context, @NonNull List<ShowReviewEntity> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, final ShowReviewEntity review, int i) {
        // A null review binds nothing.
        if (review == null) {
            return;
        }

        ImageView iv_goods = (ImageView) holder.getView(R.id.iv_goods);
        TextView tv_goods_description = (TextView) holder.getView(R.id.tv_goods_description);
        TextView tv_msg = (TextView) holder.getView(R.id.tv_msg);
        RatingBar rb_reviews = (RatingBar) holder.getView(R.id.rb_reviews);
        RecyclerView rv_picture = (RecyclerView) holder.getView(R.id.rv_picture);

        // The star rate is passed to the RatingBar as it is.
        rb_reviews.setRating(review.getStarRate());

        // The product image URL goes through ImageUrlUtils.formatUrl before loading.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(review.getImgUrl()), iv_goods);
        tv_goods_description.setText(review.getName());
        // The text is always set, then the view is hidden when it is null or empty.
        tv_msg.setText(review.getOther());
        if (TextUtils.isEmpty(review.getOther())) {//评论文字
            tv_msg.setVisibility(View.GONE);
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(review.getReviewTime())) {//时间
            // Reformats a time in "yyyy-MM-dd'T'HH:mm:ss'Z'" form into "dd/MM/yyyy HH:mm:ss"; when
            // the time is empty, tv_time is left as it was.
            String s = DateUtils.convertFormat(review.getReviewTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss");
            holder.setText(R.id.tv_time, s);
        }

        // The strip is hidden only when there are no pictures and no video.
        if (CollectionUtils.isEmpty(review.getPictures()) && TextUtils.isEmpty(review.getVideoUrl())) {
            rv_picture.setVisibility(View.GONE);
        } else {
            rv_picture.setVisibility(View.VISIBLE);

            ArrayList<MediaEntity> mediaEntities = new ArrayList<>();

            // The video, when present, is added first and so always sits at position 0.
            if (!TextUtils.isEmpty(review.getVideoUrl())) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setType(1);
                mediaEntity.setVideoPlayUrl(review.getVideoUrl());
                mediaEntities.add(mediaEntity);
            }

            // The cast needs getPictures to return an ArrayList at runtime, or it throws
            // ClassCastException.
            ArrayList<String> imgList = (ArrayList<String>) review.getPictures();

            if (!CollectionUtils.isEmpty(imgList)) {

                // Each picture URL becomes a type-0 entity, in the order of the list.
                for (int j = 0, size = imgList.size(); j < size; j++) {
                    MediaEntity mediaEntity = new MediaEntity();
                    mediaEntity.setType(0);
                    mediaEntity.setImgUrl(imgList.get(j));
                    mediaEntities.add(mediaEntity);
                }
            }

            // Each bind builds a new adapter, given both the mixed media list and the raw picture
            // list.
            OrderShowReviewPictureAdapter adapter = new OrderShowReviewPictureAdapter(getContext(), mediaEntities, review.getPictures());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // Horizontal orientation makes the media scroll sideways within the row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_picture.setLayoutManager(linearLayoutManager);
            rv_picture.setAdapter(adapter);
        }

        holder.getView(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs the adapter's context to be a BaseActivity, or the cast throws
                // ClassCastException.
                GoodsDetailsActivity.start(((BaseActivity) getContext()), review.getProductId(), false);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_order_show_review without attaching it to the parent.
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_order_show_review, parent, false));
    }

}
