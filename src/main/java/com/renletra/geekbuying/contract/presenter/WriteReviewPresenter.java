/*
 * Collects the order id, the chosen picture files and the review list in one WriteReviewData. The
 * view drives two server steps: uploadImages posts the files as one multipart request and hands
 * the returned paths to the view, and submitReview posts the order id and reviews as a JSON body.
 * Both requests use the base URL plus a review path and the common headers. detachView clears view
 * and every callback checks for that, so an answer that arrives after detaching is dropped.
 */
package com.renletra.geekbuying.contract.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.contract.data.WriteReviewData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.WriteReviewEntity;
import com.renletra.geekbuying.net.API;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import framework.core.app.contract.ReviewPresenter;
import framework.core.app.contract.ReviewView;
import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Writes an order's reviews: the pictures are uploaded first (one multipart request), and the
 * reviews, with the uploaded paths in them, are submitted after.
 */
public class WriteReviewPresenter implements ReviewPresenter {

    /**
     * Not final, because detachView sets it to null; every use below checks for that first.
     */
    private ReviewView view;
    private final WriteReviewData data = new WriteReviewData();

    public WriteReviewPresenter(ReviewView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        data.setOrderId(orderId);
    }

    @Override
    public void setFormFiles(List<FormFileEntity> files) {
        data.setFileEntities(files);
    }

    @Override
    public void uploadImages() {
        // No files means no request. The view gets an empty path list at once, the same call an
        // upload would bring.
        if (CollectionUtils.isEmpty(data.getFileEntities())) {
            if (view != null) {
                view.onImagesSelected(new ArrayList<>());
            }
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (FormFileEntity file : data.getFileEntities()) {
            // A missing or empty mime falls back to image/jpeg, so a file with no recorded type is
            // still sent as a JPEG part.
            String mime = file.getMime() == null || file.getMime().isEmpty() ? "image/jpeg" : file.getMime();
            // Each part's form field is the entity's name and its filename is getFileName. The
            // file at getFilePath is read from disk when the request body is written.
            parts.add(MultipartBody.Part.createFormData(file.getName(), file.getFileName(),
                    RequestBody.create(MediaType.parse(mime), new File(file.getFilePath()))));
        }
        API.enqueue(API.service().upload(ApiUrls.getBaseUrl() + ApiUrls.REVIEW_UPLOAD_URL, parts,
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<String>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<String> answer) {
                if (view != null) {
                    // A missing data list is passed on as an empty list, never as null.
                    view.onImagesSelected(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // The view is told only that the upload failed; the server's message is not
                    // passed on.
                    view.showUploadFailed();
                }
            }
        });
    }

    @Override
    public void setReviewItems(List<WriteReviewEntity> reviews) {
        data.setList(reviews);
    }

    @Override
    public void submitReview() {
        Gson gson = new Gson();
        JsonObject body = new JsonObject();
        // The body is built by hand. For order 42 with two reviews it becomes
        // {"orderId":42,"reviews":[{...},{...}]}.
        body.addProperty("orderId", data.getOrderId());
        body.add("reviews", gson.toJsonTree(data.getList()));
        // The JSON text is sent with a UTF-8 JSON media type.
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.REVIEW_WRITE_URL,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)),
                RequestHeaders.commonHeaders()), new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson answer) {
                if (view != null) {
                    view.showReviewSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showReviewFailed();
                }
            }
        });
    }

    @Override
    public void detachView() {
        // After this, callbacks still run but do nothing. Requests already sent are not cancelled
        // here.
        view = null;
    }
}
