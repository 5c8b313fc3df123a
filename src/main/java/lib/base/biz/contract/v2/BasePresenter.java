/*
 * Life-cycle calls shared by every presenter that extends this interface.
 */
package lib.base.biz.contract.v2;

/**
 * A presenter's life: start() loads the page, destroy() lets go of the view so that answers arriving
 * later are dropped.
 */
public interface BasePresenter {

    void start();

    void destroy();
}
