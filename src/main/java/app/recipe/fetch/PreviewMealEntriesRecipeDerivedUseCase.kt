/*
 * Previews meal entries for a recipe's portions on the currently selected date and meal type. It
 * takes only the first value the DAO stream emits. runCatching turns any exception into a failed
 * Result.
 */
package app.recipe.fetch

import app.recipe.derived.RecipeDerived
import app.recipe.RecipePortions
import app.recipe.dao.RecipeFoodItemsDao
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first

class PreviewMealEntriesRecipeDerivedUseCase(
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
    private val selectedDateProvider: SelectedDateProvider,
) {
    suspend operator fun invoke(
        mealType: MealType,
        recipePortions: RecipePortions,
    ): Result<RecipeDerived> = runCatching {
        // The date is read once per call, so later selection changes do not affect this preview.
        val selectedDate = selectedDateProvider.selectedDate
        // Per-serving amounts are passed separately, alongside the portions they come from.
        val amountsPerServing = recipePortions.amountsPerServing
        recipeFoodItemsDao.previewMealEntries(
            recipePortions = recipePortions,
            amountsPerServing = amountsPerServing,
            selectedDate = selectedDate,
            mealType = mealType,
        ).first()
    }
}
