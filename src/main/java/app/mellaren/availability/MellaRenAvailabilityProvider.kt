package app.mellaren.availability

import calendar.state.DayLabel
import kotlinx.coroutines.flow.Flow

/**
 * For an empty meal of the selected day: the label of the day its entries can be copied from, or
 * NoDayLabel when there is nothing to offer.
 */
interface MellaRenAvailabilityProvider {
    val mellaRenAvailabilityStream: Flow<DayLabel>
}
