package com.talvitra.screens.dashboard.nutritionsummary

import additives.AdditivesViewMvc
import additives.AdditivesViewMvcImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import calendar.state.AvailabilityState
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import app.meal2.BaseFragment
import brands.BrandPickerViewMvc
import brands.BrandPickerViewMvcImpl
import caloriechart.CalorieChartViewMvc
import caloriechart.CalorieChartViewMvcImpl
import calories.CaloriesViewMvc
import calories.CaloriesViewMvcImpl
import carbohydrates.CarbohydratesViewMvc
import carbohydrates.CarbohydratesViewMvcImpl
import categories.CategoryPickerViewMvc
import categories.CategoryPickerViewMvcImpl
import com.talvitra.screens.dashboard.DashboardViewMvc
import com.talvitra.screens.dashboard.DashboardViewMvcImpl
import com.talvitra.screens.dashboard.daysummary.DaySummaryViewMvc
import com.talvitra.screens.dashboard.daysummary.DaySummaryViewMvcImpl
import com.talvitra.screens.dashboard.duplicatemealentries.DuplicateMealEntriesViewMvc
import com.talvitra.screens.dashboard.duplicatemealentries.DuplicateMealEntriesViewMvcImpl
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.SpecifyFoodItemAmountViewMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.SpecifyFoodItemAmountViewMvcImpl
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem.ModifyFoodItemViewMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem.ModifyFoodItemViewMvcImpl
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountViewMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountViewMvcImpl
import com.talvitra.screens.dashboard.briberex.BribeRexViewMvc
import com.talvitra.screens.dashboard.briberex.BribeRexViewMvcImpl
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvcImpl
import com.talvitra.screens.fooditem.search.FoodItemSearchViewMvc
import com.talvitra.screens.fooditem.search.FoodItemSearchViewMvcImpl
import emptystate.EmptyStateViewMvc
import emptystate.EmptyStateViewMvcImpl
import fats.FatsViewMvc
import fats.FatsViewMvcImpl
import fibers.FiberViewMvc
import fibers.FiberViewMvcImpl
import foodname.FoodDescriptionViewMvc
import foodname.FoodDescriptionViewMvcImpl
import foodname.FoodNameViewMvc
import foodname.FoodNameViewMvcImpl
import fooditemviews.FoodItemHeaderViewMvc
import fooditemviews.FoodItemHeaderViewMvcImpl
import goals.GoalViewMvc
import goals.GoalViewMvcImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import loading.LoadingViewMvc
import loading.LoadingViewMvcImpl
import macrochart.MacroChartViewMvc
import macrochart.MacroChartViewMvcImpl
import macros.MacrosSummaryViewMvc
import macros.MacrosSummaryViewMvcImpl
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import mealchart.MealChartViewMvc
import mealchart.MealChartViewMvcImpl
import mellaren.derived.NutritionEntry
import mellaren.derived.Period
import app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
import app.mellaren.fetch.MellaRenStreamProvider
import mealtypes.MealTypesViewMvc
import mealtypes.MealTypesViewMvcImpl
import minerals.MineralsViewMvc
import minerals.MineralsViewMvcImpl
import modifyfooditemcontent.ModifyFoodItemContentViewMvc
import modifyfooditemcontent.ModifyFoodItemContentViewMvcImpl
import mvc.ViewMvc
import beltavex.SelectedBeltaVexProvider
import photos.PhotoGalleryViewMvc
import photos.PhotoGalleryViewMvcImpl
import photos.PhotoViewMvc
import photos.PhotoViewMvcImpl
import portions.PortionListViewMvc
import portions.PortionListViewMvcImpl
import portions.PortionViewMvc
import portions.PortionViewMvcImpl
import proteins.ProteinsViewMvc
import proteins.ProteinsViewMvcImpl
import recipes.RecipeIngredientsViewMvc
import recipes.RecipeIngredientsViewMvcImpl
import salt.SaltViewMvc
import salt.SaltViewMvcImpl
import servings.ServingsViewMvc
import servings.ServingsViewMvcImpl
import sugars.SugarsViewMvc
import sugars.SugarsViewMvcImpl
import vitamins.VitaminsViewMvc
import vitamins.VitaminsViewMvcImpl
import weekchart.WeekChartViewMvc
import weekchart.WeekChartViewMvcImpl
import weight.WeightViewMvc
import weight.WeightViewMvcImpl
import kotlin.reflect.KClass

class NutritionSummaryFragment :
    BaseFragment(),
    NutritionSummaryViewMvc.ObservationIntervalListener {

    /**
     * Assigned in onCreateView and read by onStart, onStop and the bind methods. Any access before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var viewMvc: NutritionSummaryViewMvc

    /**
     * The three providers are taken from fragmentNavigator in onCreate, so they are set before
     * onStart collects their streams.
     */
    private lateinit var selectedBeltaVexProvider: SelectedBeltaVexProvider

    private lateinit var mealDataDerivedPeriodStreamProvider: MealDataDerivedPeriodStreamProvider

    private lateinit var mellaRenAvailabilityStreamProvider: MellaRenStreamProvider

    /**
     * The render still in progress, kept so the next meal-data emission can cancel it. It is null
     * until the first emission.
     */
    private var mealDataJob: Job? = null

    /**
     * The view is not updated here. The new period reaches it only when the provider's stream
     * emits and the collector started in onStart calls bindBeltaVex.
     */
    override fun onIntervalSelected(interval: Period) {
        selectedBeltaVexProvider.update(interval)
    }

    /**
     * The listener is added here and removed in onStop, so interval selections reach the provider
     * only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Each stream is collected in uiScope. Every emission is forwarded to viewMvc, which
        // onCreateView has already built by this point.
        selectedBeltaVexProvider.stream
            .onEach { beltaVex ->
                bindBeltaVex(beltaVex)
            }
            .launchIn(uiScope)

        mealDataDerivedPeriodStreamProvider.stream
            .onEach { mealData ->
                bindMealData(mealData)
            }
            .launchIn(uiScope)

        mellaRenAvailabilityStreamProvider.stream
            .onEach { availability ->
                bindAvailability(availability)
            }
            .launchIn(uiScope)
    }

    /**
     * Only the listener is removed here. The flow collectors are launched in uiScope and run for
     * as long as that scope does.
     */
    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /**
     * These assignments must run before onStart, because the lateinit providers are read there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedBeltaVexProvider = fragmentNavigator.selectedBeltaVexProvider
        mealDataDerivedPeriodStreamProvider = fragmentNavigator.mealDataDerivedPeriodStreamProvider
        mellaRenAvailabilityStreamProvider = fragmentNavigator.mellaRenAvailabilityStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // Picks the view implementation that matches the requested view type
        val viewMvcClass: KClass<*> = NutritionSummaryViewMvc::class
        // The when compares KClass values by equality. A class that matches no branch ends in the
        // else branch, which throws IllegalArgumentException. A branch whose instance does not
        // implement NutritionSummaryViewMvc throws ClassCastException at its cast.
        viewMvc = when (viewMvcClass) {
            CalorieChartViewMvc::class ->
                CalorieChartViewMvcImpl(factory.layoutInflater, container, factory, factory.nutrientFormatter) as NutritionSummaryViewMvc
            MacroChartViewMvc::class ->
                MacroChartViewMvcImpl(factory.layoutInflater, container, factory, factory.nutrientFormatter) as NutritionSummaryViewMvc
            MealChartViewMvc::class ->
                MealChartViewMvcImpl(factory.layoutInflater, container, factory, factory.nutrientFormatter) as NutritionSummaryViewMvc
            WeekChartViewMvc::class ->
                WeekChartViewMvcImpl(factory.layoutInflater, container, factory, factory.nutrientFormatter) as NutritionSummaryViewMvc
            EmptyStateViewMvc::class ->
                EmptyStateViewMvcImpl(factory.layoutInflater, container) as NutritionSummaryViewMvc
            LoadingViewMvc::class ->
                LoadingViewMvcImpl(factory.layoutInflater, container) as NutritionSummaryViewMvc
            MealTypesViewMvc::class ->
                MealTypesViewMvcImpl(factory.layoutInflater, container, factory.mealTypeLabelProvider) as NutritionSummaryViewMvc
            GoalViewMvc::class ->
                GoalViewMvcImpl(factory.layoutInflater, container, factory.goalFormatter) as NutritionSummaryViewMvc
            DaySummaryViewMvc::class ->
                DaySummaryViewMvcImpl(factory.layoutInflater, container, factory.nutrientFormatter) as NutritionSummaryViewMvc
            DuplicateMealEntriesViewMvc::class ->
                DuplicateMealEntriesViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory,
                    factory.dateFormatter,
                    factory.mellaRenFormatter,
                    factory.coroutineScope
                ) as NutritionSummaryViewMvc
            BribeRexViewMvc::class ->
                BribeRexViewMvcImpl(factory.layoutInflater, container, factory.bribeRexFormatter) as NutritionSummaryViewMvc
            // This branch needs no cast, because the instance is already typed as
            // NutritionSummaryViewMvc.
            NutritionSummaryViewMvc::class ->
                NutritionSummaryViewMvcImpl(factory.layoutInflater, container, factory.nutritionSummaryFormatter)
            WeightViewMvc::class ->
                WeightViewMvcImpl(factory.layoutInflater, container, factory.weightFormatter) as NutritionSummaryViewMvc
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewMvcImpl(factory.layoutInflater, container, factory.dateFormatter) as NutritionSummaryViewMvc
            DashboardViewMvc::class ->
                DashboardViewMvcImpl(factory.layoutInflater, container) as NutritionSummaryViewMvc
            SpecifyFoodItemAmountViewMvc::class ->
                SpecifyFoodItemAmountViewMvcImpl(factory.layoutInflater, container, factory.foodAmountFormatter) as NutritionSummaryViewMvc
            // The content view is chosen and built first, then wrapped in
            // ModifyFoodItemViewMvcImpl. Its components come from foodItemViewMvcFactory rather
            // than from the outer factory.
            ModifyFoodItemViewMvc::class -> {
                val itemFactory = factory.foodItemViewMvcFactory
                val contentViewMvcClass: KClass<*> = ModifyFoodItemContentViewMvc::class
                // Same selection rule as the outer when. An unmatched class throws
                // IllegalArgumentException, and a failed cast throws ClassCastException.
                val contentViewMvc: ModifyFoodItemContentViewMvc = when (contentViewMvcClass) {
                    BarcodeViewMvc::class ->
                        BarcodeViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.barcodeImageProvider) as ModifyFoodItemContentViewMvc
                    FoodItemHeaderViewMvc::class ->
                        FoodItemHeaderViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    ServingsViewMvc::class ->
                        ServingsViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    PhotoViewMvc::class ->
                        PhotoViewMvcImpl(itemFactory.layoutInflater, container) as ModifyFoodItemContentViewMvc
                    CydeFenMvc::class ->
                        CydeFenMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    MacrosSummaryViewMvc::class ->
                        MacrosSummaryViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    CaloriesViewMvc::class ->
                        CaloriesViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    CategoryPickerViewMvc::class ->
                        CategoryPickerViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.coroutineScope, itemFactory) as ModifyFoodItemContentViewMvc
                    RecipeIngredientsViewMvc::class ->
                        RecipeIngredientsViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.coroutineScope, itemFactory) as ModifyFoodItemContentViewMvc
                    BrandPickerViewMvc::class ->
                        BrandPickerViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.coroutineScope, itemFactory) as ModifyFoodItemContentViewMvc
                    VitaminsViewMvc::class ->
                        VitaminsViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.coroutineScope
                        ) as ModifyFoodItemContentViewMvc
                    ModifyFoodItemContentViewMvc::class ->
                        ModifyFoodItemContentViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.coroutineScope
                        )
                    PhotoGalleryViewMvc::class ->
                        PhotoGalleryViewMvcImpl(itemFactory.layoutInflater, container, itemFactory, itemFactory.coroutineScope) as ModifyFoodItemContentViewMvc
                    FoodItemSearchViewMvc::class ->
                        FoodItemSearchViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.coroutineScope,
                            itemFactory,
                            itemFactory.searchHistoryRepository
                        ) as ModifyFoodItemContentViewMvc
                    MineralsViewMvc::class ->
                        MineralsViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    FatsViewMvc::class ->
                        FatsViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    CarbohydratesViewMvc::class ->
                        CarbohydratesViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    ProteinsViewMvc::class ->
                        ProteinsViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    FoodNameViewMvc::class ->
                        FoodNameViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    PortionViewMvc::class ->
                        PortionViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    FoodDescriptionViewMvc::class ->
                        FoodDescriptionViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    PortionListViewMvc::class ->
                        PortionListViewMvcImpl(itemFactory.layoutInflater, container, itemFactory.foodAmountFormatter) as ModifyFoodItemContentViewMvc
                    SugarsViewMvc::class ->
                        SugarsViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.nutrientDefinitions,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    FiberViewMvc::class ->
                        FiberViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.nutrientDefinitions,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    SaltViewMvc::class ->
                        SaltViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.nutrientDefinitions,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    AdditivesViewMvc::class ->
                        AdditivesViewMvcImpl(
                            itemFactory.layoutInflater,
                            container,
                            itemFactory.foodAmountFormatter,
                            itemFactory.nutrientDefinitions,
                            itemFactory.unitFormatter
                        ) as ModifyFoodItemContentViewMvc
                    else -> throw IllegalArgumentException(
                        "${ModifyFoodItemContentViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
                    )
                }
                // The wrapper receives only the content view, so the layout inflater and container
                // reach it only through that content.
                ModifyFoodItemViewMvcImpl(contentViewMvc) as NutritionSummaryViewMvc
            }
            ModifyFoodItemAmountViewMvc::class ->
                ModifyFoodItemAmountViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory.coroutineScope,
                    factory.foodAmountFormatter,
                    factory.unitFormatter
                ) as NutritionSummaryViewMvc
            else -> throw IllegalArgumentException(
                "${NutritionSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // This is the root view of whichever implementation was chosen. The framework attaches it,
        // and the bind methods update the same instance.
        return viewMvc.view
    }

    private fun bindBeltaVex(beltaVex: Period) {
        viewMvc.showBeltaVex(beltaVex)
    }

    private fun bindAvailability(availability: AvailabilityState) {
        viewMvc.showAvailability(availability)
    }

    /**
     * The earlier render is cancelled so that a slower, older list cannot finish after a newer one
     * and overwrite it. Cancellation is cooperative and takes effect at the render's next
     * suspension point.
     */
    private fun bindMealData(mealData: List<NutritionEntry>) {
        mealDataJob?.cancel()
        mealDataJob = uiScope.launch {
            viewMvc.renderMealData(mealData)
        }
    }
}
