/*
 * Callbacks for one ticket: its content or a load error, reply errors and messages, closing the
 * screen, and the picture urls that come through onImagesChosen.
 */
package lib.core.app.contract;

import com.renletra.geekbuying.entities.response.TicketListEntity;
import java.util.List;

/**
 * The ticket detail screen.
 */
public interface TicketDetailsView {
    void setPresenter(TicketDetailsPresenter presenter);
    void showTicket(TicketListEntity ticket);
    void showTicketError(String msg);
    void showReplyError(String message);
    void showMessage(String message);
    void onClose();
    void onImagesChosen(List<String> urls);
}
