// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform),
// which is not served here. With no consent server to ask, every consent-info update answers that
// this user needs no consent and no privacy-options entry, and no form is ever shown.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private var consentInformation: ConsentInformation? = null

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        consentInformation ?: ConsentInformation().also { consentInformation = it }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }

    /** No form is required, so the listener is told at once, with no error. */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

class ConsentInformation internal constructor() {

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    var consentStatus: Int = ConsentStatus.UNKNOWN
        private set

    var privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        private set

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        consentStatus = ConsentStatus.NOT_REQUIRED
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED
        onSuccess.onConsentInfoUpdateSuccess()
    }

    fun canRequestAds(): Boolean =
        consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

class FormError(val errorCode: Int, val message: String)
