// Stand-in for the User Messaging Platform SDK (com.google.android.ump:user-messaging-platform is
// not served here). This build has no consent form, so none is ever handed out.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
