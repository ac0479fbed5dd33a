/*
 * Moves between the app's main screens using the nav controller fetched from the provider on each
 * call. Most methods take two steps: they first navigate to a global destination, then take an
 * action that must exist on that destination. Creating a body weight suspends between the steps
 * while the selected date's body weight id is fetched.
 */
package app.navigation.screens

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.activities.ActionAttributions
import app.activities.AddRecipeDirections
import app.activities.ModifyBodyWeightDirections
import app.activities.NavGraphDirections
import app.activities.WeightEntryDirections
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import bodyweight.serialization.BodyWeightWrapper
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class ScreensNavigator(
    private val fetchBodyWeightIdSelectedDateUseCase: FetchBodyWeightSelectedDateUseCase,
    private val navControllerProvider: NavControllerProvider,
) {
    /**
     * Any exception from navigate, such as an action unknown from the current destination, is
     * caught and dropped.
     */
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        runCatching { navigate(navDirections) }
    }

    fun navigateToDashboard() {
        navControllerProvider.navController.navigateSafely(ActionAttributions.toDashboard())
    }

    fun navigateToOnboarding() {
        navControllerProvider.navController.apply {
            navigate(ActionAttributions.toHome())

            // Runs from the home destination reached by the previous call.
            navigate(NavGraphDirections.action())
        }
    }

    suspend fun toCreateBodyWeight() {
        navControllerProvider.navController.apply {
            navigate(ActionAttributions.toCreateBodyWeight())

            // On success, the id is wrapped and passed as JSON text in the argument; on failure,
            // the default action opens the screen without an id.
            fetchBodyWeightIdSelectedDateUseCase.fetchBodyWeightId()
                .onSuccess {
                    navigate(
                        ModifyBodyWeightDirections.actionToModifyBodyWeight(
                            Json.encodeToString(
                                BodyWeightWrapper(stringBodyWeightId = it),
                            ),
                        ),
                    )
                }
                .onFailure { navigate(ModifyBodyWeightDirections.defaultAction()) }
        }
    }

    fun navigateToHome() {
        navControllerProvider.navController.apply {
            navigate(ActionAttributions.toHome())
        }
    }

    fun navigateToAddRecipe() {
        navControllerProvider.navController.apply {
            navigate(ActionAttributions.toAddRecipe())

            navigate(AddRecipeDirections.toSpecifyRecipePortions())
        }
    }

    fun navigateToWeightEntry() {
        navControllerProvider.navController.apply {
            navigate(ActionAttributions.toWeightEntry())

            navigate(WeightEntryDirections.toWeightEntryGraph())
        }
    }
}
