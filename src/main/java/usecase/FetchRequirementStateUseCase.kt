package usecase

import ads2.RequirementState
import android.content.Context
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.UserMessagingPlatform

/**
 * Whether the user must be offered a way to change their ad consent (the privacy options entry),
 * as the last consent-info update left it.
 */
class FetchRequirementStateUseCase(private val context: Context) {

    /** Left while no update has told the requirement yet. */
    fun fetchRequirementState(): Either<PrivacyOptionsRequirementStatus, RequirementState> =
        when (val status = UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus) {
            PrivacyOptionsRequirementStatus.REQUIRED -> RequirementState.Required.right()
            PrivacyOptionsRequirementStatus.NOT_REQUIRED -> RequirementState.Unrequired.right()
            PrivacyOptionsRequirementStatus.UNKNOWN -> status.left()
        }
}
