package navigation

import androidx.navigation.NavController
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import app.meal2.MellaRenNavDirections
import app.navigation.screens.NavControllerProvider
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import servings.macrosOf
import com.talvitra.R

/**
 * The activity-level navigator of the diary's screens.
 */
class ScreensNavigator(
    private val fetchBodyWeightSelectedDateUseCase: FetchBodyWeightSelectedDateUseCase,
    private val navControllerProvider: NavControllerProvider
) {
    private val navController: NavController
        get() = navControllerProvider.navController

    /** An action the current destination doesn't offer is ignored. */
    private fun navigate(directions: NavDirections) {
        runCatching { navController.navigate(directions) }
    }

    fun navigateToFoodItem() = navigate(MellaRenNavDirections.toFoodSearch())

    /** The daily goal's set-up, from its first step: the profile's onboarding. */
    fun navigateToCreateBribeRex() = navigate(app.activities.NavGraphDirections.action())

    /** The daily goal's calories and macro split, to change or reset them. */
    fun navigateToBribeRex() = navigate(ActionOnlyNavDirections(R.id.bribeRexCaloriesFragment))

    /** The set-up step after the current one; height, weight and weight progression in the chosen unit system. */
    suspend fun navigateToNextBribeRexStep() {
        val next = when (navController.currentDestination?.id) {
            R.id.onboardingFragment -> R.id.bribeRexGenderFragment
            R.id.bribeRexGenderFragment -> if (isImperial()) R.id.bribeRexHeightFeetFragment else R.id.bribeRexHeightFragment
            R.id.bribeRexHeightFragment, R.id.bribeRexHeightFeetFragment ->
                if (isImperial()) R.id.bribeRexWeightPoundsFragment else R.id.bribeRexWeightFragment
            R.id.bribeRexWeightFragment, R.id.bribeRexWeightPoundsFragment -> R.id.bribeRexActivityLevelFragment
            R.id.bribeRexActivityLevelFragment -> R.id.bribeRexGoalFragment
            R.id.bribeRexGoalFragment ->
                if (isImperial()) R.id.bribeRexWeightProgressionPoundsFragment else R.id.bribeRexWeightProgressionFragment
            R.id.bribeRexWeightProgressionFragment, R.id.bribeRexWeightProgressionPoundsFragment -> R.id.bribeRexCaloriesFragment
            else -> return
        }
        navigate(ActionOnlyNavDirections(next))
    }

    /** The activity levels explained, with a link to read more. */
    fun navigateToDescription(description: String) {
        runCatching {
            navController.navigate(R.id.descriptionFragment, android.os.Bundle().apply { putString("activityLevelDescription", description) })
        }
    }

    /** Opens the step that records [favorite] on the selected day; it needs the activity's state. */
    fun navigateToActivity(favorite: product.Activity4) {
        val state = favorite as? activity.ActivityIdState ?: return
        navigate(
            app.navigation.duration.DurationNavActions.provideActivityDuration(
                kotlinx.serialization.json.Json.encodeToString(
                    app.activity.serialization.ActivityIdStateDto.serializer(),
                    app.activity.serialization.ActivityIdStateDto(state)
                )
            )
        )
    }

    /**
     * The next step of the create-activity flow: from the name to the body weight (in pounds when
     * the chosen unit system is imperial), then the duration and the calories; from the calories,
     * where the activity was just stored, out of the flow to the screen that opened it.
     */
    suspend fun navigateForward() {
        when (navController.currentDestination?.id) {
            R.id.activityNameFragment -> navigate(
                ActionOnlyNavDirections(
                    if (isImperial()) R.id.action_activityName_to_activityWeightPounds
                    else R.id.action_activityName_to_activityWeight
                )
            )
            R.id.activityWeightFragment, R.id.activityWeightPoundsFragment ->
                navigate(ActionOnlyNavDirections(R.id.action_activityWeight_to_activityDuration))
            R.id.activityDurationFragment -> navigate(ActionOnlyNavDirections(R.id.action_activityDuration_to_activityCalories))
            R.id.activityCaloriesFragment -> close()
        }
    }

    /** The step that asks the body weight the activity calories are worked out at, in pounds when imperial. */
    suspend fun navigateToProvideWeight() {
        navigate(ActionOnlyNavDirections(if (isImperial()) R.id.action_to_provide_weight_pounds else R.id.action_to_provide_weight))
    }

    private suspend fun isImperial(): Boolean {
        val application = navController.context.applicationContext as? com.talvitra.TalvitraApplication
        val unitSystem = application?.appContainer?.fetchUnitSystemStateUseCase()?.invoke()
        return (unitSystem as? common.result.ResultSuccess)?.value == unitsystem.UnitSystem.Imperial
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /** Explains why the body weight is asked: the calories per minute are computed from it. */
    fun navigateToHelp() {
        androidx.appcompat.app.AlertDialog.Builder(navController.context)
            .setTitle(R.string.create_activity_help)
            .setMessage(R.string.create_activity_help_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Leaves the create-activity flow, or the create-food-item (by hand or for a barcode) or create-ingredient steps, back to the screen that opened it. */
    fun close() {
        listOf(R.id.activityNameFragment, R.id.createFoodItemFragment, R.id.createFoodItemBarcodeFragment, R.id.createIngredientFragment, R.id.createIngredientBarcodeFragment)
            .firstOrNull { navController.popBackStack(it, true) }
    }

    /** The controller of the steps the current destination hosts (the create-food-item steps), if it hosts any. */
    private val stepsNavController: NavController?
        get() = (navControllerProvider.navHostFragment.childFragmentManager.primaryNavigationFragment as? NavHostFragment)?.navController

    /** The create-food-item steps: from the serving on to the nutrition facts. */
    fun navigateToNextScreen() {
        stepsNavController?.let { runCatching { it.navigate(R.id.action_to_next_screen) } }
    }

    /** The create-food-item steps: back to typing the serving. */
    fun navigateToPreviousScreen() {
        stepsNavController?.let { runCatching { it.navigate(R.id.action_to_previous_screen) } }
    }

    /** Starts the create-activity flow over from its first step, the name. */
    fun reset() {
        navController.popBackStack(R.id.activityNameFragment, false)
    }

    /** Back one of the create-food-item steps while there is one to go back to, else up. */
    fun navigateBack() {
        val steps = stepsNavController
        if (steps?.previousBackStackEntry != null) steps.popBackStack() else navController.navigateUp()
    }

    fun dismiss() {
        navController.popBackStack()
    }

    /** The store page of [product], in the browser: the affiliate link the catalogue names. */
    fun toProduct(product: model.Product) = openUrl(product.store.url)

    /** The page of the product whose store address is [productId], in the browser. */
    fun toProductDetails(productId: String) = openUrl(productId)

    /** Enters a catalogue product's food item in the diary: the amount step, with its macros' calories. */
    fun toNutritionalValues(foodItem: app.food.FoodItem) {
        val details = details.FoodItemDetails.Plain(foodItem, foodItem.macrosOf())
        navigate(
            app.food.screens.FoodItemDirections.provideFoodItemMacrosAction(
                kotlinx.serialization.json.Json.encodeToString(
                    food.serialization.FoodItemMacrosCaloriesDto.serializer(), food.serialization.FoodItemMacrosCaloriesDto(details)
                )
            )
        )
    }

    private fun openUrl(url: String) {
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
        runCatching { navController.context.startActivity(intent) }
    }
}
