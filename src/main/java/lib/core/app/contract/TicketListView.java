/*
 * Callbacks for the my-tickets list: the first page, each further page, and a separate error for
 * each of the two.
 */
package lib.core.app.contract;

import com.renletra.geekbuying.entities.response.TicketListEntity;
import java.util.List;

/**
 * The my-tickets screen.
 */
public interface TicketListView {
    void setPresenter(TicketListPresenter presenter);
    void showTickets(List<TicketListEntity> tickets);
    void showMoreTickets(List<TicketListEntity> tickets);
    void showTicketsError(String msg);
    void showLoadMoreError(String message);
}
