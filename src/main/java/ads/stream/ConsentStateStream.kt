/*
 * Holds the latest consent state in a replaying shared flow and exposes it with consecutive
 * repeats filtered out.
 */
package ads.stream

import adstate.ConsentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class ConsentStateStreamProvider {
    /**
     * replay = 1 hands each new collector the most recent state, so a stream started after an
     * emission still sees it.
     */
    private val consentStateChannel: MutableSharedFlow<ConsentState> = MutableSharedFlow(replay = 1)

    val consentStateFlow: Flow<ConsentState> = consentStateChannel.asSharedFlow().distinctUntilChanged().conflate()

    suspend fun emitConsentState(consentState: ConsentState) {
        consentStateChannel.emit(consentState)
    }
}
