/*
 * Drives the my-tickets list, answering through the show callbacks of TicketListView.
 */
package lib.core.app.contract;

/**
 * The user's tickets, page by page.
 */
public interface TicketListPresenter {
    /** Loads the first page (showTickets). */
    void start();
    void refresh();
    /** The next page (showMoreTickets). */
    void loadMore();
}
