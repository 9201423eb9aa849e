// Stand-in for the Google Fit service, which can't be had here. Its sessions client keeps the
// inserted sessions in memory, for the account that inserted them, and reports success.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Fitness {

    public static final Map<GoogleSignInAccount, List<Session>> sessions = new HashMap<>();

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }

    public static final class SessionsClient {

        private final GoogleSignInAccount account;

        private SessionsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public Task<Void> insertSession(SessionInsertRequest request) {
            sessions.computeIfAbsent(account, a -> new ArrayList<>()).add(request.session);
            // The task is complete on return; Google Fit's finishes only after the service
            // answers.
            return Tasks.forResult(null);
        }
    }
}
