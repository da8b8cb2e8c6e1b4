/* Stand-in for Google's User Messaging Platform SDK, written for this app's calls: no form is fetched or shown. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was answered. */
        void onConsentFormDismissed(FormError error);
    }
}
