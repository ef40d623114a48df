// Stand-in for the User Messaging Platform SDK (com.google.android.ump:user-messaging-platform is
// not served here). One ConsentInformation per process. There is no consent form to load or show,
// so a form is reported as unavailable whenever one would be needed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final int ERROR_FORM_UNAVAILABLE = 3;
    private static ConsentInformation sConsentInformation;

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null) {
            sConsentInformation = new ConsentInformation();
        }
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).canRequestAds()) {
            listener.onConsentFormDismissed(null);
        } else {
            listener.onConsentFormDismissed(formUnavailable());
        }
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        onFailure.onConsentFormLoadFailure(formUnavailable());
    }

    private static FormError formUnavailable() {
        return new FormError(ERROR_FORM_UNAVAILABLE, "No consent form in this build.");
    }
}
