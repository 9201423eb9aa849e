// Stand-in for a Google Fit session insert request, which can't be had here.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

public final class SessionInsertRequest {

    public final Session session;

    private SessionInsertRequest(Session session) {
        this.session = session;
    }

    public static final class Builder {

        private Session session;

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public SessionInsertRequest build() {
            // No session gives null here; Google Fit's builder throws instead.
            return new SessionInsertRequest(session);
        }
    }
}
