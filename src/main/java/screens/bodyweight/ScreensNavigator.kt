/*
 * Drives navigation away from the body-weight screen through the controller from
 * NavControllerProvider. toCreateBodyWeight asks the use case for an id and then either opens the
 * modify action with the id as JSON, or opens the error page when the fetch fails.
 * navigateToCreateBodyWeight opens the create form directly.
 */
package screens.bodyweight

import app.navigation.screens.NavControllerProvider
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import bodyweight.serialization.BodyWeightWrapper
import kotlinx.serialization.json.Json
import androidx.navigation.NavController
import androidx.navigation.NavDirections

class ScreensNavigator(
    private val fetchBodyWeightIdSelectedDateUseCase: FetchBodyWeightSelectedDateUseCase,
    private val navControllerProvider: NavControllerProvider
) {
    /**
     * Any exception thrown by navigate is caught and dropped, so a failed navigation leaves the
     * user on the current screen.
     */
    private fun navController(navController: NavController, navDirections: NavDirections) {
        runCatching { navController.navigate(navDirections) }
    }

    /**
     * The controller is read before the suspending fetch, so navigation uses the controller
     * current at call time.
     */
    suspend fun toCreateBodyWeight() {
        val navController = navControllerProvider.navController
        val fetchResult = fetchBodyWeightIdSelectedDateUseCase.fetchBodyWeightId()
        // A Result is either success or failure, so exactly one of the two branches below runs.
        if (fetchResult.isSuccess) {
            // The id is handed to the destination as its JSON form
            val jsonString = Json.encodeToString(
                BodyWeightWrapper.serializer(),
                BodyWeightWrapper(fetchResult.getOrThrow()),
            )
            val actionToModifyBodyWeight = BodyWeightFragmentDirections.actionToModifyBodyWeight(bodyWeightId = jsonString)
            // This call is not wrapped in runCatching, so an exception from navigate reaches the
            // caller.
            navController.navigate(actionToModifyBodyWeight)
        }
        // A failed fetch sends the user to the error page through the exception-catching wrapper.
        if (fetchResult.exceptionOrNull() != null) {
            navController(navController, BodyWeightFragmentDirections.actionToErrorPage())
        }
    }

    fun navigateToCreateBodyWeight() {
        val navController = navControllerProvider.navController
        val navDirections = BodyWeightFragmentDirections.actionToCreateBodyWeightForm()
        navController(navController, navDirections)
    }
}
