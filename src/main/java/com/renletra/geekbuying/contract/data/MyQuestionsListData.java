/*
 * Holds the paging values for the list of questions asked by one user, sent as strings by
 * getParams. hasLoadMore and isLoadMore both read the one loadMore flag, which getParams does not
 * use.
 */
package com.renletra.geekbuying.contract.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的提问列表参数
 */
public class MyQuestionsListData {

    private int QuestionerId;
    /**
     * Size defaults to 8 here, unlike the answers list, and Order defaults to 1.
     */
    private int LastVal, Size = 8, Order = 1;
    private boolean loadMore;

    public int getLastVal() {
        return LastVal;
    }

    public int getOrder() {
        return Order;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // All four keys are always sent; a QuestionerId that was never set goes as "0".
        params.put("QuestionerId", String.valueOf(QuestionerId));
        params.put("LastVal", String.valueOf(LastVal));
        params.put("Size", String.valueOf(Size));
        params.put("Order", String.valueOf(Order));
        return params;
    }

    public int getQuestionerId() {
        return QuestionerId;
    }

    public int getSize() {
        return Size;
    }

    public boolean hasLoadMore() {
        return loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLastVal(int lastVal) {
        LastVal = lastVal;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public void setQuestionerId(int questionerId) {
        QuestionerId = questionerId;
    }

    public void setSize(int size) {
        Size = size;
    }
}
