/* Stand-in for Google's User Messaging Platform SDK, written for this app's calls: no form is fetched or shown. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** Kept in the app's preferences, so consent given in one session holds in the next. */
public class ConsentInformation {
    /** Set by tests alone: updates find that privacy options are not required. */
    public static boolean privacyOptionsNotRequired;
    /** Set by tests alone: the error that updates and the privacy options form end with. */
    public static FormError formError;

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences store;

    ConsentInformation(Context context) {
        store = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public boolean canRequestAds() {
        return store.getBoolean("given", false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(store.getString("privacyOptions", "UNKNOWN"));
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        FormError error = formError;
        PrivacyOptionsRequirementStatus status = privacyOptionsNotRequired
            ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.REQUIRED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                onFailure.onConsentInfoUpdateFailure(error);
                return;
            }
            store.edit().putString("privacyOptions", status.name()).commit();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    void give() {
        store.edit().putBoolean("given", true).commit();
    }
}
