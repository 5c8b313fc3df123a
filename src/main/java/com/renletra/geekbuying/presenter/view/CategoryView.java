/*
 * Callbacks a category screen implements for the load state, a failure with its code and message,
 * and the loaded categories.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.common.CategoryEntity;

import java.util.List;

public interface CategoryView {

    void onLoadState();

    void onLoadFailed(int code, String message);

    void onCategoriesLoaded(List<CategoryEntity> categories);

    String getLogTag();
}
