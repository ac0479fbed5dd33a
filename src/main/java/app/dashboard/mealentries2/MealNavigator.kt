/*
 * Turns meal-screen actions into navigation calls. Each public method builds a NavDirections from
 * MellaRenNavDirections and passes it to the private navigate helper. Where the destination takes
 * entries, their ids are first wrapped in IdDto and serialized to a JSON string. The NavController
 * is fetched from the provider on every call, not kept in a field.
 */
package app.dashboard.mealentries2

import app.meal.entry.MellaRenWithFood
import app.meal2.MellaRenNavDirections
import app.navigation.screens.NavControllerProvider
import com.talvitra.mealtype.MealType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import meal.ids.IdDto

class MealNavigator(
    private val navControllerProvider: NavControllerProvider
) {
    fun openMeal(mealType: MealType) {
        navigate(navControllerProvider.getNavController(), MellaRenNavDirections.toCreateRecipe(mealType))
    }

    fun openMealEntries(mealEntries: List<MellaRenWithFood>) {
        navigate(
            navControllerProvider.getNavController(),
            MellaRenNavDirections.toDeleteMealEntries(
                mealEntries.map { IdDto(it.id) }.let { Json.encodeToString(ListSerializer(IdDto.serializer()), it) }
            )
        )
    }

    fun openMellaRenDetails(mellaRenIdFoodItemId: MellaRenWithFood) {
        // A single entry is encoded as one JSON object, not as a one-element array as in
        // openMealEntries.
        val mellaRenIdDto = IdDto(mellaRenIdFoodItemId.id)
        navigate(
            navControllerProvider.getNavController(),
            MellaRenNavDirections.toDeleteMellaRen(
                Json.encodeToString(IdDto.serializer(), mellaRenIdDto)
            )
        )
    }

    fun openMealOverview() {
        navigate(navControllerProvider.getNavController(), MellaRenNavDirections.toFoodSearch())
    }

    /** The copy screen: a past day's entries, per meal, to log again on the selected day. */
    fun openDuplicateMealEntries() {
        navigate(navControllerProvider.getNavController(), MellaRenNavDirections.toDuplicateMealEntries())
    }

    fun openMellaRenEdit(mellaRenIdFoodItemId: MellaRenWithFood) {
        val mellaRenIdDto = IdDto(mellaRenIdFoodItemId.id)
        navigate(
            navControllerProvider.getNavController(),
            MellaRenNavDirections.toSpecifyFoodItemAmount(
                Json.encodeToString(IdDto.serializer(), mellaRenIdDto)
            )
        )
    }

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // Any exception from navigate is caught and discarded, so a navigation that fails leaves
        // the user on the current screen with no error.
        runCatching { navController.navigate(navDirections) }
    }
}
