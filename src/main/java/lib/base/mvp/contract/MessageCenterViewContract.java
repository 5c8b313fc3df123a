/*
 * Callbacks for the message center: a fresh list, an added page, and separate errors for a failed
 * further page and for any other failure.
 */
package lib.base.mvp.contract;

import com.renletra.geekbuying.entities.common.MessagesEntity;

import java.util.List;

public interface MessageCenterViewContract {

    void setPresenter(MessageCenterPresenterContract presenter);

    void showMessages(List<MessagesEntity> messages);

    void showMoreMessages(List<MessagesEntity> messages);

    void showLoadMoreError(String reason);

    void showError(String reason);
}
