// Stand-in for Google Sign-In (play-services-auth, a sign-in service): a signed-in Google user,
// which there never is here.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }

    public String getId() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getFamilyName() {
        return null;
    }

    public String getGivenName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
