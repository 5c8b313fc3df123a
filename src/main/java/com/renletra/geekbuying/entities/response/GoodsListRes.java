/*
 * Holds one page of goods: the goods list, paging details in a PageEntity and a hasData flag.
 * Getters return stored references unchanged, so page and pblist are null until set, and hasData
 * defaults to false.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.GoodsEntity;
import com.renletra.geekbuying.entities.common.PageEntity;

import java.util.List;

public class GoodsListRes {


    private boolean hasData;
    private PageEntity page;
    private List<GoodsEntity> pblist;

    public PageEntity getPage() {
        return page;
    }

    public List<GoodsEntity> getPblist() {
        return pblist;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setPblist(List<GoodsEntity> pblist) {
        this.pblist = pblist;
    }
}
