/*
 * Callbacks for a list of one message type: a fresh list, an added page, and separate errors for a
 * failed further page and for any other failure.
 */
package lib.base.mvp.contract;

import com.renletra.geekbuying.entities.common.MessagesEntity;

import java.util.List;

public interface MessageListViewContract {

    void setPresenter(MessageListPresenterContract presenter);

    void showMessages(List<MessagesEntity> messages);

    void showMoreMessages(List<MessagesEntity> messages);

    void showLoadMoreError(String reason);

    void showError(String reason);
}
