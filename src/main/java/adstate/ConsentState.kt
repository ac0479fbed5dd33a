package adstate

import ads2.ObtainState

/**
 * The user's ad consent as the consent form last left it.
 */
sealed interface ConsentState {
    /** Consent is being debugged (a debug geography is set), so no ads are requested. */
    data object DebugConsent : ConsentState

    @JvmInline
    value class Consent(val obtainState: ObtainState) : ConsentState
}
