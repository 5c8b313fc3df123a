// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): a user's
// profile as the users/show call returns it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id_str")
    public String idStr;
    public String name;
    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;
}
