/*
 * Shows the signed-in user's own questions in a pull-to-refresh list, and a tapped row opens that
 * question's detail screen. The work starts lazily: isLazyEnabled calls initView, which creates
 * the presenter, passes it the user id, looks up the views and wires the listeners. A pull-down
 * calls loadQuestions(1), and the presenter answers through showQuestions, which replaces the
 * whole list. A pull-up calls loadQuestions(2) while hasMore() is true, and showMoreQuestions
 * appends that page. The LoadLayout switches between content and error, and its retry calls
 * presenter.start().
 */
package com.renletra.geekbuying.page.qa.fragment;

import lib.base.common.util.CollectionUtils;
import sdk.core.mvp.contract.MyQuestionPresenter;
import sdk.core.mvp.contract.MyQuestionView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.recyclerview.decoration.ListSpacingDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.MyQuestionPresenterImpl;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.qa.SingleQestionsAnswersActivity;
import com.renletra.geekbuying.page.qa.adapter.MyQuestionAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends BaseFragment implements BGARefreshLayout.RefreshDelegate, MyQuestionView {
    private final static String TAG = MyQuestionFragment.class.getSimpleName();
    /**
     * Stored in onAttach, which runs before the lazy initView, so the adapter, the decoration and
     * the activity launches can use it.
     */
    private Context context;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private MyQuestionAdapter adapter;
    private LoadLayout loadLayout;
    private TextView noticeText;
    private ImageView noticeImage;

    private void initView(){
        if (presenter == null) {
            // Presenter 创建时会回调 setPresenter
            new MyQuestionPresenterImpl(this);
        }
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null) {
            // Without stored user data the presenter gets no user id from here. The id is narrowed
            // to int by the cast.
            presenter.setUserId((int)userData.getId());
        }
        emptyLayout = (LinearLayout) findView(R.id.ll_empty);
        noticeImage = (ImageView) findView(R.id.iv_notice);
        noticeText = (TextView) findView(R.id.tv_notice);
        refreshLayout = (BGARefreshLayout) findView(R.id.rl_recyclerview_refresh);
        loadLayout = (LoadLayout) findView(R.id.load);
        // This must run before setDelegate and before any load, because onRefresh and onLoadMore below assume the
        // refresh layout is already configured.
        RefreshUtils.initRefreshLayout(refreshLayout, context, true);
        refreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findView(R.id.rv_order_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListSpacingDecoration(context,
                R.dimen.cart_accessory_top));
        adapter = new MyQuestionAdapter(context,
                new ArrayList<MyQuestionEntity>());
        recyclerView.setAdapter(adapter);
        findView(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button in the empty layout sends the user to the home screen with argument
                // 0.
                HomeActivity.start(context, 0);
            }
        });
        loadLayout.setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                // Retry reruns presenter.start(). The error state from showError is the one that
                // offers it.
                presenter.start();
            }
        });
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Null rows are skipped. The row's own product fields go to the detail screen, and
                // the two trailing price arguments are passed as null.
                if(adapter.getData().get(position)!=null){
                    MyQuestionEntity entity = adapter.getData().get(position);
                    SingleQestionsAnswersActivity.start(context,entity.getQuestionId(),entity.getContent(),entity.getProductionId(),entity.getProductionName(),entity.getProductionThumbnail(),null,null);
                }
            }
        });
    }

    public static MyQuestionFragment newInstance() {
        MyQuestionFragment fragment = new MyQuestionFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myquestion_list_layout;
    }

    @Override
    protected String createTag() {
        return TAG;
    }


    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected boolean isLazyEnabled() {
        // No request is sent from here, because prepareData has an empty body. The view setup in
        // initView must come before any presenter callback touches the views.
        initView();
        prepareData();
        return true;
    }

    private void prepareData() {
    }

    @Override
    public void setPresenter(MyQuestionPresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * Stays null until initView builds the presenter. onDestroy checks for null because a fragment
     * that never ran its lazy init has no presenter.
     */
    private MyQuestionPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void showError() {
        // State 3 shows the error view, and its retry calls presenter.start(). refreshLayout.endRefreshing()
        // also ends a pending pull-down, so the spinner does not stay on screen.
        loadLayout.setLayoutState(3);
        refreshLayout.endRefreshing();
    }

    @Override
    public void hideLoading() {
        // Only the pull-up indicator is stopped here. A pending pull-down is ended by
        // showQuestions or showError.
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showMoreQuestions(List<MyQuestionEntity> entities) {
        // The indicator stops before the null/empty check, so an empty page still ends the spinner
        // and leaves the adapter's rows unchanged.
        refreshLayout.endLoadingMore();
        if (!CollectionUtils.isEmpty(entities)) {
            adapter.addData(entities);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching lets the presenter drop this view, so replies that arrive later do not
            // touch views that are gone.
            presenter.detachView();
        }
    }

    @Override
    public void showQuestions(List<MyQuestionEntity> entities) {
        // State 2 shows the content. endRefreshing() ends a pull-down refresh, since this result
        // always replaces the list.
        loadLayout.setLayoutState(2);
        refreshLayout.endRefreshing();
        // An empty result clears the adapter's old items and shows the empty layout.
        if (CollectionUtils.isEmpty(entities)) {
            adapter.setData(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
            // Only the text is set for the empty notice. noticeImage keeps whatever the layout
            // gives it.
            noticeText.setText(getString(R.string.not_ask_question));
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(entities);
        }
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // 1 asks for the first page again. The reply is expected in showQuestions, which replaces
        // the rows and ends the refresh.
        presenter.loadQuestions(1);
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // 2 asks for the next page, and showMoreQuestions is the expected callback. Returning true
        // keeps the pull-up indicator running until endLoadingMore() is called.
        if (presenter.hasMore()) {
            presenter.loadQuestions(2);
            return true;
        } else if(adapter.getData()!=null&&adapter.getData().size()<4){
            return false;
        } else {
            refreshLayout.endLoadingMore();
            return false;
        }
    }
}
