/*
 * Wraps a single GoogleSignInClient shared by the process. init builds the client with email
 * requested, and signIn needs that client to start Google's sign-in for REQUEST_CODE. The result
 * intent then goes to handleSignInResult, which maps the account onto an OtherLoginEntity with
 * provider "google". After release, signIn and logout do nothing until init runs again.
 */
package com.renletra.geekbuying.otherlogin;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.renletra.geekbuying.entities.common.OtherLoginEntity;

/**
 * Google sign-in: signIn opens Google's sign-in screen for a result under request code 10001, and
 * handleSignInResult reads that result into the user to sign in with (null when cancelled or
 * failed).
 */
public class OtherLoginManager {

    /**
     * Both the started sign-in activity and the simulated cancel report back under this code.
     */
    public static final int REQUEST_CODE = 10001;

    private static final OtherLoginManager INSTANCE = new OtherLoginManager();

    private GoogleSignInClient client;

    public static OtherLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void signIn(Fragment fragment) {
        // Without init, or after release, no screen opens and no result is delivered.
        if (client == null) {
            return;
        }
        Intent intent = client.getSignInIntent();
        // requireActivity throws IllegalStateException if the fragment is not attached.
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) == null) {
            // no sign-in screen on this device: as if the user cancelled it
            fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public OtherLoginEntity handleSignInResult(Intent data) {
        GoogleSignInAccount account;
        try {
            // getResult rethrows a failed or cancelled sign-in as ApiException, and that case
            // returns null here.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            return null;
        }
        if (account == null) {
            return null;
        }
        OtherLoginEntity entity = new OtherLoginEntity();
        entity.setEmail(account.getEmail());
        entity.setProviderKey(account.getId());
        entity.setDisplayName(account.getDisplayName());
        // The display name fills both displayName and username.
        entity.setUsername(account.getDisplayName());
        entity.setFamilyName(account.getFamilyName());
        entity.setGivenName(account.getGivenName());
        // imgUrl is left unset when the account has no photo.
        if (account.getPhotoUrl() != null) {
            entity.setImgUrl(account.getPhotoUrl().toString());
        }
        entity.setLoginProvider("google");
        return entity;
    }

    public void logout() {
        if (client != null) {
            // signOut is asynchronous, and its Task result is not awaited.
            client.signOut();
        }
    }

    public void release() {
        // Only drops the client. It does not sign the user out.
        client = null;
    }
}
