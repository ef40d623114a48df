/*
 * Gathers ad consent through Google's User Messaging Platform, starts ads once consent allows ad
 * requests, and publishes the outcome as a status flow. checkOrRequestConsentAndInitAds is the
 * only code here that moves the status out of UNKNOWN. handleUsersConsent waits on that flow, so
 * the request must run first. After consent exists, the stored TCF strings decide whether the
 * privacy options form is shown again or the caller's fallback runs.
 */
package com.tortevex.ads.consent

import android.app.Activity
import android.content.Context
import com.tortevex.ads.AdsInitializer
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber

@Singleton
class AdsConsentManager @Inject constructor(private val adsInitializer: AdsInitializer) {

    enum class ConsentStatus {
        UNKNOWN,
        CONSENT_ALREADY_OBTAINED,
        CONSENT_NEWLY_OBTAINED,
        CONSENT_NOT_OBTAINED;

        /**
         * Both obtained states count, so waiters resume whether the form was just shown or consent
         * was already on record.
         */
        val isObtained get() = this == CONSENT_NEWLY_OBTAINED || this == CONSENT_ALREADY_OBTAINED
    }

    /**
     * Starts as UNKNOWN until the first consent update finishes; a StateFlow keeps only the latest
     * value.
     */
    private val _adConsentStatusFlow = MutableStateFlow(ConsentStatus.UNKNOWN)
    val adConsentStatusFlow = _adConsentStatusFlow.asStateFlow()

    /**
     * This is the default preferences file name, and the IABTCF_ keys below are read from it.
     */
    private fun getConsentDataSP(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    // Requires purpose 1 consent and consent for Google as vendor (vendor id 755) in the stored TCF strings
    fun isNeededConsentGiven(context: Context): Boolean {
        val prefs = getConsentDataSP(context)
        val PurposeConsents = prefs.getString("IABTCF_PurposeConsents", null)
        val VendorConsents = prefs.getString("IABTCF_VendorConsents", null)

        var result = false
        if (PurposeConsents != null) {
            // TCF positions are 1-based, so purpose 1 sits at index 0: "1011…" gives '1', while an
            // empty string gives null and so false.
            val purposeOneString = PurposeConsents.getOrNull(1 - 1)
            if (purposeOneString == '1') result = true
        }

        var hasGoogle = false
        if (VendorConsents != null) {
            val googleId = 755
            // Vendor 755 is index 754; a string shorter than 755 characters yields null, which
            // counts as no consent.
            val vendorConsent = VendorConsents.getOrNull(googleId - 1)
            if (vendorConsent == '1') hasGoogle = true
        }

        return result && hasGoogle
    }

    /**
     * Reflects the consent state from the last update or the state stored on the device, without
     * making a new request.
     */
    fun canRequestAds(context: Context) = UserMessagingPlatform.getConsentInformation(context).canRequestAds()

    fun checkOrRequestConsentAndInitAds(activity: Activity, userAge: Int? = null) {
        val applicationContext = activity.applicationContext
        // An unknown age is treated as not underage; 17 is underage and 18 is not.
        val isUnderage = userAge != null && userAge < 18

        // Set tag for under age of consent. false means users are not under age of consent.
        val params =
            ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(isUnderage)
                .build()

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The consent information state was updated. You are now ready to check if a form is
                // available.
                if (consentInformation.canRequestAds()) {
                    adsInitializer.initializeAds(applicationContext, userAge)
                    // Ads are initialized before the status is published, so collectors resume
                    // only after initializeAds has been called.
                    _adConsentStatusFlow.value = ConsentStatus.CONSENT_ALREADY_OBTAINED
                } else {
                    // The form is shown only if UMP says it is required; the callback also fires
                    // on error, so canRequestAds is checked again either way.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
                        // Consent gathering failed.
                        loadAndShowError?.let {
                            Timber.e("Failed gathering UMP consent -> ${it.errorCode}: ${it.message}")
                        }
                        // Consent has been gathered. Use consentInformation.canRequestAds() to check
                        if (consentInformation.canRequestAds()) {
                            adsInitializer.initializeAds(applicationContext, userAge)
                            _adConsentStatusFlow.value = ConsentStatus.CONSENT_NEWLY_OBTAINED
                        } else {
                            _adConsentStatusFlow.value = ConsentStatus.CONSENT_NOT_OBTAINED
                        }
                    }
                }
            },
            {
                // Consent gathering failed.
                Timber.e("Failed gathering UMP consent -> ${it.errorCode}: ${it.message}")
                _adConsentStatusFlow.value = ConsentStatus.CONSENT_NOT_OBTAINED
            },
        )
    }

    suspend fun handleUsersConsent(activity: Activity, onConsentNotGiven: () -> Unit) {
        // Suspends while the status is UNKNOWN or CONSENT_NOT_OBTAINED and resumes on the first
        // obtained value.
        val obtainedConsentStatus = adConsentStatusFlow.first { it.isObtained }

        // Acts only where privacy options apply and the stored strings lack purpose 1 or vendor
        // 755 consent.
        if (isAdsPrivacyOptionsRequired(activity) && !isNeededConsentGiven(activity)) {
            if (obtainedConsentStatus == ConsentStatus.CONSENT_ALREADY_OBTAINED) {
                // The strings are checked again after dismissal because the user may have changed
                // their choices in the form.
                showAdsPrivacyOptionsForm(activity) {
                    if (!isNeededConsentGiven(activity)) {
                        // user still has not given the required transparency and consent information
                        onConsentNotGiven()
                    }
                }
            } else if (obtainedConsentStatus == ConsentStatus.CONSENT_NEWLY_OBTAINED) {
                // user just saw the consent form, so the privacy options form is not shown again
                _adConsentStatusFlow.value = ConsentStatus.CONSENT_ALREADY_OBTAINED
                // Because the status was changed to ALREADY_OBTAINED just above, a later call
                // would offer the privacy options form instead.
                onConsentNotGiven()
            }
        }
    }

    fun isAdsPrivacyOptionsRequired(context: Context): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        return consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    /**
     * This allows users to later change their minds and revoke their consent if they want
     */
    fun showAdsPrivacyOptionsForm(activity: Activity, onDismiss: (() -> Unit)? = null) {
        // onDismiss runs only if the form loads; a load failure is only logged.
        UserMessagingPlatform.loadConsentForm(
            activity,
            { consentForm ->
                consentForm.show(activity) { error ->
                    error?.let {
                        Timber.e("Failed showing ads privacy options form -> ${it.errorCode}: ${it.message}")
                    }
                    // Invoked after dismissal even if showing failed.
                    onDismiss?.invoke()
                }
            },
            { error ->
                Timber.e("Failed loading ads privacy options form -> ${error.errorCode}: ${error.message}")
            },
        )
    }
}
