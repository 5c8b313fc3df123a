/*
 * Base for paged question lists: a subclass supplies the path, builds the parameters and shows the
 * results, while this class keeps the cursor (lastVal) and hasMore between requests. loadQuestions
 * sends cursor 0 for a first page and the stored lastVal for a next page. It then updates both
 * fields from the answer before calling showFirstPage or showNextPage. Once detachView is called,
 * answers are ignored entirely, cursor updates included.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.entities.response.MyQAListRes;

import java.util.List;
import java.util.Map;

import lib.base.common.util.CollectionUtils;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Paging of the "My Q&A" lists: page 1 starts at LastVal 0, each next page after the id of the
 * last question received; the answer's hasMore says whether there is a next page.
 */
abstract class MyQaListPresenter {

    private boolean hasMore;
    private int lastVal;
    private boolean detached;

    protected abstract String path();

    /** The request's parameters, with the paging cursor and whether it asks for a next page. */
    protected abstract Map<String, String> params(int lastVal, boolean loadMore);

    protected abstract void showFirstPage(List<MyQuestionEntity> items);

    protected abstract void showNextPage(List<MyQuestionEntity> items);

    protected abstract void showFailure(boolean loadMore);

    /** 1: the first page, 2: the next page. */
    public void loadQuestions(final int loadType) {
        // Any loadType other than 2 is treated as a first page.
        final boolean loadMore = loadType == 2;
        QaApi.get(path(), params(loadMore ? lastVal : 0, loadMore), new JsonCallback<InfoBaseJson<MyQAListRes>>() {
            @Override
            protected void onSuccess(InfoBaseJson<MyQAListRes> data) {
                if (detached) {
                    return;
                }
                MyQAListRes page = data.getData();
                // items can be null here and is passed on as null to the show methods.
                List<MyQuestionEntity> items = page == null ? null : page.getItems();
                hasMore = page != null && page.isHasMore();
                if (!CollectionUtils.isEmpty(items)) {
                    // If the last question received has id 512, the next page request sends 512.
                    lastVal = items.get(items.size() - 1).getQuestionId();
                } else if (!loadMore) {
                    // An empty first page resets the cursor to 0; an empty next page keeps the old
                    // cursor.
                    lastVal = 0;
                }
                if (loadMore) {
                    showNextPage(items);
                } else {
                    showFirstPage(items);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (!detached) {
                    showFailure(loadMore);
                }
            }
        });
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void start() {
        loadQuestions(1);
    }

    public void detachView() {
        detached = true;
    }
}
