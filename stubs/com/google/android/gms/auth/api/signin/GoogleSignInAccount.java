// Stand-in for play-services-auth's GoogleSignInAccount: the signed-in player, with no details.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
