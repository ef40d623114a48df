// Stand-in for Google Sign-In's account (play-services-auth is not served here). It holds the
// scopes granted to it, in memory.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final Set<Scope> grantedScopes = new HashSet<>();

    GoogleSignInAccount() {
    }

    public synchronized Set<Scope> getGrantedScopes() {
        return Collections.unmodifiableSet(new HashSet<>(grantedScopes));
    }

    synchronized void grantScopes(Set<Scope> scopes) {
        grantedScopes.addAll(scopes);
    }

    /** Drops every granted scope (what disabling Fit does to the account). */
    public synchronized void revokeScopes() {
        grantedScopes.clear();
    }
}
