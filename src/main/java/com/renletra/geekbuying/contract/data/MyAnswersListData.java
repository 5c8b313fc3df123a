/*
 * Holds the paging and filter values for the current user's answers list, sent as strings by
 * getParams. The field names match the request keys, so renaming a field does not change the keys
 * but does break the match. hasLoadMore and isLoadMore both read the same loadMore flag.
 */
package com.renletra.geekbuying.contract.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的回答列表参数
 */
public class MyAnswersListData {

    private int     UserId;
    /**
     * LastVal is the cursor from the previous page; Size defaults to 12 and Order to 1.
     */
    private int     LastVal, Size = 12, Order = 1;
    private boolean IsAnswered = true;
    private boolean loadMore;

    public int getLastVal() {
        return LastVal;
    }

    public int getOrder() {
        return Order;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // All five keys are always sent, so UserId goes as "0" if never set.
        params.put("UserId", String.valueOf(UserId));
        params.put("LastVal", String.valueOf(LastVal));
        params.put("Size", String.valueOf(Size));
        params.put("Order", String.valueOf(Order));
        // Sent as the text "true" or "false".
        params.put("IsAnswered", String.valueOf(IsAnswered));
        return params;
    }

    public int getSize() {
        return Size;
    }

    public int getUserId() {
        return UserId;
    }

    public boolean hasLoadMore() {
        return loadMore;
    }

    public boolean isAnswered() {
        return IsAnswered;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setAnswered(boolean answered) {
        IsAnswered = answered;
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

    public void setSize(int size) {
        Size = size;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
