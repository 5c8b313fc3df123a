/*
 * Backs the settings screen; each call answers through the matching SettingView callback.
 */
package lib.common.app.contract;

/**
 * The settings screen's work: the cache size (start), the version check, clearing the cache.
 */
public interface SettingPresenter {
    void start();

    void checkUpdate();

    void clearCache();

    void destroy();
}
