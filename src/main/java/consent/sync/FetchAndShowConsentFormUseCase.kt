package consent.sync

import ads.stream.ConsentStateStreamProvider
import ads2.ObtainState
import adstate.ConsentState
import android.app.Activity
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Brings the user's consent information up to date, shows the consent form when the user's region
 * requires one, and publishes the outcome to the consent stream that the ads wait on.
 */
class FetchAndShowConsentFormUseCase(
    private val activity: Activity,
    private val consentStateStreamProvider: ConsentStateStreamProvider,
) {
    private val consentInformation: ConsentInformation
        get() = UserMessagingPlatform.getConsentInformation(activity)

    /**
     * Right once the form is settled; Left with the form error when the update or the form failed,
     * in which case no consent state is published.
     */
    suspend operator fun invoke(): Either<FormError, Unit> {
        val updateError = requestConsentInfoUpdate()
        if (updateError != null) return updateError.left()
        val formError = loadAndShowConsentFormIfRequired()
        if (formError != null) return formError.left()
        consentStateStreamProvider.emitConsentState(ConsentState.Consent(obtainState()))
        return Unit.right()
    }

    private fun obtainState(): ObtainState =
        if (consentInformation.canRequestAds()) ObtainState.Obtained else ObtainState.Unobtained

    private suspend fun requestConsentInfoUpdate(): FormError? = suspendCancellableCoroutine { continuation ->
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { continuation.resume(null) },
            { formError -> continuation.resume(formError) },
        )
    }

    private suspend fun loadAndShowConsentFormIfRequired(): FormError? = suspendCancellableCoroutine { continuation ->
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
            continuation.resume(formError)
        }
    }
}
