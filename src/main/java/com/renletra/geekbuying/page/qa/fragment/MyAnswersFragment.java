/*
 * Shows the signed-in user's questions in one of two modes, answered (0) and to answer (1), in a
 * list with pull-to-refresh and load-more. The fragment is the view side of an AnswersPresenter.
 * Building AnswersPresenterImpl with this fragment makes the presenter set itself through
 * setPresenter, and its results come back through showQuestions, showMoreQuestions, showError and
 * hideLoading. All setup runs from isLazyEnabled: it reads the mode from the arguments, then wires
 * the presenter, refresh layout, list and tabs. A tab switch updates the adapter mode and the
 * presenter flag, then reloads with argument 1. Load-more uses argument 2.
 */
package com.renletra.geekbuying.page.qa.fragment;

import lib.base.common.util.CollectionUtils;
import lib.base.mvp.contract.AnswersPresenter;
import lib.base.mvp.contract.AnswersView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.recyclerview.decoration.ListSpacingDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.AnswersPresenterImpl;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.qa.AnswerQuestionActivity;
import com.renletra.geekbuying.page.qa.SingleQestionsAnswersActivity;
import com.renletra.geekbuying.page.qa.adapter.MyAnswerdAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAnswersFragment extends BaseFragment implements BGARefreshLayout.RefreshDelegate, AnswersView {

    private static final String TAG6 = MyQuestionFragment.class.getSimpleName();
    private Context context;
    private MyAnswerdAdapter adapter;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private AnswersPresenter presenter;
    /**
     * 0 selects answered questions and 1 questions still to answer. It is set from the arguments
     * and changed by the tab handlers.
     */
    private int answersType = 0;
    private LoadLayout loadLayout;

    private TextView answeredTab;

    private TextView toAnswerTab;

    private LinearLayout emptyLayout;
    private ImageView noticeImage;
    private TextView noticeText;

    private void initViews() {
        if (presenter == null) {
            // the presenter hands itself back through setPresenter
            new AnswersPresenterImpl(this);
        }
        // With no signed-in user, setUserId is never called and the presenter keeps its own
        // default.
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null) {
            presenter.setUserId((int)userData.getId());
        }

        // Any mode other than 0 is treated as "to answer".
        if (answersType == 0) {
            presenter.setAnswered(true);
        } else {
            presenter.setAnswered(false);
        }
        emptyLayout = (LinearLayout) findView(R.id.ll_empty);
        noticeImage = (ImageView) findView(R.id.iv_notice);
        noticeText = (TextView) findView(R.id.tv_notice);
        refreshLayout = (BGARefreshLayout) findView(R.id.rl_recyclerview_refresh);
        loadLayout = (LoadLayout)findView(R.id.load);
        RefreshUtils.initRefreshLayout(refreshLayout, context, true);
        refreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findView(R.id.rv_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new ListSpacingDecoration(context, R.dimen.inner_components_spacing));

        // The adapter starts empty and receives the current mode, so its rows match the selected
        // tab.
        adapter = new MyAnswerdAdapter(context, new ArrayList<>(), answersType);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new MyAnswerdAdapter.MyAnswerActionListener() {
            @Override
            public void onQuestionClick(MyQuestionEntity entity) {
                // Opens the question screen with the product id, name and thumbnail, and passes
                // null for both price arguments.
                SingleQestionsAnswersActivity.start(context, entity.getQuestionId(), entity.getContent(), entity.getProductionId(), entity.getProductionName(), entity.getProductionThumbnail(), null, null);
            }

            @Override
            public void onAnswerClick(MyQuestionEntity entity) {
                // Opens the answer screen for this question's product, id and text.
                AnswerQuestionActivity.launchQuestion(context, entity.getProductionId(), entity.getQuestionId(), entity.getContent());
            }
        });
        findView(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(context, 0);
            }
        });
        // The load layout's retry calls presenter.start() again.
        loadLayout.setCallback(() -> { reloadData();});

        answeredTab = (TextView) findView(R.id.tv_answered);
        toAnswerTab = (TextView) findView(R.id.tv_to_answer);
        answeredTab.setOnClickListener(view -> onAnsweredTabClick(view));
        toAnswerTab.setOnClickListener(view -> onToAnswerTabClick(view));
    }

    private void reloadData() {
        presenter.start();
    }

    private void onAnsweredTabClick(View view) {
        // A tap on the tab that is already active is ignored, so no duplicate reload starts.
        if (answersType == 0){
            return;
        }else{
            answeredTab.setTextColor(context.getResources().getColor(R.color.text_color_first_level));
            toAnswerTab.setTextColor(context.getResources().getColor(R.color.text_color_third_level));
            answersType = 0;
            adapter.setMode(answersType);
            presenter.setAnswered(true);
            showLoading();
            // Colours, adapter mode and presenter flag are all updated before the reload, so the
            // results are shown under the new mode.
            presenter.loadQuestions(1);
        }
    }

    private void onToAnswerTabClick(View view) {
        if (answersType == 1){
            return;
        }else{
            answeredTab.setTextColor(context.getResources().getColor(R.color.text_color_third_level));
            toAnswerTab.setTextColor(context.getResources().getColor(R.color.text_color_first_level));
            answersType = 1;
            adapter.setMode(answersType);
            presenter.setAnswered(false);
            showLoading();
            presenter.loadQuestions(1);
        }
    }

    /**
     * Stores the mode under "answers_type". isLazyEnabled reads it back with 0 as the default.
     */
    public static MyAnswersFragment newInstance(int answersType) {
        MyAnswersFragment fragment = new MyAnswersFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("answers_type", answersType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected boolean isLazyEnabled() {

        // Reading the arguments must come before initViews, because initViews uses answersType to
        // set the presenter flag and build the adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            answersType = bundle.getInt("answers_type", 0);
        }
        initViews();
        initData();
        return true;
    }

    @Override
    public void showError() {
        // Switches the load layout to its error state (3). It also ends any pull-to-refresh, so
        // the spinner stops.
        dismissLoading();
        // error state
        loadLayout.setLayoutState(3);
        refreshLayout.endRefreshing();
    }

    @Override
    public void hideLoading() {
        // Ends load-more only. The refresh spinner is ended by showQuestions or showError.
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showMoreQuestions(List<MyQuestionEntity> questions) {
        refreshLayout.endLoadingMore();
        // An empty or null page ends loading without adding rows. Non-empty pages are appended to
        // the adapter.
        if (!CollectionUtils.isEmpty(questions)) {
            adapter.addData(questions);
        }
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the refresh layout a load is running. endLoadingMore then comes
        // from showMoreQuestions or hideLoading.
        if (presenter.hasMore()) {
            presenter.loadQuestions(2);
            return true;
        } else  {
            // With no more pages, fewer than 4 rows return false without calling endLoadingMore.
            // For example, 3 rows return right away, while 10 rows, or null data, first end the
            // load-more state.
            if (adapter.getData() != null && adapter.getData().size() < 4) {
                return false;
            }
            refreshLayout.endLoadingMore();
            return false;
        }
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected String createTag() {
        return TAG6;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_myanswers_list_layout;
    }


    @Override
    public void showQuestions(List<MyQuestionEntity> questions) {
        // content state
        loadLayout.setLayoutState(2);
        // Ends pull-to-refresh and the loading dialog whether or not the page has rows.
        refreshLayout.endRefreshing();
        dismissLoading();
        // An empty first page shows the empty layout and clears the adapter's earlier rows.
        if (CollectionUtils.isEmpty(questions)) {
            adapter.setData(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
            noticeText.setText(getString(R.string.not_my_question));
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(questions);
        }
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads with argument 1, the same value the tab switches use.
        presenter.loadQuestions(1);
    }

    @Override
    public void setPresenter(AnswersPresenter presenter) {
        // Called by AnswersPresenterImpl's constructor, which is what makes the presenter non-null
        // in initViews.
        this.presenter = presenter;
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context. It is used for resources, navigation and the adapter, and is set
        // before the lazy setup runs.
        this.context = context;
    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches this view from the presenter, but only if setup ever created one.
            presenter.detachView();
        }

    }
}
