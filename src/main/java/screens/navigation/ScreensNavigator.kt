/*
 * Moves between activity screens using nav controllers from the provider. Two methods navigate
 * without arguments, one on the fragment's own controller and one on the parent's.
 * toSpecifyOrProvideDuration first builds an ActivityState from the activity and the latest body
 * weight, serializes it to JSON and passes that string as the navigation argument on the parent
 * controller. navigateTo swallows navigation exceptions, so a navigation failure never shows in
 * the returned Result.
 */
package screens.navigation

import app.activity.Activity
import activity.model.ActivityState
import activity.model.ActivityStateProducer
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.activity.serialization.ActivityIdStateDto
import app.navigation.screens.FragmentNavControllerProvider
import app.userdata.usecases.WeightMostRecentPresenter
import arrow.core.raise.result
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.serialization.json.Json
import app.modifyactivity.ModifyActivityFragmentDirections

internal class ScreensNavigator(
    private val activityStateProducer: ActivityStateProducer,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val navControllerProvider: FragmentNavControllerProvider
) {

    fun navigateToSpecifyDuration() {
        val navDirections: NavDirections = ActivityNavigation.getDefaultDirections()
        navControllerProvider.fragmentNavController.navigateTo(navDirections)
    }

    fun navigateToProvideDuration() {
        val navDirections = ModifyActivityFragmentDirections.actionWithoutArgs()
        navControllerProvider.parentFragmentNavController.navigateTo(navDirections)
    }

    suspend fun toSpecifyOrProvideDuration(activity: Activity): Result<Unit> {
        return result {
            // bind stops the block on failure, so nothing navigates when the state cannot be
            // produced.
            val activityState = state(activity).bind()

            val activityIdStateDto = ActivityIdStateDto(activityState)

            val navDirections = ModifyActivityFragmentDirections.actionToProvideActivityDuration(
                Json.encodeToString(ActivityIdStateDto.serializer(), activityIdStateDto)
            )
            navControllerProvider.parentFragmentNavController.navigateTo(navDirections)
        }
    }

    // Produces the activity state for the most recent body weight.
    private suspend fun state(activity: Activity): Result<ActivityState> {
        // Exceptions from the presenter, the producer or first, including an empty flow, become a
        // failed Result.
        return runCatching {
            // first takes only the earliest produced state and then stops collecting.
            weightMostRecentPresenter().mapLatest { weight ->
                activityStateProducer.produce(activity, weight)
            }.first()
        }
    }

    private fun NavController.navigateTo(navDirections: NavDirections) {
        runCatching {
            navigate(navDirections)
        }
    }
}
