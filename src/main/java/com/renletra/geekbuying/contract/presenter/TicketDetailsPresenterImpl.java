/*
 * Drives a ticket's detail screen through TicketApi and keeps the number, subject, message and
 * pictures in one TicketDetailsData that every call shares. setTicketNumber must come before
 * start, which fetches the ticket by that number and remembers its subject. A reply runs in steps:
 * setMessage, then submit uploads any pictures and hands their URLs to the view, the view passes
 * them back through setImages, and reply posts data.getParams(). Upload and reply failures both
 * end in showReplyError.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.TicketDetailsData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.response.TicketListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.contract.TicketDetailsPresenter;
import lib.core.app.contract.TicketDetailsView;
import lib.shop.app.net.api.TicketApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * One ticket: its messages, and the user's reply (pictures uploaded first, then the reply with
 * their URLs, under the ticket's subject).
 */
public class TicketDetailsPresenterImpl implements TicketDetailsPresenter {

    private final TicketDetailsView view;
    /**
     * Holds the form between calls. getFormFiles and submit both read data.getFileEntities().
     */
    private final TicketDetailsData data = new TicketDetailsData();

    public TicketDetailsPresenterImpl(TicketDetailsView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setTicketNumber(String number) {
        data.setNumber(number);
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>();
        // The only query parameter is the number stored earlier through setTicketNumber.
        params.put("number", data.getNumber());
        TicketApi.get(ApiUrls.TICKET_DETAIL_PATH, params, new JsonCallback<InfoBaseJson<TicketListEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<TicketListEntity> answer) {
                TicketListEntity ticket = answer.getData();
                // A missing ticket leaves any earlier subject in place, and the view is still
                // told, with null.
                if (ticket != null) {
                    data.setSubject(ticket.getSubject());
                }
                view.showTicket(ticket);
            }

            @Override
            protected void onFailure(String message) {
                view.showTicketError(message);
            }
        });
    }

    @Override
    public List<FormFileEntity> getFormFiles() {
        return data.getFileEntities();
    }

    @Override
    public void setMessage(String message) {
        data.setMessage(message);
    }

    @Override
    public void submit() {
        if (data.getFileEntities().isEmpty()) {
            // With no pictures nothing is uploaded. The view gets the same onImagesChosen call it
            // would get after an upload, only with an empty list.
            view.onImagesChosen(new ArrayList<String>());
            return;
        }
        TicketApi.upload(data.getFileEntities(), new JsonCallback<ArrayBaseJson<String>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<String> answer) {
                view.onImagesChosen(answer.getData());
            }

            @Override
            protected void onFailure(String message) {
                // reply is never called from here. A failed upload is shown through the reply's
                // error method.
                view.showReplyError(message);
            }
        });
    }

    @Override
    public void setImages(String images) {
        // reply reads data.getParams() at call time, so the pictures must be stored here before
        // reply runs.
        data.setFiles(images);
    }

    @Override
    public void reply() {
        TicketApi.post(ApiUrls.TICKET_REPLY_PATH, data.getParams(), new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson answer) {
                // A successful reply closes the screen.
                view.onClose();
            }

            @Override
            protected void onFailure(String message) {
                view.showReplyError(message);
            }
        });
    }
}
