// Stand-in for Google Fit's SessionsClient (play-services-fitness is not served here). Inserted
// sessions are kept in memory for the life of the process.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SessionsClient {
    static final List<Session> SESSIONS = new ArrayList<>();

    private final GoogleSignInAccount account;

    SessionsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        if (!account.getGrantedScopes().contains(Fitness.SCOPE_ACTIVITY_READ_WRITE)) {
            return Tasks.forException(new SecurityException("No permission to write sessions"));
        }
        synchronized (SESSIONS) {
            SESSIONS.add(request.getSession());
        }
        return Tasks.forResult(null);
    }
}
