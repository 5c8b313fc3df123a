/*
 * Either callback ends the check, so a screen waiting on it should stop waiting on whichever one
 * arrives.
 */
package lib.common.app.contract;

import com.renletra.geekbuying.entities.response.VersionEntity;

/** A screen that shows the version check's result. */
public interface HomeView {

    void setPresenter(HomePresenterBase presenter);

    /** The latest version the server names. */
    void onVersionLoaded(VersionEntity version);

    /** The check ended without a version (the request failed). */
    void onLoadComplete();
}
