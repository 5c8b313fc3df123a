/*
 * Lists the user's own questions through MyQaListPresenter's paging. It supplies the path and the
 * parameters built by MyQuestionsListData and forwards each page to MyQuestionView. setUserId
 * writes the questioner id into the same data whose params every request uses, so it applies from
 * the next load on.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.MyQuestionsListData;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;

import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import sdk.core.mvp.contract.MyQuestionPresenter;
import sdk.core.mvp.contract.MyQuestionView;

/**
 * The questions the user asked, page by page.
 */
public class MyQuestionPresenterImpl extends MyQaListPresenter implements MyQuestionPresenter {

    private final MyQuestionView view;
    private final MyQuestionsListData data = new MyQuestionsListData();

    public MyQuestionPresenterImpl(MyQuestionView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setUserId(int userId) {
        data.setQuestionerId(userId);
    }

    @Override
    protected String path() {
        return ApiUrls.QA_MY_QUESTIONS_PATH;
    }

    @Override
    protected Map<String, String> params(int lastVal, boolean loadMore) {
        // The base class hands in the cursor on every request; writing it into data before
        // getParams is what puts it into the parameters.
        data.setLastVal(lastVal);
        data.setLoadMore(loadMore);
        return data.getParams();
    }

    @Override
    protected void showFirstPage(List<MyQuestionEntity> items) {
        view.showQuestions(items);
    }

    @Override
    protected void showNextPage(List<MyQuestionEntity> items) {
        view.showMoreQuestions(items);
    }

    @Override
    protected void showFailure(boolean loadMore) {
        // A failed next page only stops the loading indicator and keeps the questions already
        // shown; a failed first page shows the error.
        if (loadMore) {
            view.hideLoading();
        } else {
            view.showError();
        }
    }
}
