package com.renletra.geekbuying.page.usercenter.adapter;

import base.lib.common.util.CollectionUtils;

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
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of review media for one shown review. The media list may hold one more entry than
 * pictureUrls (a leading video), and click positions are mapped back into pictureUrls accordingly.
 */
public class OrderShowReviewPictureAdapter extends RecyclerBaseAdapter<MediaEntity> {

    /**
     * 多了一个占位的视频
     */
    private boolean hasPlaceholder;
    private List<String> pictureUrls;

    /**
     * hasPlaceholder is true when media is non-empty and its count differs from pictureUrls, or
     * pictureUrls is empty. Example: 4 media and 3 picture URLs give true, so media position 1
     * opens picture 0.
     */
    public OrderShowReviewPictureAdapter(@NonNull Context context, @NonNull List<MediaEntity> list, List<String> pictureUrls) {
        super(context, list);
        this.pictureUrls = pictureUrls;
        if (!CollectionUtils.isEmpty(list)) {
            hasPlaceholder = true;
            if (!CollectionUtils.isEmpty(pictureUrls)) {
                int mediaCount = list.size();
                int pictureCount = pictureUrls.size();
                if (mediaCount == pictureCount) {
                    hasPlaceholder = false;
                }
            }
        }
    }

    @Override
    protected void convert(ViewHolder holder, final MediaEntity item, final int position) {
        if(item == null) {
            return;
        }

        ImageView imageView = holder.getView(R.id.iv_goods);
        ImageView ivPlay = holder.getView(R.id.iv_play);
        final boolean isVideoItem;
        // Type 1 marks a video entry; every other type is shown as a picture.
        if (1 == item.getType()) {
            //视频链接
            isVideoItem = true;
            ivPlay.setVisibility(View.VISIBLE);

            // The cover comes from the video id extracted from the play URL, not from getImgUrl.
            String thumb = ImageUrlUtils.getVideoId(item.getVideoPlayUrl());
            String videoCoverImageUrl = ImageUrlUtils.getVideoThumbnailUrl(thumb);
            ImageLoader2.getInstance().loadImage(getContext(), videoCoverImageUrl, imageView);
        } else {
            isVideoItem = false;
            ivPlay.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(item.getImgUrl()), imageView);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isVideoItem) {
                    // A non-null installed version name means the YouTube app is present, so the
                    // video opens there; otherwise the raw play URL goes to any ACTION_VIEW
                    // handler.
                    if (YouTubeIntents.getInstalledYouTubeVersionName(getContext()) != null) {
                        String videoUrl = ImageUrlUtils.getVideoId(item.getVideoPlayUrl());
                        Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(getContext(), videoUrl, false, false);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getVideoPlayUrl()));
                        getContext().startActivity(intent);
                    }
                } else {
                    // The placeholder sits before the pictures, so its presence shifts each
                    // picture's index down by one.
                    int clickIndex = position;
                    if(hasPlaceholder) clickIndex = position - 1;
                    // The cast requires the caller to have passed an ArrayList; any other List
                    // type throws ClassCastException here.
                    ImagePagerActivity.launch(getContext(), (ArrayList<String>) pictureUrls, clickIndex);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_show_review_picture, parent, false);
        return new ViewHolder(view);
    }

}
