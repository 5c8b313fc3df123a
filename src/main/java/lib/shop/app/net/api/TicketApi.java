/*
 * Builds the support-ticket requests on the base URL with the common headers. get and post send
 * parameter maps, and upload turns each file entity into one multipart part and sends all of them
 * in a single call. get and upload answer through a JsonCallback, while post takes any
 * Callback<String>, so its caller handles the raw body text.
 */
package lib.shop.app.net.api;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.net.API;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * The support-ticket requests: reads with GET, forms with POST, pictures as one multipart upload.
 */
public class TicketApi {

    public static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    public static void post(String path, Map<String, String> params, Callback<String> callback) {
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    /** Uploads the pictures, each a part named by its entity; data: the pictures' URLs in order. */
    public static void upload(List<FormFileEntity> files, JsonCallback<ArrayBaseJson<String>> callback) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (FormFileEntity file : files) {
            // The file is read from its path when the request body is written, typed with the MIME
            // string the entity carries.
            RequestBody body = RequestBody.create(MediaType.parse(file.getMime()), new File(file.getFilePath()));
            // The part name is the form field and the file name is the one the server receives.
            // The parts keep the list's order, which is the order of the URLs in the answer.
            parts.add(MultipartBody.Part.createFormData(file.getName(), file.getFileName(), body));
        }
        API.enqueue(API.service().upload(ApiUrls.getBaseUrl() + ApiUrls.TICKET_UPLOAD_PATH, parts,
                RequestHeaders.commonHeaders()), callback);
    }
}
