/*
 * Hosts three tabbed pages, the user's questions and two answer lists, in a ViewPager under the
 * title for the user's questions and answers. Nothing is built at start-up: the load layout's
 * retry callback builds the pager the first time it runs with the network available. The
 * dataLoaded flag stops later retries from building it again. Without a network, the callback
 * switches the load layout to its state 3 and leaves dataLoaded false, so a later retry can still
 * build the pager.
 */
package com.renletra.geekbuying.page.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.page.adapter.PagerFragmentAdapter;
import com.renletra.geekbuying.page.qa.fragment.MyAnswersFragment;
import com.renletra.geekbuying.page.qa.fragment.MyQuestionFragment;
import com.renletra.geekbuying.page.usercenter.CouponsListActivity;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.transform.DefaultTransformer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyQestionsAnswersActivity extends WhiteBaseActivity implements View.OnClickListener {

    private static final String TAG = CouponsListActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<String> tabTitles;
    private int goodsId;
    /**
     * Filled by createFragments in the same order as the titles from R.array.my_qa, since the
     * adapter pairs the two lists by position.
     */
    private ArrayList<BaseFragment> fragments = null;
    private int initialTab = 0;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_my_qa_viewpager);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Must run only once per activity; the dataLoaded check in the retry callback guarantees that.
     */
    private void setupViewPager() {
        getLoadLayout().setLayoutState(2);
        tabTitles = Arrays.asList(getResources().getStringArray(
                R.array.my_qa));
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        hideSearchImage();

        // The tab strip comes from a layout inflated into the collapsible tab area, so the
        // TabLayout is looked up inside that container rather than in the activity.
        View tabContainer = inflateCollapsibleTab(R.layout.include_tab_layout);

        TabLayout tabLayout = (TabLayout) tabContainer.findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_33),getResources().getColor(R.color.blue_157efb));

        viewPager.setPageTransformer(true, new DefaultTransformer());
        createFragments();
        final PagerFragmentAdapter fragmentAdapter = new PagerFragmentAdapter(
                getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeping as many offscreen pages as there are titles keeps every tab's fragment alive
        // while switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setCurrentItem(initialTab);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        MyQuestionFragment myQuestionFragment = MyQuestionFragment.newInstance();
        fragments.add(myQuestionFragment);

        // The answer fragment is created twice, with arguments 0 and 1, for the second and third
        // tabs.
        MyAnswersFragment myAnswersFragment = MyAnswersFragment.newInstance(0);
        fragments.add(myAnswersFragment);

        MyAnswersFragment replyAnswersFragment = MyAnswersFragment.newInstance(1);
        fragments.add(replyAnswersFragment);

    }
    /**
     * Set only after setupViewPager succeeds, so a retry made without a network does not block a
     * later build.
     */
    private boolean dataLoaded;

    @Override
    public void initData() {
        setTitle(R.string.my_question_answer);
        EventTracker.invalidate("load_control","account_info");
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // goodsId is read from the extras, and 0 is kept when the extra is missing.
                goodsId = extras.getInt("goods_id");
            }
        }
        // The whole page is built from this retry callback, so nothing appears until the load
        // layout calls it.
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                if (isNetworkAvailable()) {
                    if (!dataLoaded) {
                        setupViewPager();
                        dataLoaded = true;
                    }
                } else {
                    // Without a network the load layout switches to state 3 and nothing is built.
                    getLoadLayout().setLayoutState(3);
                }
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
