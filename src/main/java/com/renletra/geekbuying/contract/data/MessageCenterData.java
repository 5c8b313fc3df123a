/*
 * Holds the paging cursor for the message list and builds its request map. On the first request
 * loadMore is false, so only the size is sent; later pages add lastId.
 */
package com.renletra.geekbuying.contract.data;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterData {

    /**
     * Page size of 12 unless setSize changes it.
     */
    private int size = 12;
    private int lastId;
    private boolean hasMore;
    private boolean loadMore;

    public int getLastId() {
        return lastId;
    }

    /**
     * 获取更多参数
     */
    public Map<String, String> getLoadMoreParams() {
        Map<String, String> params = new HashMap<>();
        // lastId is sent only for a next-page request, so a first load with a stale lastId still
        // starts from the top.
        if (isLoadMore())
            params.put("lastId", String.valueOf(lastId));
        params.put("size", String.valueOf(size));
        return params;
    }

    public int getSize() {
        return size;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
