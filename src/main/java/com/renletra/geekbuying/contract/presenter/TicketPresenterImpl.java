/*
 * Runs the new-ticket screen against TicketApi and keeps the form in one TicketCreateData that the
 * setters fill and the requests read. Topics are cached as a JSON string and orders as the list
 * itself; start clears both, so it should run before the pickers are used. Submitting takes two
 * calls from the view: submit uploads the pictures and returns their URLs, then createTicket posts
 * data.getParams(). createTicket uses a plain Retrofit callback and reads the envelope itself,
 * which lets it tell the captcha code apart from other refusals.
 */
package com.renletra.geekbuying.contract.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.contract.data.TicketCreateData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.response.TicketHelp;
import com.renletra.geekbuying.entities.response.TicketOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.base.app.contract.TicketPresenter;
import lib.base.app.contract.TicketView;
import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.TicketApi;
import lib.shop.app.net.callback.JsonCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The new-ticket form. The topic tree and the user's orders are fetched once and kept (with the
 * user's choice marked) for the form's later pickers; on submit the pictures are uploaded first,
 * then the ticket is created with their URLs. A refused captcha goes to onCaptchaLoaded (the view
 * shows a new one); other refusals are warnings.
 */
public class TicketPresenterImpl implements TicketPresenter {

    /** The server's error code for a wrong or stale captcha. */
    private static final String CAPTCHA_ERROR = "captcha";

    private final TicketView view;
    private final TicketCreateData data = new TicketCreateData();

    public TicketPresenterImpl(TicketView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** The form starts empty; what it offers (topics, orders) is fetched when first asked for. */
    @Override
    public void start() {
        // Null marks each cache as not fetched, so the next loadTopics or loadOrders goes to the
        // server.
        data.setHelps(null);
        data.setTicketOrders(null);
    }

    @Override
    public void loadTopics() {
        // TextUtils.isEmpty treats both null and an empty string as not cached.
        if (!TextUtils.isEmpty(data.getHelps())) {
            view.openTopicPicker(data.getHelps());
            return;
        }
        TicketApi.get(ApiUrls.TICKET_TOPICS_PATH, new HashMap<String, String>(), new JsonCallback<ArrayBaseJson<TicketHelp>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<TicketHelp> answer) {
                List<TicketHelp> topics = answer.getData();
                // An empty or missing topic list is stored as null, not as a JSON array, so
                // nothing is cached and the next call fetches again.
                data.setHelps(CollectionUtils.isEmpty(topics) ? null : new Gson().toJson(topics));
                view.openTopicPicker(data.getHelps());
            }

            @Override
            protected void onFailure(String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void loadOrders() {
        // Unlike topics, an empty order list is cached. Only null means the orders have not been
        // fetched.
        if (data.getTicketOrders() != null) {
            view.showOrders(data.getTicketOrders());
            return;
        }
        TicketApi.get(ApiUrls.TICKET_ORDERS_PATH, new HashMap<String, String>(), new JsonCallback<ArrayBaseJson<TicketOrder>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<TicketOrder> answer) {
                // A missing list is stored as empty, so later calls show it without another
                // request.
                data.setTicketOrders(answer.getData() == null ? new ArrayList<TicketOrder>() : answer.getData());
                view.showOrders(data.getTicketOrders());
            }

            @Override
            protected void onFailure(String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void submit() {
        if (data.getFileEntities().isEmpty()) {
            // With no pictures the view gets an empty list at once, the same call it gets after an
            // upload.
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
                view.showError(message);
            }
        });
    }

    @Override
    public void createTicket() {
        // The form is read as data.getParams() builds it now, so the setters and setImages should
        // run before this call.
        TicketApi.post(ApiUrls.TICKET_CREATE_PATH, data.getParams(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JsonObject answer;
                try {
                    // A null body becomes the text "null", which parses to JSON null, and
                    // getAsJsonObject then throws. Non-JSON or non-object bodies also throw. In
                    // every such case the user sees the status instead, for example "HTTP 502".
                    answer = JsonParser.parseString(String.valueOf(response.body())).getAsJsonObject();
                } catch (RuntimeException e) {
                    view.showError("HTTP " + response.code());
                    return;
                }
                // A missing isSuccess counts as a refusal.
                if (answer.has("isSuccess") && answer.get("isSuccess").getAsBoolean()) {
                    view.onSubmitSuccess(answer.get("data").getAsString());
                } else if (CAPTCHA_ERROR.equals(text(answer.get("code")))) {
                    // On a captcha refusal, the server's message goes to onCaptchaLoaded rather
                    // than to showWarning.
                    view.onCaptchaLoaded(text(answer.get("message")));
                } else {
                    view.showWarning(text(answer.get("message")));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // String.valueOf shows a throwable that has no message as the text "null".
                view.showError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Reads a field as text and gives "" for a missing key or a JSON null, so the branches above
     * never see null.
     */
    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    @Override
    public List<FormFileEntity> getFormFiles() {
        return data.getFileEntities();
    }

    @Override
    public String getTopicId() {
        return data.getTopicId();
    }

    @Override
    public void setTopicId(String topicId) {
        data.setTopicId(topicId);
    }

    @Override
    public void setTopicData(String topicData) {
        // Replaces the cached topic JSON. If this text is not null or empty, loadTopics then opens
        // the picker with it instead of fetching.
        data.setHelps(topicData);
    }

    @Override
    public void setOrderNumber(String orderNumber) {
        data.setOrderId(orderNumber);
    }

    @Override
    public void setSubject(String subject) {
        data.setSubject(subject);
    }

    @Override
    public void setMessage(String message) {
        data.setMessage(message);
    }

    @Override
    public void setCaptcha(String captcha) {
        data.setCaptcha(captcha);
    }

    @Override
    public void setImages(String images) {
        data.setFiles(images);
    }
}
