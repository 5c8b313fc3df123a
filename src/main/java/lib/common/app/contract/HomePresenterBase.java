/*
 * Runs the app-version check for a home screen and lets go of the view on detachView.
 */
package lib.common.app.contract;

/** The version check behind the home screen and the update prompt. */
public interface HomePresenterBase {

    /** Asks the server for the latest app version. */
    void start();

    void detachView();
}
