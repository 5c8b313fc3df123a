/*
 * Shows reviews as one kind of row, each with an avatar, name, time, title, pros, cons and other
 * text, a clamped star rating, and an optional grid of the review's video and pictures. The
 * binding repeats the review row of GoodsReviewsAdapter, but with no header or tab rows. It limits
 * the title and each text block to two lines ending in an ellipsis. convert rebuilds the media
 * grid's layout manager and adapter on every bind, and onCreateViewHolder always inflates
 * item_reviwes_layout.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.entities.common.MediaEntity;
import com.renletra.geekbuying.entities.response.ReviewsResEntity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.widget.pictureselect.adapter.GridImageAdapter;

import lib.base.common.util.CollectionUtils;
import com.renletra.geekbuying.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsReviewsSimpleAdapter extends RecyclerBaseAdapter<ReviewsResEntity> {
    private Context context;
    private List<ReviewsResEntity> reviews;

    public GoodsReviewsSimpleAdapter(@NonNull Context context, @NonNull List<ReviewsResEntity> dataList) {
        super(context, dataList);
        this.context = context;
        this.reviews = dataList;
    }

    private GridImageAdapter.OnAddPicClickListener mOnAddPicClickListener = new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {

        }
    };

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every entity is bound as a review row whatever its layoutType holds.
        return 0;
    }

    @Override
    protected void convert(ViewHolder holder, final ReviewsResEntity entity, int position) {
        // A null entity skips all binding.
        if (entity != null) {
            String img = entity.getAvatar();

            // With no avatar URL, the default icon replaces whatever the recycled view showed.
            if (!TextUtils.isEmpty(img)) {
                ImageLoader2.getInstance().loadImage(getContext(), img, (ImageView) holder.getView(R.id.iv_avatar));
            } else {
                ImageView icon = (ImageView) holder.getView(R.id.iv_avatar);
                icon.setImageResource(R.mipmap.icon_avatar_review);
            }
            String userName = entity.getUserName();
            // An empty name clears tv_name, and the time field is cleared when both times are
            // empty, so a recycled view never shows the previous reviewer's data.
            if (!TextUtils.isEmpty(userName)) {
                holder.setText(R.id.tv_name, userName);
            } else {
                holder.setText(R.id.tv_name, "");
            }
            // reviewTime is preferred and createTime is the fallback. Both are converted from the
            // yyyy-MM-dd'T'HH:mm:ss'Z' pattern to dd/MM/yyyy HH:mm:ss.
            if (!TextUtils.isEmpty(entity.getReviewTime())) {
                holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getReviewTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
            } else if (!TextUtils.isEmpty(entity.getCreateTime())) {
                holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
            } else {
                holder.setText(R.id.tv_time, "");
            }
            TextView title = (TextView) holder.getView(R.id.tv_title);
            // The two-line limit and end ellipsis are set on every bind, and the same applies to
            // the pros, cons and other text views below.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(entity.getTitle())) {
                title.setText(entity.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            // review_content takes the localized pros or cons label and the review text.
            // Html.fromHtml then turns any markup in them into styled text.
            String content = context.getResources().getString(R.string.review_content);
            TextView tvPros = (TextView) holder.getView(R.id.tv_pros);
            tvPros.setMaxLines(2);
            tvPros.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(entity.getPros())) {
                tvPros.setText(Html.fromHtml(String.format(content, context.getResources().getString(R.string.pros), entity.getPros())));
                tvPros.setVisibility(View.VISIBLE);
            } else {
                tvPros.setVisibility(View.GONE);
            }

            TextView tvCons = (TextView) holder.getView(R.id.tv_cons);
            tvCons.setMaxLines(2);
            tvCons.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(entity.getCons())) {
                tvCons.setText(Html.fromHtml(String.format(content, context.getResources().getString(R.string.cons), entity.getCons())));
                tvCons.setVisibility(View.VISIBLE);
            } else {
                tvCons.setVisibility(View.GONE);
            }

            TextView other = (TextView) holder.getView(R.id.tv_content);
            other.setMaxLines(2);
            other.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(entity.getOther())) {
                other.setText(entity.getOther());
                other.setVisibility(View.VISIBLE);
            } else {
                other.setVisibility(View.GONE);
            }

            RatingBar rbReviewsRatingBar = (RatingBar) holder.getView(R.id.rb_reviews_5);
            // The rating is clamped to 0..5: 6 shows as 5, -1 as 0, and 4 as 4.
            if (entity.getStarRate() >= 5) {
                rbReviewsRatingBar.setRating(5);
            } else if (entity.getStarRate() <= 0) {
                rbReviewsRatingBar.setRating(0);
            } else {
                rbReviewsRatingBar.setRating(entity.getStarRate());
            }
            RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.recycler);
            // The grid is hidden only when there are no pictures and no video URL.
            if ((CollectionUtils.isEmpty(entity.getPictures()) && TextUtils.isEmpty(entity.getVideoUrl()))) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                mRecyclerView.setLayoutManager(manager);
                // the decoration is kept in the tag so it is added only once per recycled view
                if ((GridSpacingItemDecoration) mRecyclerView.getTag() == null) {
                    GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, DensityUtil.dp2px(context, 9.0F), true);
                    mRecyclerView.setTag(decoration);
                    mRecyclerView.addItemDecoration(decoration);
                }
                ArrayList<MediaEntity> reviewsPictureAndVides = new ArrayList<>();
                // The video comes first as type 1, then the pictures as type 0. One video and four
                // pictures give five items over two rows of three.
                if (!TextUtils.isEmpty(entity.getVideoUrl())) {
                    MediaEntity videEntity = new MediaEntity();
                    videEntity.setType(1);
                    videEntity.setVideoPlayUrl(entity.getVideoUrl());
                    reviewsPictureAndVides.add(videEntity);
                }
                // This cast requires getPictures to return an ArrayList or null; any other List
                // type throws ClassCastException.
                ArrayList<String> pictures = (ArrayList<String>) entity.getPictures();
                if (!CollectionUtils.isEmpty(pictures)) {
                    int size = pictures.size();
                    for (int i = 0; i < size; i++) {
                        MediaEntity picture = new MediaEntity();
                        picture.setType(0);
                        picture.setImgUrl(pictures.get(i));
                        reviewsPictureAndVides.add(picture);
                    }
                }
                // The media adapter gets the combined list and the raw picture list, and a new one
                // is built on each bind.
                ReviewImgeAdapter adapter = new ReviewImgeAdapter(context, reviewsPictureAndVides, pictures);
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, in line with getItemViewType always returning 0.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_reviwes_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
}
