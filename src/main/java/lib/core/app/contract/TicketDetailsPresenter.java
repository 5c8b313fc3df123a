/*
 * Backs the ticket detail screen: setTicketNumber picks the ticket and start loads it, while
 * setMessage, setImages, submit and reply build and send an answer.
 */
package lib.core.app.contract;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import java.util.List;

/**
 * One ticket: its messages, and a reply with pictures.
 */
public interface TicketDetailsPresenter {
    void setTicketNumber(String number);
    void start();
    List<FormFileEntity> getFormFiles();
    void setMessage(String message);
    /** Uploads the pictures (onImagesChosen), or goes on with none. */
    void submit();
    void setImages(String images);
    void reply();
}
