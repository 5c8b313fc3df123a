/*
 * Runs the order-cancel screen in two steps. start() fetches the list of cancel reasons, and
 * submit() posts the order id, the chosen reason code and the free-text message. The setters only
 * store values, so setOrderId, setReasonCode and setMessage must come before submit() for their
 * values to be sent. Answers after detachView() skip the screen, but a reason list that arrives is
 * still kept.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.response.ReasonsEntity;
import com.renletra.geekbuying.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.shared.mvp.contract.CancelMessageView;
import core.shared.mvp.contract.CancelPresenter;
import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/** Cancels an order: the server's cancel reasons, then the chosen reason and message. */
public class CancelMessagePresenterImpl implements CancelPresenter {

    private CancelMessageView view;
    /**
     * Stays 0 until setOrderId is called; submit() sends whatever it holds.
     */
    private int orderId;
    /**
     * Never null: it starts empty and a null answer is replaced by an empty list, so getReasons()
     * can be iterated at once.
     */
    private List<ReasonsEntity> reasons = new ArrayList<>();
    /**
     * Both start as empty strings and are sent that way if never set.
     */
    private String reasonCode = "";
    private String message = "";

    public CancelMessagePresenterImpl(CancelMessageView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public void start() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ORDER_CANCEL_REASONS_URL, new HashMap<>(),
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<ReasonsEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<ReasonsEntity> answer) {
                // Stored before the view check, so getReasons() returns the list even after the
                // view is gone.
                reasons = answer.getData() == null ? new ArrayList<>() : answer.getData();
                if (view != null) {
                    view.showReasons(reasons);
                }
            }

            @Override
            protected void onFailure(String message) {
                // A failed load leaves the previous reason list as it was.
                if (view != null) {
                    view.showLoadError();
                }
            }
        });
    }

    @Override
    public List<ReasonsEntity> getReasons() {
        return reasons;
    }

    @Override
    public String getSelectedReasonCode() {
        return reasonCode;
    }

    @Override
    public void setReasonCode(String code) {
        reasonCode = code;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void submit() {
        // The form is built from the stored fields at call time. For example, order 42 with reason
        // code R1 and no message posts orderId=42, reasonCode=R1, message= (empty).
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("reasonCode", reasonCode);
        params.put("message", message);
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.ORDER_CANCEL_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson answer) {
                if (view != null) {
                    view.onCancelSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                // Only the loading indicator is ended. The stored reason and message stay, so a
                // later submit() sends them again.
                if (view != null) {
                    ToastUtils.show(message);
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
