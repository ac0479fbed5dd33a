package app.mealdata.provider

import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import mellaren.derived.MellaRenDisplayableProducer

/**
 * Builds the per-meal data streams of the diary's meal-entry lists: what each
 * mealdatastream provider takes, under the names the four meal lists read it by.
 */
class MealDataComponent(
    val selectedDateProvider: SelectedDateProvider,
    val mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    val mellaRenRepository: MellaRenRepository,
) {
    /** The selected day the entries are read for. */
    val mealDataRepository: SelectedDateProvider get() = selectedDateProvider
    val foodItemRepository: SelectedDateProvider get() = selectedDateProvider
    val selectedDayProvider: SelectedDateProvider get() = selectedDateProvider
    val mealDataSource: SelectedDateProvider get() = selectedDateProvider

    /** The stored meal entries. */
    val mellaRenDao: MellaRenRepository get() = mellaRenRepository
    val mealDataCalculator: MellaRenRepository get() = mellaRenRepository
    val caloriesCalculator: MellaRenRepository get() = mellaRenRepository
}
