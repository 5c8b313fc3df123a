/*
 * Contract for the new-ticket form; results go to TicketView. It loads the topics and orders and
 * collects the fields. submit uploads the pictures, whose URLs come back through onImagesChosen.
 * setImages takes those URLs joined with ';', so two pictures give "a;b". createTicket sends the
 * ticket.
 */
package lib.base.app.contract;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import java.util.List;

/**
 * The new-ticket form: topics, orders, pictures, then the ticket.
 */
public interface TicketPresenter {
    void start();
    void loadTopics();
    void loadOrders();
    /** Uploads the pictures (onImagesChosen), or goes on with none. */
    void submit();
    void createTicket();
    /** The pictures to upload; callers add to and remove from this list. */
    List<FormFileEntity> getFormFiles();
    String getTopicId();
    void setTopicId(String topicId);
    void setTopicData(String data);
    void setOrderNumber(String orderNumber);
    void setSubject(String subject);
    void setMessage(String message);
    void setCaptcha(String captcha);
    /** The uploaded pictures' URLs joined with ';'. */
    void setImages(String images);
}
