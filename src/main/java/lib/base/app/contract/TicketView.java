/*
 * Callbacks for the new-ticket screen: the orders, the topic tree for the picker, picture URLs
 * after upload, a captcha refresh, messages at error, warning and plain level, and the new
 * ticket's number.
 */
package lib.base.app.contract;

import com.renletra.geekbuying.entities.response.TicketOrder;
import java.util.List;

/**
 * The new-ticket screen.
 */
public interface TicketView {
    void setPresenter(TicketPresenter presenter);
    void showOrders(List<TicketOrder> orders);
    void showError(String message);
    void showWarning(String message);
    /** data: the topic tree as JSON (a list of TicketHelp). */
    void openTopicPicker(String data);
    void showMessage(String message);
    /** The captcha was wrong or stale: message says so and a new one is shown. */
    void onCaptchaLoaded(String message);
    void onImagesChosen(List<String> urls);
    void onSubmitSuccess(String ticketNumber);
}
