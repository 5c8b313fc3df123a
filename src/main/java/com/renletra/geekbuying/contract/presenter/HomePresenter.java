/*
 * Sends one version check to the app version endpoint when start is called. The request carries
 * this build's version code and the common request headers. On success the view receives the
 * server's version data to decide on the update prompt. On failure it is only told that loading
 * has finished.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import lib.common.app.contract.HomePresenterBase;
import lib.common.app.contract.HomeView;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The version check of the home screen and the update prompt: the server's latest version goes to
 * onVersionLoaded, a failed check to onLoadComplete.
 */
public class HomePresenter implements HomePresenterBase {

    /**
     * Set to null by detachView, so an answer arriving later calls no view method.
     */
    private HomeView view;

    public HomePresenter(HomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>();
        // The installed build's version code is sent as text, which lets the server answer about
        // the versions after it.
        params.put("versionCode", String.valueOf(NetworkUtils.getVersionCode(GKApplication.getInstance())));
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.APP_VERSION_URL, params, RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<VersionEntity>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<VersionEntity> answer) {
                        if (view != null) {
                            // The data is passed on even when it is null, so the view must handle
                            // a missing version.
                            view.onVersionLoaded(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
