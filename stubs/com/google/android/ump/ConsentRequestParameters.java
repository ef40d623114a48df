// Stand-in for the User Messaging Platform SDK (com.google.android.ump:user-messaging-platform is
// not served here). The parameters of a consent information update; with no consent server here,
// nothing reads them.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
