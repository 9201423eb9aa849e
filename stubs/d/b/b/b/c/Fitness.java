// Stand-in for the Google Fit service, which can't be had here. Its sessions client keeps the
// inserted sessions in memory, for the account that inserted them, and reports success.
package d.b.b.b.c;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import d.b.b.b.h.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Fitness {

    public static final Map<GoogleSignInAccount, List<Session>> sessions = new HashMap<>();

    /** The sessions client for the account. */
    public static SessionsClient b(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }

    public static final class SessionsClient {

        private final GoogleSignInAccount account;

        private SessionsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        /** Inserts the request's session. */
        public Task<Void> m(SessionInsertRequest request) {
            sessions.computeIfAbsent(account, a -> new ArrayList<>()).add(request.session);
            return new Task<>(null);
        }
    }
}
