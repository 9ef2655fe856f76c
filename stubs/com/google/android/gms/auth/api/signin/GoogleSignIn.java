// Stand-in for Google Play services' sign-in (play-services-auth), a service of the phone that is
// not served here: only the members that MainActivity calls. The sign-in screen's OK signs the
// player in, and this app's preferences remember it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String PREFS = "play_games_stand_in";
    private static final String SIGNED_IN = "signed_in";
    private static SharedPreferences store;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        store = prefs(activity);
        return new GoogleSignInClient();
    }

    /** @return the player who signed in, or null */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return prefs(context).getBoolean(SIGNED_IN, false) ? new GoogleSignInAccount() : null;
    }

    /** The sign-in screen answered OK with data: the player is signed in from now on. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        store.edit().putBoolean(SIGNED_IN, true).apply();
        return Tasks.forResult(new GoogleSignInAccount());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
