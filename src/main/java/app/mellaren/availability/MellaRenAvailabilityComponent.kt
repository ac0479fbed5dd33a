package app.mellaren.availability

import calendar.state.DayLabelMapper
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

/**
 * Builds the per-meal availability streams of the diary's meal-entry lists: what each
 * availability provider takes, under the names the four meal lists read it by.
 */
class MellaRenAvailabilityComponent(
    val dayLabelMapper: DayLabelMapper,
    val selectedDateProvider: SelectedDateProvider,
    val availabilityDao: MellaRenRepository,
) {
    /** Labels the day the entries can be copied from. */
    val userSettingsRepository: DayLabelMapper get() = dayLabelMapper
    val accountRepository: DayLabelMapper get() = dayLabelMapper
    val availabilitySource: DayLabelMapper get() = dayLabelMapper

    /** The selected day. */
    val dispatcherProvider: SelectedDateProvider get() = selectedDateProvider
    val schedulerProvider: SelectedDateProvider get() = selectedDateProvider

    /** The stored meal entries. */
    val mellaRenAvailabilityCalculator: MellaRenRepository get() = availabilityDao
    val availabilityRepository: MellaRenRepository get() = availabilityDao
}
