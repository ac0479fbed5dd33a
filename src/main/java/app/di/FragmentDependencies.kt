package app.di

import activity.calories.ActivityCaloriesNavigator
import activity.fetch.ActivityPresenter
import activity.fetch.CreateActivityPresenter
import activity.model.ActivityStateProducer
import activity.overview.ActivityOverviewNavigator
import activity.records.ActivityRecordsNavigator
import activity.screens.ActivityScreensNavigator
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import app.activity.usecase.UpdateActivityUseCase
import app.activity.usecases.UpsertActivityUseCase
import app.chart.ChartRendererCreator
import app.coroutine.scope.ClosableCoroutineScope
import app.coroutine.scope.ClosableCoroutineScopeImpl
import app.fooditem.fetch.CreateFoodItemPresenter
import app.modifyactivity.ModifyActivityViewMvcFactory
import app.navigation.screens.FragmentNavControllerProvider
import app.recipes.nutritionfacts.ViewMvcFactory
import app.userdata.usecases.WeightMostRecentPresenter
import fooditem.create.CreateFoodItemBarcodeUseCase
import fooditem.create.CreateFoodItemServingUseCase
import zenlavo.IngredientAmountViewMvcFactory
import ingredients.navigation.IngredientNavigator
import navigation.NavigationHelper
import nutritionfacts.FoodItemAmountViewMvcFactory
import nutritionfacts.navigation.NutritionFactsNavigator
import recipes.details.RecipeDetailsNavigator
import recipes.list.RecipeListNavigator
import recipes.search.RecipeSearchNavigator
import screens.navigation.ScreensNavigator
import analytics.Analytics
import settings.Settings
import items.ItemViewMvcFactory
import items.goal.GoalProvider
import items.screens.ItemScreensNavigator
import items.today.TodayProvider
import goals.GoalsViewMvc
import chart.renderer.ChartRendererFactory
import kotlin.coroutines.CoroutineContext as i_2
import kotlinx.coroutines.CoroutineScope as Q_2

/**
 * Each lazy val is built on first access and then reused for this instance. Each get function
 * either returns the component's own object or builds a new one on every call.
 */
class FragmentDependencies(
    private val fragment: Fragment,
    private val presentationModule: FragmentComponent
) {

    /**
     * Built from the component's scopeContext. With the default lazy mode, concurrent first reads
     * still create only one scope.
     */
    val closableCoroutineScope: ClosableCoroutineScope by lazy {
        ClosableCoroutineScopeImpl(getSettingsRepo())
    }

    private fun getPresentationSettings(): ActivityStateProducer {
        return presentationModule.activityStateProducer
    }

    private fun getPreferencesRepo(): ChartRendererFactory {
        return presentationModule.chartRendererFactory
    }

    /**
     * A new ChartRendererCreator per call, so no two view factories share one.
     */
    private fun createItemFactory() = ChartRendererCreator(
        inflater = getInflater(),
        uiTheme = getPreferencesRepo()
    )

    /**
     * Read at call time, not at construction, so callers need the fragment attached to its host.
     */
    private fun getInflater(): LayoutInflater {
        return fragment.layoutInflater
    }

    /**
     * Shares the component's producer and presenter with dashboardProvider, but gets its own nav
     * controller provider.
     */
    val activityScreensNavigator: ActivityScreensNavigator by lazy {
        ActivityScreensNavigator(
            getPresentationSettings(),
            getUserSession(),
            createNavControllerProvider()
        )
    }

    // A new provider is created for every consumer.
    private fun createNavControllerProvider(): FragmentNavControllerProvider {
        // Each provider holds this fragment together with the component's navControllerHost.
        return FragmentNavControllerProvider(fragment, presentationModule.navControllerHost)
    }

    /**
     * All navigators below are created once per instance, each with a provider of its own.
     */
    val navigationHelper: NavigationHelper by lazy {
        NavigationHelper(createNavControllerProvider())
    }

    private fun getSettingsRepo(): i_2 {
        return presentationModule.scopeContext
    }
    val activityOverviewNavigator: ActivityOverviewNavigator by lazy {
        ActivityOverviewNavigator(createNavControllerProvider())
    }
    val activityRecordsNavigator: ActivityRecordsNavigator by lazy {
        ActivityRecordsNavigator(createNavControllerProvider())
    }
    val activityCaloriesNavigator: ActivityCaloriesNavigator by lazy {
        ActivityCaloriesNavigator(createNavControllerProvider())
    }
    val recordsProvider: app.nav.Navigator by lazy {
        app.nav.Navigator(createNavControllerProvider())
    }

    private fun getUserSession(): WeightMostRecentPresenter {
        return presentationModule.weightMostRecentPresenter
    }

    /**
     * Returns a new GoalsViewMvc on each call.
     */
    fun getResourceProvider(): GoalsViewMvc {
        return GoalsViewMvc(
            inflater = getInflater()
        )
    }

    /**
     * These pass-throughs return the component's objects, so their lifetime is the component's,
     * not this fragment's.
     */
    fun getStepsRepository(): CreateFoodItemBarcodeUseCase {
        return presentationModule.createFoodItemBarcodeUseCase
    }
    fun getAuthService(): CreateFoodItemPresenter {
        return presentationModule.createFoodItemPresenter
    }


    fun getUserRepository(): CreateFoodItemServingUseCase {
        return presentationModule.createFoodItemServingUseCase
    }

    /**
     * Each of these factory getters builds a new factory on every call.
     */
    fun getChartDataFactory(): IngredientAmountViewMvcFactory {
        return IngredientAmountViewMvcFactory(createItemFactory())
    }

    fun getDayDataFactory(): FoodItemAmountViewMvcFactory {
        return FoodItemAmountViewMvcFactory(createItemFactory())
    }

    fun getWeekDataFactory(): ViewMvcFactory {
        return ViewMvcFactory(createItemFactory())
    }

    fun getItemViewMvcFactory(): ItemViewMvcFactory {
        return ItemViewMvcFactory(createItemFactory())
    }

    fun getPreferences(): Q_2 {
        return presentationModule.preferences
    }

    fun getAnalytics(): Analytics {
        return presentationModule.analytics
    }

    fun getUnitsProvider(): CreateActivityPresenter {
        return presentationModule.createActivityPresenter
    }

    /**
     * New factory per call, using the fragment's inflater at that moment.
     */
    fun getHistoryProvider(): ModifyActivityViewMvcFactory {
        return ModifyActivityViewMvcFactory(
            layoutInflater = getInflater()
        )
    }

    fun getSettings(): Settings {
        return presentationModule.settings
    }

    fun getProfileProvider(): ActivityPresenter {
        return presentationModule.activityPresenter
    }

    fun getWeightProvider(): UpdateActivityUseCase {
        return presentationModule.updateActivityUseCase
    }

    fun getNotificationProvider(): UpsertActivityUseCase {
        return presentationModule.upsertActivityUseCase
    }

    val dashboardProvider: ScreensNavigator by lazy {
        ScreensNavigator(
            getPresentationSettings(),
            getUserSession(),
            createNavControllerProvider()
        )
    }

    val itemScreensNavigator: ItemScreensNavigator by lazy {
        ItemScreensNavigator(createNavControllerProvider())
    }

    val todayProvider: TodayProvider by lazy {
        TodayProvider(createNavControllerProvider())
    }

    val goalProvider: GoalProvider by lazy {
        GoalProvider(createNavControllerProvider())
    }

    val nutritionFactsNavigator: NutritionFactsNavigator by lazy {
        NutritionFactsNavigator(createNavControllerProvider())
    }

    val homeNavigator: app.navigation.home.HomeNavigator by lazy {
        app.navigation.home.HomeNavigator(createNavControllerProvider())
    }

    val foodNavigator: app.nav.food.FoodNavigator by lazy {
        app.nav.food.FoodNavigator(createNavControllerProvider())
    }

    val recipeSearchNavigator: RecipeSearchNavigator by lazy {
        RecipeSearchNavigator(createNavControllerProvider())
    }

    val recipeDetailsNavigator: RecipeDetailsNavigator by lazy {
        RecipeDetailsNavigator(createNavControllerProvider())
    }

    val recipeListNavigator: RecipeListNavigator by lazy {
        RecipeListNavigator(createNavControllerProvider())
    }

    /**
     * Fully qualified because another RecipeNavigator, from app.nav.recipe, is also held here.
     */
    val recipeNavigator: app.navigation.recipe.RecipeNavigator by lazy {
        app.navigation.recipe.RecipeNavigator(createNavControllerProvider())
    }

    val ingredientNavigator: IngredientNavigator by lazy {
        IngredientNavigator(createNavControllerProvider())
    }

    val navRecipeNavigator: app.nav.recipe.RecipeNavigator by lazy {
        app.nav.recipe.RecipeNavigator(createNavControllerProvider())
    }
}
