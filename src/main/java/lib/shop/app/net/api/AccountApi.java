/*
 * Request helpers for the account area. Each builds the full URL from the base URL and a path,
 * adds the headers from RequestHeaders, and hands the call and callback to API.enqueue. get and
 * post send parameter maps, postJson sends an object converted to JSON with Gson, and upload sends
 * files as multipart parts.
 */
package lib.shop.app.net.api;

import com.google.gson.Gson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.net.API;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The account area's requests (sign-in, profile, account centre, my coupons, wish list, version),
 * each answered to a JsonCallback on the main thread.
 */
public class AccountApi {

    /**
     * A null params map is replaced by an empty one, so callers may pass null.
     */
    public static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params == null ? new HashMap<>() : params,
                RequestHeaders.commonHeaders()), callback);
    }

    /**
     * Handles null params the same way get does.
     */
    public static void post(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, params == null ? new HashMap<>() : params,
                RequestHeaders.commonHeaders()), callback);
    }

    /** The object as a JSON body. */
    public static void postJson(String path, Object body, JsonCallback<?> callback) {
        // A new Gson with default settings is used on each call, so null fields are left out of
        // the body.
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)),
                RequestHeaders.commonHeaders()), callback);
    }

    /** The files as the parts of a multipart body, each under its form name and file name. */
    public static void upload(String path, List<FormFileEntity> files, JsonCallback<?> callback) {
        // An empty file list builds a request with no parts.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (FormFileEntity file : files) {
            // The MIME type comes from the entity. OkHttp reads the file when the request body is
            // written, not here.
            RequestBody body = RequestBody.create(MediaType.parse(file.getMime()), new File(file.getFilePath()));
            parts.add(MultipartBody.Part.createFormData(file.getName(), file.getFileName(), body));
        }
        API.enqueue(API.service().upload(ApiUrls.getBaseUrl() + path, parts, RequestHeaders.commonHeaders()), callback);
    }
}
