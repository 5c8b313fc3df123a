/*
 * Holds one page of the user's questions and a flag telling whether more follow; it has getters
 * only.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.MyQuestionEntity;

import java.util.List;

public class MyQAListRes {

    private boolean hasMore;
    private List<MyQuestionEntity> items;

    public List<MyQuestionEntity> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
