/*
 * Keeps the home feed list and the cursor for loading the next batch of recommendations. lastSort
 * and lastId are set from the last loaded item and sent back as strings by getRecommendParams.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.common.HomeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeData {

    private List<HomeEntity> homeList;
    private int lastId;
    private int lastSort;
    private boolean isLoadMore;

    public List<HomeEntity> getHomeList() {
        return homeList;
    }

    public int getLastId() {
        return lastId;
    }

    public int getLastSort() {
        return lastSort;
    }

    /**
     * 首页 推荐数据 请求参数
     */
    public Map<String, String> getRecommendParams() {
        // Both keys are always sent; before any setter runs they are "0", the int defaults.
        Map<String, String> params = new HashMap<>();
        params.put("lastSort", String.valueOf(lastSort));
        params.put("lastId", String.valueOf(lastId));
        return params;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setHomeList(List<HomeEntity> homeList) {
        this.homeList = homeList;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setLastSort(int lastSort) {
        this.lastSort = lastSort;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }
}
