/*
 * Holds the profile values that FacebookProfileRequest reads from the Graph response. It is filled
 * once by the constructor and only read afterwards. Text fields missing from the response come
 * through as empty strings, and a missing picture URL as null.
 */
package com.renletra.geekbuying.otherlogin;

/**
 * The Facebook user's profile fields that sign-in passes on.
 */
public class FacebookProfile {

    private final String id;
    private final String name;
    private final String familyName;
    private final String givenName;
    private final String email;
    private final String pictureUrl;

    /**
     * The argument order is familyName before givenName. FacebookProfileRequest passes last_name
     * and then first_name to match.
     */
    public FacebookProfile(String id, String name, String familyName, String givenName, String email, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.familyName = familyName;
        this.givenName = givenName;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getEmail() {
        return email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
