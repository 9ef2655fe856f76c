// Stand-in for play-services-auth's GoogleSignInClient: only the member that MainActivity calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    GoogleSignInClient() {
    }

    /** @return the intent of the phone's sign-in screen */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
