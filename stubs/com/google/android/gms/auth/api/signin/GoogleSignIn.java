// Stand-in for Google Sign-In (play-services-auth is not served here). There is no Google account
// on this machine and no consent screen: permission requests are answered as cancelled, and the
// one in-memory account keeps only scopes granted to it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return ACCOUNT;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.getGrantedScopes().containsAll(options.getScopes());
    }

    /** Nobody can sign in here, so the fragment gets the request code back with RESULT_CANCELED. */
    @SuppressWarnings("deprecation")
    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          FitnessOptions options) {
        fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }
}
