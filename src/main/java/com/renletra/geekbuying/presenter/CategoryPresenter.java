/*
 * Loads the category list with the common headers, caches it as JSON in the preferences and passes
 * it to the view. The view hears onLoadState before the request, and then either
 * onCategoriesLoaded or onLoadFailed.
 */
package com.renletra.geekbuying.presenter;

import com.google.gson.Gson;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.presenter.view.CategoryView;

import java.util.HashMap;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.data.util.prefs.PrefsUtil;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The category tree of the category tab (parents with their children; a "Warehouse" parent holds
 * the warehouses). A loaded tree is kept in the preferences (app_cach/category_cache), which the
 * tab shows before it loads.
 */
public class CategoryPresenter {

    private CategoryView view;

    public CategoryPresenter(CategoryView view) {
        this.view = view;
    }

    public void loadCategories() {
        // Tells the view that loading has started before the request is queued.
        view.onLoadState();
        // The URL is the base URL plus the category path, sent with an empty query map.
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.CATEGORY_LIST_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<List<CategoryEntity>>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<List<CategoryEntity>> answer) {
                        List<CategoryEntity> categories = answer.getData();
                        // Only a non-null list is written, so an answer without data keeps the
                        // last cached tree; the view still receives the null.
                        if (categories != null) {
                            PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "category_cache", new Gson().toJson(categories));
                        }
                        view.onCategoriesLoaded(categories);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Every failure is reported with code -1.
                        view.onLoadFailed(-1, message);
                    }
                });
    }
}
