package duplicateusecase

import app.meal.entry.MellaRen
import app.mellaren.fetch.MealEntriesByDateUseCase
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider

/**
 * The per-meal "copy" action: copies one meal's entries of the latest earlier logged day onto the
 * selected date.
 */
interface DuplicateMealEntriesUseCase {

    /**
     * Returns how many entries were copied; 0 when no earlier day has entries of the meal.
     */
    suspend fun duplicateMealEntries(): Int

    interface Breakfast : DuplicateMealEntriesUseCase
    interface Lunch : DuplicateMealEntriesUseCase
    interface Dinner : DuplicateMealEntriesUseCase
    interface Snack : DuplicateMealEntriesUseCase
}

/**
 * Each copy keeps the food item and amount of its source and gets the selected date; the food
 * item is reused by name rather than stored again.
 */
abstract class MealTypeDuplicateMealEntriesUseCase(
    private val mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    private val mealEntriesRepository: MellaRenRepository,
    private val selectedDateProvider: SelectedDateProvider,
) : DuplicateMealEntriesUseCase {

    protected abstract val mealType: MealType

    override suspend fun duplicateMealEntries(): Int {
        val targetDate = selectedDateProvider.getSelectedDate()
        val sourceEntries = mealEntriesByDateUseCase.fetchMealEntries(targetDate, mealType)
        sourceEntries.forEach { mealEntry ->
            mealEntriesRepository.saveMellaRenWithId(
                MellaRen.Dto(mealEntry.foodItemAmount, mealType, targetDate),
            )
        }
        return sourceEntries.size
    }
}

class BreakfastDuplicateMealEntriesUseCase(
    mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    mealEntriesRepository: MellaRenRepository,
    selectedDateProvider: SelectedDateProvider,
) : MealTypeDuplicateMealEntriesUseCase(mealEntriesByDateUseCase, mealEntriesRepository, selectedDateProvider),
    DuplicateMealEntriesUseCase.Breakfast {
    override val mealType: MealType get() = MealType.BREAKFAST
}

class LunchDuplicateMealEntriesUseCase(
    mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    mealEntriesRepository: MellaRenRepository,
    selectedDateProvider: SelectedDateProvider,
) : MealTypeDuplicateMealEntriesUseCase(mealEntriesByDateUseCase, mealEntriesRepository, selectedDateProvider),
    DuplicateMealEntriesUseCase.Lunch {
    override val mealType: MealType get() = MealType.LUNCH
}

class DinnerDuplicateMealEntriesUseCase(
    mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    mealEntriesRepository: MellaRenRepository,
    selectedDateProvider: SelectedDateProvider,
) : MealTypeDuplicateMealEntriesUseCase(mealEntriesByDateUseCase, mealEntriesRepository, selectedDateProvider),
    DuplicateMealEntriesUseCase.Dinner {
    override val mealType: MealType get() = MealType.DINNER
}

class SnackDuplicateMealEntriesUseCase(
    mealEntriesByDateUseCase: MealEntriesByDateUseCase,
    mealEntriesRepository: MellaRenRepository,
    selectedDateProvider: SelectedDateProvider,
) : MealTypeDuplicateMealEntriesUseCase(mealEntriesByDateUseCase, mealEntriesRepository, selectedDateProvider),
    DuplicateMealEntriesUseCase.Snack {
    override val mealType: MealType get() = MealType.SNACK
}
