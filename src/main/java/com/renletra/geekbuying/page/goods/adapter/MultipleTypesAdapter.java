/*
 * Feeds a banner carousel whose pages are either images or an embedded YouTube player, chosen by
 * each BannerEntity's type: 1 for an image, 2 for a video. getItemViewType maps the carousel
 * position to a data index, onCreateHolder builds the matching holder, and onBindView loads the
 * image or initializes the player. The adapter keeps the player view of the most recently bound
 * video page, which the hosting screen can reach through getPlayerView.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.BannerEntity;
import com.renletra.geekbuying.page.goods.view.ImageHolder;
import com.renletra.geekbuying.page.goods.view.YouToBeVideoHolder;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MultipleTypesAdapter extends BannerAdapter<BannerEntity, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Passed as it stands to each player initialize call, so setPlayerListener must run before a
     * video page binds.
     */
    private YouTubePlayer.OnInitializedListener playerListener;
    /**
     * Overwritten on every video bind, so it points at the player of the last bound video page.
     */
    public YouTubePlayerView playerView;

    public MultipleTypesAdapter(Context context, List<BannerEntity> datas) {
        super(datas);
        this.context = context;
    }

    public YouTubePlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, BannerEntity data, int position, int size) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
                ImageHolder imageHolder = (ImageHolder) holder;
                // The entity's image URL goes through formatUrl before it is loaded into the
                // holder's image view.
                ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(data.getImgUrl()), imageHolder.image,
                        R.mipmap.icon_img_failed, R.mipmap.icon_big_default_img);
                break;
            case 2:
                YouToBeVideoHolder youToBeVideoHolder = (YouToBeVideoHolder) holder;
                playerView = youToBeVideoHolder.playerView;
                // Initialization runs on every bind of a video page, each time with the listener
                // current at that moment.
                playerView.initialize("YOUR_YOUTUBE_API_KEY", playerListener);
                Log.i("MultipleTypesAdapter","初始化");
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
            case 2:
                return new YouToBeVideoHolder(BannerUtils.getView(parent, R.layout.banner_youtobe_video));
        }

        // Any view type other than 1 or 2 falls back to the image layout; onBindView has no branch
        // for such types, so those pages are left unbound.
        return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));

    }

    public void setPlayerListener(YouTubePlayer.OnInitializedListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The carousel position can differ from the data index when the banner loops, so it is
        // converted with getRealPosition before the entity's type is read.
        return getData(getRealPosition(position)).type;
    }
}
