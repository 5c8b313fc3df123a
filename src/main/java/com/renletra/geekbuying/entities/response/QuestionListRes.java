/*
 * Holds one page of questions; hasMore tells whether another page can be requested.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.QestionInfoEntity;

import java.util.List;

/**
 * A page of the questions of a goods.
 */
public class QuestionListRes {
    private boolean hasMore;
    private List<QestionInfoEntity> items;

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Returned as held and can be null.
     */
    public List<QestionInfoEntity> getItems() {
        return items;
    }
}
