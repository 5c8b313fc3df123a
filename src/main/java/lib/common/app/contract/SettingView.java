/*
 * Callbacks for the settings screen: the version, the cache size as text ready to show, the result
 * of clearing the cache, and errors.
 */
package lib.common.app.contract;

import com.renletra.geekbuying.entities.response.VersionEntity;

/**
 * The settings screen as SettingPresenter sees it.
 */
public interface SettingView {
    void setPresenter(SettingPresenter presenter);

    /** The newest published version. */
    void showVersion(VersionEntity versionEntity);

    void showError(String message);

    void showCacheSize(String cacheSize);

    /**
     * isSuc is true when the cache was cleared.
     */
    void onClearCacheResult(boolean isSuc);
}
