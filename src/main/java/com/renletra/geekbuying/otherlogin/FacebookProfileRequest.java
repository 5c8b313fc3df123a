/*
 * Builds, but does not send, a Graph "me" request for the current access token with six profile
 * fields. The caller sends it, for example through FacebookManager.executeRequest. The lambda then
 * turns the returned JSON into a FacebookProfile for the callback.
 */
package com.renletra.geekbuying.otherlogin;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;

/**
 * The Graph "me" request for the signed-in Facebook user's profile; the callback gets the profile,
 * or null when the request failed.
 */
public class FacebookProfileRequest {

    public interface ProfileCallback {
        void onProfileLoaded(FacebookProfile profile);
    }

    private final ProfileCallback callback;

    public FacebookProfileRequest(ProfileCallback callback) {
        this.callback = callback;
    }

    public GraphRequest createRequest() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            // With no JSON object in the response, the callback gets null instead of a profile.
            if (object == null) {
                callback.onProfileLoaded(null);
                return;
            }
            // The URL sits two levels deep, under picture.data.url. If either level is missing,
            // pictureUrl is null. optString returns "" for the other missing keys.
            JSONObject picture = object.optJSONObject("picture");
            JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
            callback.onProfileLoaded(new FacebookProfile(object.optString("id"), object.optString("name"),
                    object.optString("last_name"), object.optString("first_name"), object.optString("email"),
                    pictureData == null ? null : pictureData.optString("url")));
        });
        Bundle parameters = new Bundle();
        // Only these fields are requested, and every key the callback reads is in this list.
        parameters.putString("fields", "id,name,first_name,last_name,email,picture");
        request.setParameters(parameters);
        return request;
    }
}
