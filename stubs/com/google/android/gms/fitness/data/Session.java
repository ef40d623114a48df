// Stand-in for Google Fit's Session (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private final String name;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final String activity;
    private final long activeTimeMillis;

    private Session(Builder b) {
        name = b.name;
        startTimeMillis = b.startTimeMillis;
        endTimeMillis = b.endTimeMillis;
        activity = b.activity;
        activeTimeMillis = b.activeTimeMillis;
    }

    public String getName() {
        return name;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public String getActivity() {
        return activity;
    }

    public long getActiveTime(TimeUnit unit) {
        return unit.convert(activeTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private String name;
        private long startTimeMillis;
        private long endTimeMillis;
        private String activity;
        private long activeTimeMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            startTimeMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            endTimeMillis = unit.toMillis(time);
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setActiveTime(long time, TimeUnit unit) {
            activeTimeMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            if (startTimeMillis <= 0 || endTimeMillis < startTimeMillis) {
                throw new IllegalStateException("Invalid start or end time");
            }
            return new Session(this);
        }
    }
}
