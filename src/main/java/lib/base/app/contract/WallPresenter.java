/*
 * Its results come back through WallView, as brand rows, hot brands or an error.
 */
package lib.base.app.contract;

/** The brand wall. */
public interface WallPresenter {

    void start();

    void detachView();
}
