/*
 * Supplies a fragment's screens with their collaborators: some are handed through from the
 * FragmentComponent, others are built around the fragment's layout inflater and a nav-controller
 * provider. The lazy properties (coroutine scope and navigators) are built once per
 * FragmentDependencies instance, on first read, and every later read returns that same object. The
 * factory getters construct a new object on each call. The plain getters just relay whatever the
 * component holds. Each navigator is built over its own FragmentNavControllerProvider, which pairs
 * the fragment with the component's nav controller host.
 */
package app.di

import activity.fetch.ActivityPresenter
import activity.fetch.CreateActivityPresenter
import activity.model.ActivityStateProducer
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import app.activity.usecase.UpdateActivityUseCase
import app.activity.usecases.UpsertActivityUseCase
import app.chart.ChartRendererCreator
import app.coroutine.scope.ClosableCoroutineScope
import app.coroutine.scope.ClosableCoroutineScopeImpl
import app.modifyactivity.ModifyActivityViewMvcFactory
import app.navigation.screens.FragmentNavControllerProvider
import app.recipes.nutritionfacts.ViewMvcFactory
import app.userdata.usecases.WeightMostRecentPresenter
import fooditem.create.CreateFoodItemBarcodeUseCase
import fooditem.create.CreateFoodItemServingUseCase
import zenlavo.IngredientAmountViewMvcFactory
import navigation.NavigationHelper
import nutritionfacts.FoodItemAmountViewMvcFactory
import screens.navigation.ScreensNavigator
import chart.ChartRendererFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * The fragment supplies only the layout inflater and the host side of navigation; every other
 * dependency comes from presentationModule.
 */
internal class FragmentDependencies(
    private val fragment: Fragment,
    private val presentationModule: FragmentComponent
) {

    /**
     * The scope's coroutine context is the component's scopeContext; because the property is lazy,
     * all readers share a single scope instance.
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
     * Each call builds a fresh ChartRendererCreator from the fragment's inflater and the
     * component's chart renderer factory, so the three view-factory getters never share a creator.
     */
    private fun createItemFactory() = ChartRendererCreator(
        layoutInflater = getInflater(),
        chartRendererFactory = getPreferencesRepo()
    )

    private fun getInflater(): LayoutInflater {
        return fragment.layoutInflater
    }

    // A new provider is created for every consumer.
    private fun createNavControllerProvider(): FragmentNavControllerProvider {
        return FragmentNavControllerProvider(fragment, presentationModule.navControllerHost)
    }

    /**
     * Built on first read; later reads reuse the helper and its provider.
     */
    val navigationHelper: NavigationHelper by lazy {
        NavigationHelper(createNavControllerProvider())
    }

    private fun getSettingsRepo(): CoroutineContext {
        return presentationModule.scopeContext
    }
    /**
     * Holds an app.nav.Navigator over its own provider, built once on first read.
     */
    val recordsProvider: app.nav.Navigator by lazy {
        app.nav.Navigator(createNavControllerProvider())
    }

    private fun getUserSession(): WeightMostRecentPresenter {
        return presentationModule.weightMostRecentPresenter
    }

    fun getStepsRepository(): CreateFoodItemBarcodeUseCase {
        return presentationModule.createFoodItemBarcodeUseCase
    }

    fun getUserRepository(): CreateFoodItemServingUseCase {
        return presentationModule.createFoodItemServingUseCase
    }

    /** The create-food-item steps' presenter (the host's, which its serving steps share) and what its nutrition facts step reads. */
    val createFoodItemPresenter get() = presentationModule.createFoodItemPresenter
    /**
     * Unlike the property getters around it, these two call component functions, so each call
     * returns whatever those functions produce at that moment.
     */
    fun fetchFoodItemServingIdUseCase() = presentationModule.fetchFoodItemServingIdUseCase()
    fun servingSizeStateStreamProvider() = presentationModule.servingSizeStateStreamProvider()

    /**
     * This getter and the next two return a new factory, with a new creator inside it, on every
     * call.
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

    fun getPreferences(): CoroutineScope {
        return presentationModule.preferences
    }

    fun getUnitsProvider(): CreateActivityPresenter {
        return presentationModule.createActivityPresenter
    }

    /**
     * This factory takes only the inflater and no chart renderer factory.
     */
    fun getHistoryProvider(): ModifyActivityViewMvcFactory {
        return ModifyActivityViewMvcFactory(
            layoutInflater = getInflater()
        )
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

    /**
     * Combines the component's activity state producer and weight presenter with a fresh
     * nav-controller provider, built once on first read.
     */
    val dashboardProvider: ScreensNavigator by lazy {
        ScreensNavigator(
            getPresentationSettings(),
            getUserSession(),
            createNavControllerProvider()
        )
    }

    val foodNavigator: app.nav.food.FoodNavigator by lazy {
        app.nav.food.FoodNavigator(createNavControllerProvider())
    }

    val navRecipeNavigator: app.nav.recipe.RecipeNavigator by lazy {
        app.nav.recipe.RecipeNavigator(createNavControllerProvider())
    }
}
