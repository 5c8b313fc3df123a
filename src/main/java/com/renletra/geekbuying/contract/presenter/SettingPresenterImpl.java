/*
 * Backs the settings screen: start() measures the app's cache directory recursively and shows the
 * formatted size. clearCache() runs CacheCleaner and reports whether the directory now measures
 * zero. checkUpdate() asks the server for the newest version.
 */
package com.renletra.geekbuying.contract.presenter;

import android.content.Context;
import android.text.format.Formatter;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.util.CacheCleaner;

import java.io.File;

import lib.common.app.contract.SettingPresenter;
import lib.common.app.contract.SettingView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Settings: the size of the app's cache directory, clearing it (CacheCleaner), and the newest
 * version from the server. Hands itself to the view; answers after destroy() are dropped.
 */
public class SettingPresenterImpl implements SettingPresenter {

    private SettingView view;

    public SettingPresenterImpl(SettingView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Context context = GKApplication.getInstance();
        // Sizes are summed in bytes and only formatted for display at the end.
        view.showCacheSize(Formatter.formatFileSize(context, size(context.getCacheDir())));
    }

    @Override
    public void checkUpdate() {
        AccountApi.get(ApiUrls.APP_VERSION_URL, null, new JsonCallback<InfoBaseJson<VersionEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<VersionEntity> data) {
                if (view != null) {
                    view.showVersion(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        CacheCleaner.clean();
        if (view != null) {
            // Success means the remaining size is exactly zero; any byte left behind reports
            // failure.
            view.onClearCacheResult(size(GKApplication.getInstance().getCacheDir()) == 0);
        }
    }

    /**
     * Recursive byte count: listFiles() returns null for a plain file or an unreadable directory,
     * so a file adds its length and an unreadable directory adds 0. Example: a directory holding
     * files of 1024 and 2048 bytes and an empty subdirectory sums to 3072.
     */
    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
