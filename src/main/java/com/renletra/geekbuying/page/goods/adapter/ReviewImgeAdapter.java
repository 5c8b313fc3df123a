/*
 * Shows a review's media as thumbnails, treating type 1 entries as videos and every other type as
 * images. A video cell shows a play icon and a thumbnail derived from its play URL. Tapping it
 * hands the video id to the hosting details or reviews activity when a YouTube app is installed,
 * and otherwise opens the play URL with any app that can view it. An image cell loads its own URL
 * and, on tap, opens the image pager over imageUrls. The tapped row position is shifted down by
 * one whenever the media list is longer than imageUrls.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.MediaEntity;
import com.renletra.geekbuying.page.ImagePagerActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsReviewsActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;
import java.util.List;

import lib.base.common.util.CollectionUtils;

public class ReviewImgeAdapter extends RecyclerBaseAdapter<MediaEntity> {

    public Context context;
    /**
     * The same list that is passed to the base adapter; here only its size is read, to compare it
     * with imageUrls.
     */
    private List<MediaEntity> mediaList;
    /**
     * URLs handed to the image pager; when this is null or empty, image taps do nothing.
     */
    private ArrayList<String> imageUrls;

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected ReviewImgeAdapter(@NonNull Context context, @NonNull List<MediaEntity> mediaList, ArrayList<String> imageUrls) {
        super(context, mediaList);
        this.context = context;
        this.mediaList = mediaList;
        this.imageUrls = imageUrls;
    }

    @Override
    protected void convert(ViewHolder holder, MediaEntity entity, int position) {
        if (entity == null) {
            return;
        }
        ImageView mediaView = holder.getView(R.id.img);
        ImageView playImageView = holder.getView(R.id.iv_play);
        // Type 1 takes the video branch; any other value takes the image branch.
        if (1 == entity.getType()) {
            if (!TextUtils.isEmpty(entity.getVideoPlayUrl())) {
                // The cover URL is taken from the video id in the play URL, while the external-app
                // fallback opens the raw play URL.
                final String videoUrl = ImageUrlUtils.getVideoId(entity.getVideoPlayUrl());
                String coverUrl = ImageUrlUtils.getVideoThumbnailUrl(videoUrl);
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(coverUrl), mediaView);
                }
                playImageView.setVisibility(View.VISIBLE);
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A non-null installed version name means a YouTube app is present.
                            // Playback then goes to whichever of the two known activities hosts
                            // the list, and nothing happens for any other host.
                            if (YouTubeIntents.getInstalledYouTubeVersionName(context) != null) {
                                if(context instanceof GoodsDetailsActivity){
                                    ((GoodsDetailsActivity)context).playVideo(videoUrl);
                                }else if(context instanceof GoodsReviewsActivity){
                                    ((GoodsReviewsActivity)context).playVideo(videoUrl);
                                }
                            } else {
                                // open the video address with an external app
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(entity.getVideoPlayUrl()));
                                context.startActivity(intent);
                            }
                        } catch (RuntimeException e) {
                            // Failures from the tap, such as no app able to handle the play URL,
                            // are caught and only printed, so a tap does not crash the screen.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Image rows hide the play icon, because a recycled view may have shown it for a
            // video.
            playImageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.getImgUrl())) {
                ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()), mediaView);

                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!CollectionUtils.isEmpty(imageUrls)){
                            // For example, with media [video, a, b] and imageUrls [a, b], tapping
                            // a at position 1 opens the pager at index 0. With media [a, b],
                            // tapping a at position 0 also opens index 0.
                            if(mediaList.size() > imageUrls.size()){
                                ImagePagerActivity.launch(context, imageUrls, position - 1);
                            }else{
                                ImagePagerActivity.launch(context, imageUrls, position);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.review_image, parent, false);
        return new ViewHolder(view);
    }
}
