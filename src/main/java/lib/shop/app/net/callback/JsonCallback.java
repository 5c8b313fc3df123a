/*
 * Turns the raw String answer of an enqueued call into a typed result. onResponse first checks the
 * HTTP status and body, then parses the JSON, stops at an envelope whose isSuccess is false, and
 * otherwise converts the whole body into the type argument found by reflection. Each answer ends
 * in exactly one of onSuccess or onFailure.
 */
package lib.shop.app.net.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer of one request sent with API.enqueue (see com.renletra.geekbuying.net.API): the JSON
 * body is parsed into T, the type argument that the (anonymous) subclass names, and handed to
 * onSuccess; a failed call, an HTTP error, an unreadable body or a body with "isSuccess": false
 * goes to onFailure with its message.
 */
public abstract class JsonCallback<T> implements Callback<String> {

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String message);

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        String body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailure("HTTP " + response.code());
            return;
        }
        T data;
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // A body without isSuccess counts as success. The whole body, not one field of it,
                // is then converted into T, so T is the envelope type itself, such as BaseJson.
                // Example: {"isSuccess":false,"message":null} reports an empty message.
                if (object.has("isSuccess") && !object.get("isSuccess").getAsBoolean()) {
                    onFailure(object.has("message") && !object.get("message").isJsonNull() ? object.get("message").getAsString() : "");
                    return;
                }
            }
            data = new Gson().fromJson(json, dataType());
        } catch (JsonSyntaxException | IllegalStateException e) {
            // Parse errors and reads of the wrong kind that throw one of these two types end here
            // with the exception's message, or the text "null" when it has none.
            onFailure(String.valueOf(e.getMessage()));
            return;
        }
        onSuccess(data);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        onFailure(String.valueOf(t.getMessage()));
    }

    private Type dataType() {
        // T is read from the class that directly extends JsonCallback, so that class must name a
        // concrete type argument. A raw subclass falls back to Object.class.
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
