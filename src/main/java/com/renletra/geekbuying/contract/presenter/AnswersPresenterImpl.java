/*
 * Fills in MyQaListPresenter's hooks for the user's answers list: which path to request, the
 * params for each page, and how to show pages and failures. setUserId and setAnswered store
 * filters in MyAnswersListData, and params adds the paging values so that data builds the whole
 * request map.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.MyAnswersListData;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;

import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.base.mvp.contract.AnswersPresenter;
import lib.base.mvp.contract.AnswersView;

/**
 * The questions the user answered, or (not answered) the questions waiting for the user's answer,
 * page by page.
 */
public class AnswersPresenterImpl extends MyQaListPresenter implements AnswersPresenter {

    private final AnswersView view;
    private final MyAnswersListData data = new MyAnswersListData();

    public AnswersPresenterImpl(AnswersView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setUserId(int userId) {
        data.setUserId(userId);
    }

    @Override
    public void setAnswered(boolean answered) {
        data.setAnswered(answered);
    }

    @Override
    protected String path() {
        return ApiUrls.QA_MY_ANSWERS_PATH;
    }

    @Override
    protected Map<String, String> params(int lastVal, boolean loadMore) {
        // The paging values are written into the shared data before the map is built, so they stay
        // there for later calls.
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
        // A failed later page only stops the loading indicator and keeps the rows already shown; a
        // failed first page shows the error screen.
        if (loadMore) {
            view.hideLoading();
        } else {
            view.showError();
        }
    }
}
