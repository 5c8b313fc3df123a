/*
 * Lists a product's questions and answers in one tab per question type, with a first tab for
 * "all", below a header showing the product's image, title and prices. initData reads the product
 * from the intent extras, binds the header and registers a retry callback that asks the presenter
 * for the question types. The first non-empty result in onQuestionTypes adds one tab title per
 * type and builds the pager. After that, fragments is non-null and later results are ignored. The
 * toolbar link opens the user's own questions and answers, and the ask button opens
 * AskQuestionActivity with the same product details, but each only when the network is available.
 */
package com.renletra.geekbuying.page.qa;

import lib.base.common.util.CollectionUtils;
import core.shared.business.contract.QuestionsAnswersPresenter2;
import core.shared.business.contract.QuestionsAnswersView2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.contract.presenter.QuestionsAnswersPresenterImpl;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.page.adapter.PagerFragmentAdapter;
import com.renletra.geekbuying.page.qa.fragment.QuestionsAnswersFragment;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.transform.DefaultTransformer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAnswersActivity4 extends WhiteBaseActivity implements QuestionsAnswersView2 {

    /**
     * Replaced by the presenter's list in onQuestionTypes, and createFragments reads the type ids
     * from it.
     */
    private List<QestionType> questionTypes;
    /**
     * Starts with the "all" title in initData. Each type's name follows, so title i matches type i
     * - 1.
     */
    private List<String> tabTitles;
    private ViewPager viewPager;
    private int goodsId;

    private String goodsName;
    private String originPrice;
    private String goodsPrice;
    private String goodsUrl;
    private ImageView goodsImage;
    private TextView goodsTitleView;
    private TextView goodsPriceView;
    private TextView originPriceView;
    /**
     * Stays null until the pager is built, and onQuestionTypes uses it to tell whether the tabs
     * already exist.
     */
    private ArrayList<BaseFragment> fragments = null;
    private int initialTab = 0;
    private QuestionsAnswersPresenter2 presenter;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_questions_list_layout);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Creates one fragment per tab. Tab 0 gets type id 0 and tab i gets the id of type i - 1. For
     * example, with types of id 5 and 9, the titles are "all" plus those two names, and the
     * fragments get ids 0, 5 and 9.
     */
    private void createFragments() {
        fragments = new ArrayList<>();
        // the first tab ("all") uses type id 0
        int typeId = 0;
        for (int i = 0; i < tabTitles.size() ;i ++) {

            if (i != 0) {
                typeId = questionTypes.get(i - 1).getId();
            }
            QuestionsAnswersFragment questionsAnswersFragment = QuestionsAnswersFragment.newInstance(typeId,goodsId,goodsName,goodsUrl,goodsPrice,originPrice);
            fragments.add(questionsAnswersFragment);
        }

    }

    /**
     * The extra keys must match the ones initData reads.
     */
    public static void launch(Context context,int goodsId,String goodsName,String goodsUrl,String goodsPrice,String originPrice) {
        Bundle extras = new Bundle();
        extras.putInt("goods_id",goodsId);
        extras.putString("goods_name",goodsName);
        extras.putString("goods_url",goodsUrl);
        extras.putString("goods_price",goodsPrice);
        extras.putString("origin_price",originPrice);

        Intent intent = new Intent(context,QuestionsAnswersActivity4.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setTitle(R.string.qestion_Answers);
        // Fresh lists on each initData, so the "all" title is always the first entry.
        questionTypes = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.all));
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                goodsId = extras.getInt("goods_id");
                goodsName = extras.getString("goods_name");
                goodsUrl = extras.getString("goods_url");
                goodsPrice = extras.getString("goods_price");
                originPrice = extras.getString("origin_price");
            }
        }

        // The presenter field is assigned only through setPresenter; the retry callback below
        // calls it.
        new QuestionsAnswersPresenterImpl(this);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                // Each onLoad requests the types again; onQuestionTypes ignores a result once the
                // tabs are built.
                presenter.getQuestionTypes();
            }
        });

        // Depends on findGoodsViews having run in initViews.
        bindGoodsInfo();

    }

    private void bindGoodsInfo() {
        ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(goodsUrl), goodsImage);
        goodsTitleView.setText(goodsName);
        goodsPriceView.setText(goodsPrice);
        originPriceView.setText(originPrice);
        // setFlags replaces the paint's flags, so anti-aliasing is turned on again on the next
        // line.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceView.getPaint().setAntiAlias(true);
    }

    private void findGoodsViews() {
        goodsImage = (ImageView) findViewById(R.id.iv_goods);
        goodsTitleView = (TextView) findViewById(R.id.tv_goods_title);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        originPriceView = (TextView) findViewById(R.id.tv_goods_origin);
    }

    @Override
    protected void initViews() {
        findGoodsViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The shared toolbar menu layout is reused here with its close icon hidden and its text
        // item showing the title for the user's questions and answers.
        View view = inflater.inflate(R.layout.include_browse_right_menu, null);
        setToolbarRightView(view);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_browse_close);
        closeButton.setVisibility(View.GONE);
        TextView menuText = (TextView) view.findViewById(R.id.tv_menu_item);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(getResources().getString(R.string.my_qa));
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing and shows no message.
                if (NetworkUtils.isNetworkAvailable(QuestionsAnswersActivity4.this)) {
                    startActivity(new Intent(QuestionsAnswersActivity4.this,MyQestionsAnswersActivity.class));
                }
            }
        });
    }


    /**
     * Runs only from onQuestionTypes, after the type titles have been added, so the title count
     * and fragment count agree.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_33),getResources().getColor(R.color.blue_157efb));

        viewPager.setPageTransformer(true, new DefaultTransformer());
        createFragments();
        final PagerFragmentAdapter fragmentAdapter = new PagerFragmentAdapter(
                getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every tab's fragment alive, one offscreen page for each title.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setCurrentItem(initialTab);
    }


    @Override
    protected void initListeners() {
        findViewById(R.id.ll_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same product details on, so the ask screen shows the same header.
                if (NetworkUtils.isNetworkAvailable(QuestionsAnswersActivity4.this)) {
                    AskQuestionActivity.launch(QuestionsAnswersActivity4.this,goodsId,goodsName,goodsUrl,goodsPrice,originPrice);
                }
            }
        });
    }

    @Override
    public void setPresenter(QuestionsAnswersPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String error) {
        // Switches the load layout to state 3. The tabs are not built, so a later retry asks for
        // the types again.
        getLoadLayout().setLayoutState(3);
    }

    @Override
    public void onQuestionTypes(List<QestionType> list) {
        getLoadLayout().setLayoutState(2);
        // Once the tabs exist, further type results only reset the layout state and change nothing
        // else.
        if (fragments != null) {
            return;
        }
        // Keeps the presenter's list by reference instead of copying it.
        questionTypes = list;
        // An empty or null result adds no tabs and leaves fragments null, so a later non-empty
        // result can still build the pager.
        if (!CollectionUtils.isEmpty(questionTypes)) {
            for (QestionType questionType : questionTypes) {
                tabTitles.add(questionType.getName());
            }
            setupViewPager();
        }

    }


}
