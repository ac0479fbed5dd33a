package app.data

import app.macros.Availability
import app.macros.MacrosAmounts
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Reads the nutrition limits (nutrition_limit). A limit applies from its start date until the
 * start date of the next one, so the limit for a date is the latest one starting on or before it.
 */
interface BribeRexDao {

    /**
     * Available when a limit applies on [localDate].
     */
    fun availabilityFor(localDate: LocalDate): Flow<Availability>

    /**
     * The limit that applies on [localDate], or null before the first one.
     */
    fun bribeRexFor(localDate: LocalDate): Flow<MacrosAmounts?>
}
