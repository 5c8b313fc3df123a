/*
 * Sends the question-and-answer requests in two shapes. get sends a parameter map. postJson turns
 * a request entity into a UTF-8 JSON body with Gson. Both put the base URL before the path, add
 * the common headers and enqueue the call, and the given JsonCallback parses the answer into the
 * type its subclass names.
 */
package lib.shop.app.net.api;

import com.google.gson.Gson;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.entities.request.AnswersReqEntity;
import com.renletra.geekbuying.entities.request.LikeAnswersReqEntity;
import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The questions-and-answers requests. Lists are read with GET and the page's parameters; what the
 * user writes (questions, answers, comments, replies, likes) goes as a JSON body of the request
 * entity, whose field names are the keys.
 */
public class QaApi {

    /**
     * One media type is shared by every JSON body, and the charset tells the server how the Gson
     * text is encoded.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    public static void postJson(String path, Object body, JsonCallback<?> callback) {
        // A new Gson serializes the entity's fields under their field names, which become the JSON
        // keys. Gson's default leaves fields holding null out of the body.
        RequestBody json = RequestBody.create(JSON, new Gson().toJson(body));
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, json, RequestHeaders.commonHeaders()), callback);
    }

    /** The question types (the product Q&A tabs, the ask screen's choices). */
    public static void questionTypes(JsonCallback<ArrayBaseJson<QestionType>> callback) {
        get(ApiUrls.QA_QUESTION_TYPES_PATH, new HashMap<String, String>(), callback);
    }

    /** Posts an answer to a question (from the question's screen or the answer screen). */
    public static void postAnswer(AnswersReqEntity entity, JsonCallback<BaseJson> callback) {
        // The whole AnswersReqEntity is sent as it stands, so every field the caller set reaches
        // the server.
        postJson(ApiUrls.QA_ANSWER_PATH, entity, callback);
    }

    /** Marks an answer useful, or takes the mark back; data: whether it is now marked. */
    public static void likeAnswer(int answerId, int userId, JsonCallback<InfoBaseJson<Boolean>> callback) {
        // Only the answer id and the user id are filled in here, so callers need not build the
        // entity themselves. Every other field keeps its default.
        LikeAnswersReqEntity entity = new LikeAnswersReqEntity();
        entity.setAnswerId(answerId);
        entity.setUserId(userId);
        postJson(ApiUrls.QA_ANSWER_LIKE_PATH, entity, callback);
    }
}
