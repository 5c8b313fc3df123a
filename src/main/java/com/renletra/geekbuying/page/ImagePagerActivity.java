/*
 * Shows images full screen. launch and launchForReview pack a list of image URLs and a start index
 * into extras, initData reads them back, and a ViewPager shows one zoomable PhotoView per URL
 * while a CircleIndicator tracks the position. The review flag is stored on the activity and read
 * by the inner adapter to decide whether each URL goes through ImageUrlUtils.formatUrl before
 * loading. Tapping an image or the back button closes the viewer.
 */
package com.renletra.geekbuying.page;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.CircleIndicator;
import com.renletra.geekbuying.widget.Image.HackyViewPager;
import com.renletra.geekbuying.widget.Image.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

    private static final String TAG = ImagePagerActivity.class.getSimpleName();
    private List<String> imageUrls = null;
    private int startPosition;
    private boolean reviewMode;

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView indicatorText;
    private ImageView backButton;

    /**
     * Fields keep their values when there are no extras. With extras, imageUrls becomes whatever
     * list is stored under "images", which is null when that key is absent, and a missing
     * "start_position" reads as 0.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                imageUrls = bundle.getStringArrayList("images");
                startPosition = bundle.getInt("start_position");
                // Review images load from their given URLs; all others are first converted with
                // ImageUrlUtils.formatUrl.
                reviewMode = bundle.getBoolean("review", false);
            }
        }
    }

    public static void launch(Context context, ArrayList<String> images, int startPosition) {
        Intent intent = new Intent(context, ImagePagerActivity.class);

        Bundle args = new Bundle();
        args.putInt("start_position", startPosition);
        args.putStringArrayList("images", images);
        intent.putExtras(args);

        context.startActivity(intent);
    }

    /**
     * Uses the same extras as launch plus review=true, which is the only thing that makes images
     * skip formatUrl.
     */
    public static void launchForReview(Context context, ArrayList<String> images, int startPosition) {
        Intent intent = new Intent(context, ImagePagerActivity.class);

        Bundle args = new Bundle();
        args.putInt("start_position", startPosition);
        args.putStringArrayList("images", images);
        args.putBoolean("review", true);
        intent.putExtras(args);

        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // The layout's view is a HackyViewPager, kept in a plain ViewPager field because only
        // ViewPager methods are used on it.
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicator = (CircleIndicator) findViewById(R.id.image_preview_indicator);
        backButton = (ImageView) findViewById(R.id.iv_back);
        indicatorText = (TextView) findViewById(R.id.numIndicator);
        indicator.setmTvIndicator(indicatorText);

    }

    @Override
    public void initData() {
        // readIntentExtras replaces this empty list whenever extras exist, so the adapter does its
        // own null and empty check.
        imageUrls = new ArrayList<>();

        readIntentExtras();
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);

        Logger.d("mStartPosition" + startPosition);

        indicator.setViewPager(viewPager);
        // This is called after the adapter is set, so the pager has pages to select. ViewPager
        // clamps an index past the end to the last page, so a start of 5 with 3 images shows the
        // third.
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_view_pager);
    }

    class ImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;
        private Context context;

        /**
         * A null or empty list is replaced by a new empty list, so getCount and get never see
         * null. A non-empty list is used as it is, without copying.
         */
        public ImagePagerAdapter(Context context, List<String> _imageUrls) {
            this.context = context;
            if (!CollectionUtils.isEmpty(_imageUrls)) {
                imageUrls = _imageUrls;
            } else {
                imageUrls = new ArrayList<>();
            }
        }

        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for each page the pager instantiates. It is added to the
            // container and returned as the page key, which is why isViewFromObject compares by
            // identity.
            PhotoView imageView = new PhotoView(container.getContext());
            if (reviewMode)
                ImageLoader2.getInstance().loadImage(context, imageUrls.get(position), imageView);
            else
                ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(imageUrls.get(position)), imageView);
            // Tapping any page closes the viewer. The cast of context to Activity relies on the
            // adapter being built with this activity, as initData does.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
