// Stand-in for Firebase Remote Config's settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds, fetchTimeoutInSeconds;

    FirebaseRemoteConfigSettings(Builder b) {
        minimumFetchIntervalInSeconds = b.interval;
        fetchTimeoutInSeconds = b.timeout;
    }

    public static class Builder {
        long interval = 43200, timeout = 60;

        /**
         * Negative seconds are kept, while Remote Config's builder throws
         * IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long s) { interval = s; return this; }

        public Builder setFetchTimeoutInSeconds(long s) { timeout = s; return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(this); }
    }
}
