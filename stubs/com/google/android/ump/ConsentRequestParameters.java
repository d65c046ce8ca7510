// Stand-in for UMP's request parameters.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * Debug settings are dropped here.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
