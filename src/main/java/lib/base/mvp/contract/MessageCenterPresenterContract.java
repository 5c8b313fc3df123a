/*
 * Pages through the message center. start and refresh load from the top, loadMore adds a page
 * while hasMore is true, and messages are marked read one at a time or all together.
 */
package lib.base.mvp.contract;

/** The message center: the type headers and every message, newest first, in pages. */
public interface MessageCenterPresenterContract {

    void start();

    void refresh();

    boolean hasMore();

    void loadMore();

    /** Marks every message read, then loads the list again. */
    void readAll();

    /** Marks the message at that list position read. */
    void onItemClick(int position);

    void destroy();
}
