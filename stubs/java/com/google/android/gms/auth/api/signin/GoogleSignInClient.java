// Stand-in for Google Sign-In (play-services-auth, a sign-in service): the client whose intent
// opens Google's sign-in screen. That screen isn't here: the intent names no installed activity.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * This succeeds at once, whereas Google Sign-In's signOut also clears the signed-in account.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
