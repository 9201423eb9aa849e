// Stand-in for a Google Fit session, which can't be had here: a named activity between two times.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {

    public final String name;
    public final String activity;
    public final long startMillis;
    public final long endMillis;

    private Session(Builder builder) {
        name = builder.name;
        activity = builder.activity;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public static final class Builder {

        private String name;
        private String activity;
        private long startMillis;
        private long endMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long start, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            return this;
        }

        public Builder setEndTime(long end, TimeUnit unit) {
            endMillis = unit.toMillis(end);
            return this;
        }

        public Session build() {
            // Builds without checks; Google Fit's builder rejects a missing start time or an end
            // before the start.
            return new Session(this);
        }
    }
}
