// Stand-in for Google sign-in (needs Google Play services): the sign-in screen is answered with a result
// intent whose extras hold the account; each ID token read from one is remembered for Firebase Auth.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";
    public static final String EXTRA_NAME = "googleSignIn.displayName";
    public static final String EXTRA_EMAIL = "googleSignIn.email";
    public static final String EXTRA_PHOTO_URL = "googleSignIn.photoUrl";
    private static final Map<String, GoogleSignInAccount> ISSUED = new HashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account comes from the extras named above, and a missing ID token fails with an internal
     * error. The real library reads the result that Google Play services puts in the intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), idToken,
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL), photo == null ? null : Uri.parse(photo));
        ISSUED.put(idToken, account);
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return ISSUED.get(idToken);
    }
}
