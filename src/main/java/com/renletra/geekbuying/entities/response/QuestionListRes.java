package com.renletra.geekbuying.entities.response;

import java.util.List;

/**
 * A page of the questions of a goods.
 */
public class QuestionListRes {
    private boolean hasMore;
    private List<com.renletra.geekbuying.entities.common.QestionInfoEntity> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<com.renletra.geekbuying.entities.common.QestionInfoEntity> getItems() {
        return items;
    }
}
