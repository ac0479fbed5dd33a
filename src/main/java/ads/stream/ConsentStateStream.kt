package ads.stream

import Bk.i_2
import adstate.ConsentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ConsentStateStreamProvider {
    /**
     * With replay 1, a new collector gets the latest consent. Before the first emit, consent
     * collectors receive nothing.
     */
    private val consentStateChannel: MutableSharedFlow<ConsentState> = MutableSharedFlow(replay = 1)

    val consentStateFlow: Flow<ConsentState> = i_2.o(i_2.t(i_2.b(consentStateChannel)))

    suspend fun emitConsentState(consentState: ConsentState) {
        consentStateChannel.emit(consentState)
    }
}
