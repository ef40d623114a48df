// Stand-in for Google Fit (play-services-fitness), which no registry here serves. Own code written
// from the app's calls; it keeps everything in memory and talks to no server.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Fitness {
    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope("fitness.activity.write");
    public static final Scope SCOPE_BODY_READ = new Scope("fitness.body.read");
    public static final Scope SCOPE_BODY_READ_WRITE = new Scope("fitness.body.write");

    private Fitness() {
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(account);
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }
}
