// Stand-in for Google Sign-In (play-services-auth is not served here). There is no Google account
// on this machine and no consent screen: a permission request is answered when the caller's activity
// comes back (paused and resumed, as around the real consent screen), as cancelled, and the one
// in-memory account keeps only scopes granted to it. Only a test's own call to setTestSignedIn signs
// the account in; then the request grants the requested scopes and answers RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();
    private static boolean sTestSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return ACCOUNT;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.getGrantedScopes().containsAll(options.getScopes());
    }

    /** For tests only: signs the account in, or out (which drops its granted scopes). */
    public static synchronized void setTestSignedIn(boolean signedIn) {
        sTestSignedIn = signedIn;
        if (!signedIn) {
            ACCOUNT.revokeScopes();
        }
    }

    /**
     * The consent screen covers the caller, so the answer arrives when the caller comes back, before
     * it resumes. Unless a test signed the account in, nobody can sign in here and the answer is
     * RESULT_CANCELED; a signed-in account is granted the scopes and the answer is RESULT_OK.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          FitnessOptions options) {
        fragment.requireActivity().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            @SuppressWarnings("deprecation")
            public void onActivityPreResumed(Activity activity) {
                activity.unregisterActivityLifecycleCallbacks(this);
                boolean signedIn;
                synchronized (GoogleSignIn.class) {
                    signedIn = sTestSignedIn;
                }
                if (signedIn) {
                    account.grantScopes(options.getScopes());
                }
                fragment.onActivityResult(requestCode, signedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
