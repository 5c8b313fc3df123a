package com.renletra.geekbuying.page.qa.fragment;

import sdk.core.base.util.CollectionUtils;
import sdk.core.mvp.contract.QuestionsAnswersPresenter;
import sdk.core.mvp.contract.QuestionsAnswersView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.contract.presenter.QuestionsAnswersPresenterImpl;
import com.renletra.geekbuying.entities.common.QestionInfoEntity;
import com.renletra.geekbuying.entities.response.QuestionListRes;
import com.renletra.geekbuying.page.goods.adapter.QestionsAnswersAdapter;
import com.renletra.geekbuying.page.qa.SingleQestionsAnswersActivity;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions for one product, filtered by question type and paged by a cursor. lastId holds the id
 * of the last question loaded, not a page number.
 */
public class QuestionsAnswersFragment extends BaseFragment implements QuestionsAnswersView, BGARefreshLayout.RefreshDelegate {
    private final static String TAG = QuestionsAnswersFragment.class.getSimpleName();
    private BGARefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private QestionsAnswersAdapter adapter;
    private Context context;
    private LoadLayout loadLayout;
    /**
     * This same list instance is given to the adapter. It must only be changed in place
     * (clear/addAll), never reassigned, or the adapter stops seeing updates.
     */
    private List<QestionInfoEntity> questions;
    private int lastId = 0;
    private int pageSize = 12;
    private int order = 0;
    private int questionType = 0;
    private int goodsId;
    private String goodsName;
    private String goodsUrl;
    private String goodsPrice;
    private String originPrice;
    private boolean hasMore = true;
    /**
     * 0 is the first automatic load, 1 is a pull-down refresh, and 2 is a pull-up load-more.
     * showQuestions uses it to decide whether to clear the list and which refresh state to end.
     */
    private int loadType = 0;

    /**
     * Every value is sent as a string. For example, goodsId 42 on the first page gives
     * ProductionId="42", LastVal="0", Size="12".
     */
    private void requestQuestions(){
        Map<String, String> params = new HashMap<>();
        params.put("ProductionId", goodsId + "");
        params.put("LastVal", lastId + "");
        params.put("Size", pageSize + "");
        params.put("Order", "" + order);
        params.put("QuestionTypeId", "" + questionType);
        presenter.getQuestions(params);
    }

    private void initView(){
        // Created before the adapter, which holds this same list.
        questions = new ArrayList<>();
        if (presenter == null) {
            // Presenter 创建时会回调 setPresenter
            new QuestionsAnswersPresenterImpl(this);
        }
        refreshLayout = (BGARefreshLayout) findView(R.id.rl_recyclerview_refresh);
        emptyLayout = (LinearLayout) findView(R.id.ll_empty);
        loadLayout = (LoadLayout) findView(R.id.load);
        // Shows the content state right away. Progress for the first request is handled by
        // dismissLoading in showQuestions, not by the load layout.
        loadLayout.setLayoutState(2);
        RefreshUtils.initRefreshLayout(refreshLayout, context, true);
        refreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findView(R.id.rv_order_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // These are read before the adapter and click handler are built. Without arguments,
        // goodsId and questionType stay 0 and the name, url and price fields stay null.
        Bundle arguments = getArguments();
        if(arguments!=null){
            questionType = arguments.getInt("qestions_type");
            goodsId = arguments.getInt("goods_id");
            goodsName = arguments.getString("goods_name");
            goodsUrl = arguments.getString("goods_url");
            goodsPrice = arguments.getString("goods_price");
            originPrice = arguments.getString("origin_price");
        }
        adapter = new QestionsAnswersAdapter(context,questions);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(questions.get(position) !=null){
                    QestionInfoEntity entity = questions.get(position);
                    SingleQestionsAnswersActivity.start(context,entity.getQuestionId(),entity.getContent(),goodsId,goodsName,goodsUrl,goodsPrice,originPrice);
                }
            }
        });
    }

    /**
     * The key spellings here must match the getInt/getString keys in initView exactly, including
     * "qestions_type".
     */
    public static QuestionsAnswersFragment newInstance(int questionsType, int goodsId, String goodsName, String goodsUrl, String goodsPrice, String originPrice) {
        QuestionsAnswersFragment fragment = new QuestionsAnswersFragment();
        Bundle arg = new Bundle();
        arg.putInt("qestions_type", questionsType);
        arg.putInt("goods_id", goodsId);
        arg.putString("goods_name", goodsName);
        arg.putString("goods_url", goodsUrl);
        arg.putString("goods_price", goodsPrice);
        arg.putString("origin_price", originPrice);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qestions_list_layout;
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
        initView();
        requestQuestions();
        return true;
    }

    @Override
    public void setPresenter(QuestionsAnswersPresenter presenter) {
        this.presenter = presenter;
    }
    private QuestionsAnswersPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showQuestions(QuestionListRes res) {
        // The refresh state is ended before the null check, so a null response still stops the
        // spinner. On a refresh the list is still cleared even when the response is null.
        dismissLoading();
        switch (loadType) {
            case 1:
                refreshLayout.endRefreshing();
                this.questions.clear();
                break;
            case 2:
                refreshLayout.endLoadingMore();
                break;
        }
        if(res == null){
            return;
        }
        // The cursor only moves forward when the page has items. An empty page keeps the old
        // lastId, and only hasMore changes.
        hasMore = res.isHasMore();
        if(!CollectionUtils.isEmpty(res.getItems())){
            // The next request continues after the id of the last question received. For example,
            // items with ids 31, 27, 20 give LastVal=20.
            lastId = res.getItems().get(res.getItems().size()-1).getQuestionId();
            this.questions.addAll(res.getItems());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // Resetting the cursor to 0 makes the request fetch the first page. The old items are
        // cleared only when the response arrives.
        loadType = 1;
        lastId = 0;
        requestQuestions();
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // hasMore starts as true, so a pull-up is allowed before the first response. It is then
        // updated from each non-null response.
        if(hasMore){
            loadType =2;
            requestQuestions();
            return true;
        } else{
            refreshLayout.endLoadingMore();
            return false;
        }
    }
}
