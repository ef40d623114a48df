// Stand-in for Google Fit's ConfigClient (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    private final GoogleSignInAccount account;

    ConfigClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Revokes the account's fitness scopes held in memory. */
    public Task<Void> disableFit() {
        account.revokeScopes();
        return Tasks.forResult(null);
    }
}
