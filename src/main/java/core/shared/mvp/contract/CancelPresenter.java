/*
 * Contract for cancelling an order; results go to CancelMessageView. The flow is: set the order,
 * load the reasons, pick a reason code and a message, then submit.
 */
package core.shared.mvp.contract;

import com.renletra.geekbuying.entities.response.ReasonsEntity;

import java.util.List;

/** Cancels one order with a reason and a message. */
public interface CancelPresenter {

    void setOrderId(int orderId);

    /** Loads the reasons. */
    void start();

    List<ReasonsEntity> getReasons();

    String getSelectedReasonCode();

    void setReasonCode(String code);

    void setMessage(String message);

    void submit();

    void detachView();
}
