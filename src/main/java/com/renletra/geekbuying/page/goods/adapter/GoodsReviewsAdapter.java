/*
 * Shows a goods review list built from three kinds of rows, chosen by each entity's layoutType: 1
 * is a score header, 2 is a strip of all, photo and video tabs, and 0 is a single review.
 * getItemViewType maps layoutType to a view type, onCreateViewHolder inflates the matching layout,
 * and convert fills it. Header and tab rows read the ReviewScores given through setReviewScores,
 * so they stay unfilled if a row binds before that is set. A tab click restyles the three tabs and
 * reports index 0, 1 or 2 to the ReviewTabListener, which decides what to load.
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
import com.renletra.geekbuying.entities.common.ReviewScores;
import com.renletra.geekbuying.entities.response.ReviewsResEntity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.widget.CustomStarView;
import com.renletra.geekbuying.widget.pictureselect.adapter.GridImageAdapter;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import com.renletra.geekbuying.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsReviewsAdapter extends RecyclerBaseAdapter<ReviewsResEntity> {

    /**
     * View type 1 selects the header layout and 2 the tab layout. Every other case falls back to
     * 0, which selects the single review layout.
     */
    private static final int ITEM_VIEW_TYPE_HEAD = 1;

    private static final int ITEM_VIEW_TYPE_TAB = 2;
    private Context context;
    /**
     * This is the list passed to the constructor, and getItemViewType indexes it directly by
     * adapter position.
     */
    private List<ReviewsResEntity> reviews;
    /**
     * Stays null until setReviewScores is called.
     */
    private ReviewScores reviewScores;
    private ReviewTabListener tabListener;

    public GoodsReviewsAdapter(@NonNull Context context, @NonNull List<ReviewsResEntity> dataList) {
        super(context, dataList);
        this.context = context;
        this.reviews = dataList;
    }

    private GridImageAdapter.OnAddPicClickListener addPicListener = new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {

        }


    };

    @Override
    public int getItemViewType(int position) {
        // An empty list, or a layoutType other than 1 or 2, gives 0. For example, layoutType 5
        // gets the review layout, but convert fills nothing for it.
        if (!CollectionUtils.isEmpty(reviews)) {
            if (reviews.get(position).getLayoutType() == 1) {
                return ITEM_VIEW_TYPE_HEAD;
            } else if (reviews.get(position).getLayoutType() == 2) {
                return ITEM_VIEW_TYPE_TAB;
            }
        }
        return 0;
    }

    @Override
    protected void convert(ViewHolder holder, final ReviewsResEntity entity, int position) {
        // The header shows the average twice: as text built by string concatenation and as the
        // star view's progress. Beside it is the total count formatted into all_review_num.
        if (entity.getLayoutType() == 1) {
            if (reviewScores != null) {
                holder.setText(R.id.tv_score, reviewScores.getStarRateAvg() + "");
                CustomStarView customStarView = (CustomStarView) holder.getView(R.id.rb_reviews_ratingbar);
                customStarView.setProgress(reviewScores.getStarRateAvg());
                holder.setText(R.id.tv_reviews_num, String.format(context.getResources().getString(R.string.all_review_num), reviewScores.getTotalQty()));
            }
        } else if (entity.getLayoutType() == 2) {
            if (reviewScores != null) {
                // These views are final so the three click listeners below can capture and restyle
                // all of them.
                final TextView tvReviewAll = (TextView) holder.getView(R.id.tv_review_all);
                final TextView tvReviewPhotos = (TextView) holder.getView(R.id.tv_review_photos);
                final TextView tvReviewVideo = (TextView) holder.getView(R.id.tv_review_videos);
                // Each tab label is its string resource formatted with the matching count: total,
                // with pictures, or with video.
                tvReviewAll.setText(String.format(context.getResources().getString(R.string.all_review), reviewScores.getTotalQty()));
                tvReviewPhotos.setText(String.format(context.getResources().getString(R.string.photos_review), reviewScores.getWithPictureQty()));
                tvReviewVideo.setText(String.format(context.getResources().getString(R.string.videos_review), reviewScores.getWithVideoQty()));
                // Each tab listener gives its own tab the selected background and blue text and
                // gives the other two the plain background and gray text, then reports its index.
                // convert sets only texts and listeners, so the highlight stays as the last click
                // left it on that view.
                tvReviewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvReviewAll.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_select_tab));
                        tvReviewAll.setTextColor(context.getResources().getColor(R.color.blue_157efb));
                        tvReviewPhotos.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewPhotos.setTextColor(context.getResources().getColor(R.color.gray_33));
                        tvReviewVideo.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewVideo.setTextColor(context.getResources().getColor(R.color.gray_33));
                        if (tabListener != null) {
                            tabListener.onTabSelected(0);
                        }
                    }
                });
                tvReviewPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvReviewAll.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewAll.setTextColor(context.getResources().getColor(R.color.gray_33));
                        tvReviewPhotos.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_select_tab));
                        tvReviewPhotos.setTextColor(context.getResources().getColor(R.color.blue_157efb));
                        tvReviewVideo.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewVideo.setTextColor(context.getResources().getColor(R.color.gray_33));
                        if (tabListener != null) {
                            tabListener.onTabSelected(1);
                        }
                    }
                });
                tvReviewVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvReviewAll.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewAll.setTextColor(context.getResources().getColor(R.color.gray_33));
                        tvReviewPhotos.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_tab));
                        tvReviewPhotos.setTextColor(context.getResources().getColor(R.color.gray_33));
                        tvReviewVideo.setBackground(context.getResources().getDrawable(R.drawable.frame_reviews_select_tab));
                        tvReviewVideo.setTextColor(context.getResources().getColor(R.color.blue_157efb));
                        if (tabListener != null) {
                            tabListener.onTabSelected(2);
                        }
                    }
                });
            }
        } else if (entity.getLayoutType() == 0) {
            // With no avatar URL, the default icon is set so a recycled view does not keep the
            // previous reviewer's picture.
            String img = entity.getAvatar();

            if (!TextUtils.isEmpty(img)) {
                ImageLoader2.getInstance().loadImage(getContext(), img, (ImageView) holder.getView(R.id.iv_avatar));
            } else {
                ImageView icon = (ImageView) holder.getView(R.id.iv_avatar);
                icon.setImageResource(R.mipmap.icon_avatar_review);
            }
            String userName = entity.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                holder.setText(R.id.tv_name, userName);
            } else {
                holder.setText(R.id.tv_name, "");
            }
            // reviewTime is preferred and createTime is the fallback. Either is converted by
            // DateUtils.convertFormat from the yyyy-MM-dd'T'HH:mm:ss'Z' pattern to dd/MM/yyyy
            // HH:mm:ss, and the field is cleared when both are empty.
            if (!TextUtils.isEmpty(entity.getReviewTime())) {
                holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getReviewTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
            } else if (!TextUtils.isEmpty(entity.getCreateTime())) {
                holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
            } else {
                holder.setText(R.id.tv_time, "");
            }
            TextView title = (TextView) holder.getView(R.id.tv_title);
            if (!TextUtils.isEmpty(entity.getTitle())) {
                title.setText(entity.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            // review_content is formatted with two arguments, the localized pros or cons label and
            // the review text. The result goes through Html.fromHtml, so markup in the format or
            // in the text renders as styled text.
            String content = context.getResources().getString(R.string.review_content);
            TextView tvPros = (TextView) holder.getView(R.id.tv_pros);
            if (!TextUtils.isEmpty(entity.getPros())) {
                tvPros.setText(Html.fromHtml(String.format(content, context.getResources().getString(R.string.pros), entity.getPros())));
                tvPros.setVisibility(View.VISIBLE);
            } else {
                tvPros.setVisibility(View.GONE);
            }

            TextView tvCons = (TextView) holder.getView(R.id.tv_cons);
            if (!TextUtils.isEmpty(entity.getCons())) {
                tvCons.setText(Html.fromHtml(String.format(content, context.getResources().getString(R.string.cons), entity.getCons())));
                tvCons.setVisibility(View.VISIBLE);
            } else {
                tvCons.setVisibility(View.GONE);
            }

            // The other text is set as plain text, with no HTML parsing.
            TextView other = (TextView) holder.getView(R.id.tv_content);
            if (!TextUtils.isEmpty(entity.getOther())) {
                other.setText(entity.getOther());
                other.setVisibility(View.VISIBLE);
            } else {
                other.setVisibility(View.GONE);
            }

            RatingBar rbReviewsRatingBar = (RatingBar) holder.getView(R.id.rb_reviews_5);
            // The rating is clamped to 0..5: 7 shows as 5, -2 as 0, and 3 as 3.
            if (entity.getStarRate() >= 5) {
                rbReviewsRatingBar.setRating(5);
            } else if (entity.getStarRate() <= 0) {
                rbReviewsRatingBar.setRating(0);
            } else {
                rbReviewsRatingBar.setRating(entity.getStarRate());
            }
            RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.recycler);
            // The media grid is hidden only when the review has neither pictures nor a video.
            if ((CollectionUtils.isEmpty(entity.getPictures()) && TextUtils.isEmpty(entity.getVideoUrl()))) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                // A new three-column GridLayoutManager is set on every bind, replacing the one
                // from the previous item.
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                mRecyclerView.setLayoutManager(manager);
                // the decoration is kept in the tag so it is added only once per recycled view
                if ((GridSpacingItemDecoration) mRecyclerView.getTag() == null) {
                    // The spacing is 9dp converted to pixels for three spans.
                    GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, DensityUtil.dp2px(context, 9.0F), true);
                    mRecyclerView.setTag(decoration);
                    mRecyclerView.addItemDecoration(decoration);
                }
                // The video, if any, goes first as type 1, then each picture as type 0. A video
                // plus two pictures gives [video, picture, picture], which fills one three-column
                // row.
                ArrayList<MediaEntity> reviewsPictureAndVides = new ArrayList<>();
                if (!TextUtils.isEmpty(entity.getVideoUrl())) {
                    MediaEntity videEntity = new MediaEntity();
                    videEntity.setType(1);
                    videEntity.setVideoPlayUrl(entity.getVideoUrl());
                    reviewsPictureAndVides.add(videEntity);
                }
                // This cast requires getPictures to return an ArrayList or null; any other List
                // type throws ClassCastException here.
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
                // A new ReviewImgeAdapter gets both the combined media list and the raw picture
                // list on each bind.
                ReviewImgeAdapter adapter = new ReviewImgeAdapter(context, reviewsPictureAndVides, pictures);
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Debug log of the requested view type.
        Logger.d("convertView", "viewType+:" + viewType + "ITEM_VIEW_TYPE_HEAD：" + ITEM_VIEW_TYPE_HEAD);
        if (viewType == ITEM_VIEW_TYPE_HEAD) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_reviwes_head_layout, parent, false);
        } else if (viewType == ITEM_VIEW_TYPE_TAB) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_reviwes_head_tab_layout, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_reviwes_layout, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Only stores the scores. Header and tab rows show them when they are next bound, so the
     * caller has to trigger a rebind.
     */
    public void setReviewScores(ReviewScores reviewScores) {
        this.reviewScores = reviewScores;
    }

    /**
     * With no listener set, tab clicks only restyle the tabs.
     */
    public void setTabListener(ReviewTabListener listener) {
        this.tabListener = listener;
    }

    /**
     * Receives 0 for all reviews, 1 for photo reviews and 2 for video reviews, matching the tab
     * that was tapped.
     */
    public interface ReviewTabListener {
        void onTabSelected(int position);
    }
}
