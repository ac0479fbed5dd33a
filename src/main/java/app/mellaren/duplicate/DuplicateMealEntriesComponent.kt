package app.mellaren.duplicate

import app.mellaren.fetch.MealEntriesByDateUseCase
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

/**
 * Builds the per-meal duplicate use cases of the diary's meal-entry lists: what each
 * duplicateusecase class takes, under the names the four meal lists read it by.
 */
class DuplicateMealEntriesComponent(
    val mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    val mellaRenRepository: MellaRenRepository,
    val selectedDateProvider: SelectedDateProvider,
) {
    /** Reads the entries of the day to copy from. */
    val mealEntriesRepository: MealEntriesByDateUseCase get() = mealEntriesByDateUseCase

    /** Stores the copies. */
    val breakfastMealEntriesRepository: MellaRenRepository get() = mellaRenRepository
    val lunchMealEntries: MellaRenRepository get() = mellaRenRepository
    val dinnerMealEntriesRepository: MellaRenRepository get() = mellaRenRepository
    val snackDao: MellaRenRepository get() = mellaRenRepository

    /** The day the copies are stored on. */
    val dispatcherProvider: SelectedDateProvider get() = selectedDateProvider
    val schedulerProvider: SelectedDateProvider get() = selectedDateProvider
}
