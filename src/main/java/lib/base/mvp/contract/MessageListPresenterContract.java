/*
 * Pages through the messages of one type. The setLoadMore flag decides whether the next load call
 * continues or starts over, and hasMore tells whether more remain.
 */
package lib.base.mvp.contract;

/** The messages of one type (promotions, order and shipping, system), newest first, in pages. */
public interface MessageListPresenterContract {

    boolean hasMore();

    /** true: the next load continues after the last message shown; false: it starts over. */
    void setLoadMore(boolean loadMore);

    /**
     * Call setLoadMore before any of the three loaders, since each one follows that flag.
     */
    void loadPromotionMessages();

    void loadOrderMessages();

    void loadSystemMessages();

    /** Marks the message at that list position read. */
    void onItemClick(int position);

    void destroy();
}
