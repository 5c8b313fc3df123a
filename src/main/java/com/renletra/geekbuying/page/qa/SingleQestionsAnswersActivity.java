/*
 * Shows one question's answers in a pull-to-refresh list and lets the user post a new answer.
 * initData reads the question and product extras written by start, builds the adapter over the
 * shared answers list, and asks the presenter for the first page. Presenter callbacks such as
 * onAnswersLoaded, onUsefulChanged, onReplySuccess and onReplyError then edit that list and notify
 * the adapter. Paging is cursor-based: lastId holds the id of the last answer received and is sent
 * back as LastVal, while loadMode tells onAnswersLoaded whether to replace or append. A posted
 * answer is built locally in pendingAnswer and added to the list only once the presenter reports
 * success.
 */
package com.renletra.geekbuying.page.qa;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import shared.core.mvp.contract.SingleAnswersPresenter;
import shared.core.mvp.contract.SingleAnswersView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.SingleAnswersPresenterImpl;
import com.renletra.geekbuying.entities.common.AnswerEntity;
import com.renletra.geekbuying.entities.request.AnswersReqEntity;
import com.renletra.geekbuying.entities.response.AnswerListRes;
import com.renletra.geekbuying.page.qa.adapter.SingleQestionsAnswersAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.ReplyContentDialog;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleQestionsAnswersActivity extends WhiteBaseActivity implements SingleAnswersView, BGARefreshLayout.RefreshDelegate, View.OnClickListener {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SingleQestionsAnswersAdapter adapter;
    private SingleAnswersPresenter presenter;

    /**
     * Backing list handed to the adapter, so edits here show after a notify call; it starts with
     * three placeholder rows of types 0, 1 and 2 ahead of the server answers.
     */
    private List<AnswerEntity> answers;
    /**
     * Cursor sent as LastVal: 0 asks for the first page, otherwise it is the id of the last answer
     * received.
     */
    private int lastId = 0;
    private int pageSize = 12;
    private int order = 1;

    /**
     * Set by onRefresh and onLoadMore and read by onAnswersLoaded; it is not reset after a load,
     * so it keeps the last mode used.
     */
    private int loadMode = 0;// 0:初始化加载 1:下拉加载  2:上拉加载
    private String questionContent;
    private int questionId;

    /**
     * Holds only server answers, without the placeholder rows; cleared on refresh together with
     * answers.
     */
    private List<AnswerEntity> loadedAnswers;

    private int goodsId;
    private String goodsName;
    private String goodsUrl;
    private String goodsPrice;
    private String originPrice;
    private SingleQestionsAnswersAdapter.AnswerActionListener adapterListener;

    private ReplyContentDialog replyDialog;
    private String replyHint;
    /**
     * hasMore comes from the latest response and gates onLoadMore; replySent records whether the
     * last submit succeeded and is passed to the dialog when it is reopened.
     */
    private boolean hasMore, replySent;
    private int totalItems;
    /**
     * Answer built locally during submitAnswer; kept across failed submits and cleared after
     * onReplySuccess adds it to the list.
     */
    private AnswerEntity pendingAnswer;

    @Override
    public void setPresenter(SingleAnswersPresenter presenter) {
        this.presenter = presenter;

    }

    /**
     * Opens the screen with the question and product data as extras; the keys here must match
     * those read back in initData.
     */
    public static void start(Context context, int questionId, String questionContent, int goodsId, String goodsName, String goodsUrl,
            String goodsPrice, String originPrice) {
        Bundle bundle = new Bundle();
        bundle.putInt("qestions_id", questionId);
        bundle.putString("qestions_content", questionContent);
        bundle.putInt("goods_id", goodsId);
        bundle.putString("goods_name", goodsName);
        bundle.putString("goods_url", goodsUrl);
        bundle.putString("goods_price", goodsPrice);
        bundle.putString("origin_price", originPrice);
        Intent intent = new Intent(context, SingleQestionsAnswersActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_single_qestions_answers);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        recyclerView = findViewById(R.id.rv_qestions_answers);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);

    }

    @Override
    public void initData() {
        setTitle(R.string.qestion_Answers);
        getLoadLayout().setLayoutState(2);

        // Missing extras leave questionId and goodsId at 0 and the strings null.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                questionId = bundle.getInt("qestions_id");
                questionContent = bundle.getString("qestions_content");
                goodsId = bundle.getInt("goods_id");
                goodsName = bundle.getString("goods_name");
                goodsUrl = bundle.getString("goods_url");
                goodsPrice = bundle.getString("goods_price");
                originPrice = bundle.getString("origin_price");
            }
        }
        setTitle(R.string.qestion_Answers);
        answers = new ArrayList<>();
        loadedAnswers = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance, so later edits to answers are what it renders.
        adapter = new SingleQestionsAnswersAdapter(this, answers);
        adapter.setGoodsHeader(questionContent, goodsId, goodsName, goodsUrl, goodsPrice, originPrice);
        recyclerView.setAdapter(adapter);
        bindAdapterListener();

        // 构造时会回调 setPresenter
        new SingleAnswersPresenterImpl(this);
        // Runs only after the presenter was set by the constructor call above, since loadAnswers
        // calls presenter directly; loadMode is still 0 here, so the response is appended with no
        // refresh indicator to stop.
        loadAnswers();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.ll_reply).setOnClickListener(this);
    }

    /**
     * 评论点赞成功
     *
     * @param isHelp 是否有用
     * @param position 行数
     */
    @Override
    public void onUsefulChanged(boolean isHelp, int position) {
        // position indexes the adapter's full list, placeholder rows included. Liking adds one;
        // unliking subtracts one only when the count is at least 1, so a count of 0 stays 0
        // instead of going to -1.
        AnswerEntity entity = adapter.getData().get(position);
        if (isHelp) {
            entity.setUsefulCount(entity.getUsefulCount() + 1);
        } else {
            if (entity.getUsefulCount() >= 1) {
                entity.setUsefulCount(entity.getUsefulCount() - 1);
            }
        }
        entity.setLike(isHelp);
        adapter.notifyItemChanged(position);
        hideLoading();
    }

    @Override
    public void onAnswersLoaded(AnswerListRes response) {
        // Refresh stops its indicator and drops all rows, so the placeholders are rebuilt below;
        // load more stops its indicator and appends.
        if (loadMode == 1) {
            refreshLayout.endRefreshing();
            answers.clear();
            loadedAnswers.clear();
        } else if (loadMode == 2) {
            refreshLayout.endLoadingMore();
        }
        // An empty list gets the three placeholder rows first, so after a fresh load of 12 answers
        // the list holds 15 rows and answer rows start at index 3.
        if (CollectionUtils.isEmpty(answers)) {
            AnswerEntity entity1 = new AnswerEntity();
            entity1.setType(0);
            answers.add(entity1);
            AnswerEntity entity2 = new AnswerEntity();
            entity2.setType(1);
            answers.add(entity2);
            AnswerEntity entity3 = new AnswerEntity();
            entity3.setType(2);
            answers.add(entity3);
        }

        // A null response still leaves the placeholder rows shown, while hasMore and the total
        // keep their previous values.
        if (response != null) {
            hasMore = response.isHasMore();
            totalItems = response.getTotalItems();
            adapter.setAnswersCount(totalItems);

            if (!CollectionUtils.isEmpty(response.getItems())) {
                loadedAnswers.addAll(response.getItems());
                // Advances the cursor to the id of the last item in this page, e.g. a page ending
                // with id 57 makes the next request send LastVal 57; an empty page leaves the
                // cursor as it was.
                lastId = response.getItems().get(response.getItems().size() - 1).getId();
                answers.addAll(response.getItems());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 评论列表
     */
    private void loadAnswers() {
        // Builds the query from the current cursor, page size and order; every value is sent as a
        // string, e.g. LastVal "0" for the first page.
        Map<String, String> params = new HashMap<>();
        params.put("QuestionId", "" + questionId);
        params.put("LastVal", "" + lastId);
        params.put("Size", "" + pageSize);
        params.put("Order", "" + order);
        presenter.loadAnswerList(params);
    }

    @Override
    public void onError(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // Resetting the cursor to 0 makes the request start from the first page, and loadMode 1
        // makes onAnswersLoaded clear the old rows first.
        loadMode = 1;
        lastId = 0;
        loadAnswers();
    }

    /**
     * 加载更多
     */
    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // hasMore is false until a response sets it; with no more pages the indicator is stopped
        // at once and false is returned.
        if (hasMore) {
            loadMode = 2;
            loadAnswers();
            return true;
        }
        refreshLayout.endLoadingMore();
        return false;
    }

    private void bindAdapterListener() {
        adapterListener = new SingleQestionsAnswersAdapter.AnswerActionListener() {
            @Override
            public void onUsefulClick(AnswerEntity data, int position) {
                // Without a network or without user data the tap does nothing; the user id is
                // narrowed to int for the presenter, and the row position is passed along so
                // onUsefulChanged can update that row.
                if (NetworkUtils.isNetworkAvailable(SingleQestionsAnswersActivity.this)) {
                    UserData userData = GlobalControlHelper.getInstance().getUserData();
                    if (userData != null) {
                        presenter.markAnswerUseful(data.getId(), (int) userData.getId(), position);
                    }
                }
            }

            @Override
            public void onCommentClick(AnswerEntity data, int position) {
                // Passes the question and the tapped answer's fields as arguments to the comment
                // screen.
                AnswersCommentActivity.launchAnswerComments(SingleQestionsAnswersActivity.this, questionId,
                        questionContent, data.getId(), data.getContent(), data.getAnswererAvatar(), data.getAnswererName(),
                        data.getCreateTime(), data.getUsefulCount(), data.isAdmin());
            }
        };
        adapter.setAnswerActionListener(adapterListener);
    }

    private void showReplyDialog() {
        // The dialog is created once with the hint; later openings reuse it and call resetContent
        // with the hint and the result of the last submit.
        if (replyDialog == null) {
            replyDialog = new ReplyContentDialog(this, replyHint, new ReplyContentDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String content) {
                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show(R.string.answers_content);
                        return;
                    }
                    submitAnswer(content);
                    replyDialog.dismiss();
                }
            });
        } else {
            replyDialog.resetContent(replyHint, replySent);
        }
        replyDialog.show();
    }

    // 提交评论
    private void submitAnswer(String content) {
        // The pending entity is filled here but only added to the list on success.
        if (pendingAnswer == null) {
            pendingAnswer = new AnswerEntity();
        }
        AnswersReqEntity entity = new AnswersReqEntity();

        // The display name falls back to the email when the username is empty, and the request and
        // the local copy get the same name and avatar; with no user data, neither gets answerer
        // fields.
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null) {
            entity.setAnswererId(userData.getId());
            entity.setAnswererName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            entity.setAnswererAvatar(userData.getImgurl());
            pendingAnswer.setAnswererAvatar(userData.getImgurl());
            pendingAnswer.setAnswererId((int) userData.getId());
            pendingAnswer.setAnswererName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
        }
        entity.setAdmin(false);
        entity.setProductId(goodsId);
        entity.setQuestionId(questionId);
        entity.setContent(content);
        showLoading();
        presenter.submitAnswer(entity);
        // These local-only fields are filled after the request is handed to the presenter: id -1,
        // type 3, and the creation time as device local time in the dd/MM/yyyy HH:mm:ss pattern,
        // the same pattern the adapters in this package produce from server times.
        pendingAnswer.setId(-1);
        pendingAnswer.setType(3);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        pendingAnswer.setCreateTime(dateFormat.format(new Date()));
        pendingAnswer.setContent(content);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_reply) {
            // The dialog opens only when the network is available; otherwise the tap is ignored.
            if (NetworkUtils.isNetworkAvailable(this)) {
                showReplyDialog();
            }
        }
    }

    @Override
    public void onReplySuccess() {
        // replySent true is passed to the dialog on its next opening.
        replySent = true;
        ToastUtils.show(R.string.answers_success);
        hideLoading();
        // The next submit fills a new pending answer.
        adapter.addData(pendingAnswer);
        pendingAnswer = null;
    }

    @Override
    public void onReplyError(String message) {
        // pendingAnswer is kept, so the next submit overwrites its fields.
        replySent = false;
        ToastUtils.show(message);
        hideLoading();

    }
}
