package app.clock

import app.resource.tickerFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Ticks come one period apart after the first, ten seconds by default.
 */
class ClockProvider(period: Duration = 10.seconds) {

    // Emits once right away, before the ticker's own emissions
    private val clock = tickerFlow(period).onStart { emit(Unit) }

    fun getClock(): Flow<Unit> {
        return clock
    }
}
