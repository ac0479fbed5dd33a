package com.talvitra.screens.dashboard.weeksummary

import allergens.AllergensViewMvc
import allergens.AllergensViewMvcImpl
import amounts.AmountFormatter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import brand.BrandViewMvc
import brand.BrandViewMvcImpl
import caloriesring.CaloriesRingViewMvc
import caloriesring.CaloriesRingViewMvcImpl
import carbs.CarbsViewMvc
import carbs.CarbsViewMvcImpl
import carbs.SugarsViewMvc
import carbs.SugarsViewMvcImpl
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
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvc
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvcImpl
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvcImpl
import com.talvitra.screens.fooditem.search.SearchFoodItemViewMvc
import com.talvitra.screens.fooditem.search.SearchFoodItemViewMvcImpl
import dailysummary.DailySummaryViewMvc
import dailysummary.DailySummaryViewMvcImpl
import emptystate.EmptyStateViewMvc
import emptystate.EmptyStateViewMvcImpl
import fats.FatsViewMvc
import fats.FatsViewMvcImpl
import foodentry.FoodEntryViewMvc
import foodentry.FoodEntryViewMvcImpl
import foodheader.FoodHeaderViewMvc
import foodheader.FoodHeaderViewMvcImpl
import fooditem.FoodItemViewMvc
import app.fooditem.view.FoodItemViewMvcImpl
import fooditems.FoodItemsViewMvc
import fooditems.FoodItemsViewMvcImpl
import fooditemviews.FoodItemNameViewMvc
import fooditemviews.FoodItemNameViewMvcImpl
import foodstate.FoodItemContentViewMvc
import foodstate.FoodItemContentViewMvcImpl
import foodstate.LoadingViewMvc
import foodstate.LoadingViewMvcImpl
import ingredients.IngredientsViewMvc
import ingredients.IngredientsViewMvcImpl
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import labels.LabelsViewMvc
import labels.LabelsViewMvcImpl
import macrosbar.MacrosBarViewMvc
import macrosbar.MacrosBarViewMvcImpl
import macros.MacrosChartViewMvc
import macros.MacrosChartViewMvcImpl
import macrosinput.CaloriesInputViewMvc
import macrosinput.CaloriesInputViewMvcImpl
import macrosinput.MacrosInputViewMvc
import macrosinput.MacrosInputViewMvcImpl
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import mealcard.MealCardViewMvc
import mealcard.MealCardViewMvcImpl
import mealentrylist.MellaRenListViewMvc
import mealentrylist.MellaRenListViewMvcImpl
import mellaren.derived.MacrosCaloriesWeekday
import minerals.MineralsViewMvc
import minerals.MineralsViewMvcImpl
import mvc.ViewMvc
import nutritionfacts.NutritionFactsViewMvc
import nutritionfacts.NutritionFactsViewMvcImpl
import photo.PhotoViewMvc
import photo.PhotoViewMvcImpl
import portion.PortionViewMvc
import portion.PortionViewMvcImpl
import proteins.AminoAcidsViewMvc
import proteins.AminoAcidsViewMvcImpl
import proteins.ProteinViewMvc
import proteins.ProteinViewMvcImpl
import recipe.RecipeViewMvc
import recipe.RecipeViewMvcImpl
import servingsize.ServingSizeViewMvc
import servingsize.ServingSizeViewMvcImpl
import app.mellaren.fetch.MacrosCaloriesWeekdayStreamProvider
import vitamins.VitaminsViewMvc
import vitamins.VitaminsViewMvcImpl
import weekview.WeekSummaryViewMvc
import weekview.WeekSummaryViewMvcImpl

/**
 * Shows macros and calories per weekday, passing each list the provider's stream emits to the
 * view.
 */
class WeekSummaryFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, then read when rendering lists and when returning the root view.
     */
    private lateinit var viewMvc: WeekSummaryViewMvc
    /**
     * Assigned in onCreate and first used in onStart.
     */
    private lateinit var macrosCaloriesWeekdayStreamProvider: MacrosCaloriesWeekdayStreamProvider

    /**
     * This holds the latest rendering job started by onMacrosCaloriesWeekdayReceived. It stays
     * null until the first list arrives.
     */
    private var collectJob: Job? = null

    override fun onStart() {
        super.onStart()
        // Collection starts on every onStart and runs in uiScope. Each emitted list goes through
        // onMacrosCaloriesWeekdayReceived, where a newer list cancels the rendering job of an
        // older one.
        macrosCaloriesWeekdayStreamProvider.stream()
            .onEach(::onMacrosCaloriesWeekdayReceived)
            .launchIn(uiScope)
    }

    /**
     * The list goes to the view exactly as emitted, so an empty list is handed over unchanged.
     */
    private fun onMacrosCaloriesWeekdayReceived(data: List<MacrosCaloriesWeekday>) {
        // Cancelling the previous job first keeps at most one rendering job from this method
        // alive. If a list is still being shown when a newer one arrives, the older one is
        // cancelled rather than left to finish after it.
        collectJob?.cancel()
        collectJob = uiScope.launch {
            viewMvc.showMacrosCaloriesWeekdays(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onStart, which calls stream() on this lateinit property. If it were
        // fetched any later, that first access would throw UninitializedPropertyAccessException.
        macrosCaloriesWeekdayStreamProvider = getNavigator().provideMacrosCaloriesWeekdayStreamProvider()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The factory is read once, so every branch takes its dependencies from the same instance.
        val factory = viewMvcFactory
        // Picks the implementation matching the requested view type; unsupported types are rejected.
        val viewType: KClass<*> = WeekSummaryViewMvc::class
        // KClass values are compared with equals, so a branch matches only that exact interface. A
        // subinterface of a listed type falls through to else, not to its parent's branch.
        viewMvc = when (viewType) {
            // Each as cast is checked at runtime and throws ClassCastException if the built
            // implementation does not also implement WeekSummaryViewMvc.
            MacrosChartViewMvc::class -> MacrosChartViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as WeekSummaryViewMvc
            CydeFenMvc::class -> CydeFenMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as WeekSummaryViewMvc
            MellaRenListViewMvc::class -> MellaRenListViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as WeekSummaryViewMvc
            DailySummaryViewMvc::class -> DailySummaryViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as WeekSummaryViewMvc
            MealCardViewMvc::class -> MealCardViewMvcImpl(
                factory.layoutInflater, container,
            ) as WeekSummaryViewMvc
            EmptyStateViewMvc::class -> EmptyStateViewMvcImpl(
                factory.layoutInflater, container,
            ) as WeekSummaryViewMvc
            MacrosBarViewMvc::class -> MacrosBarViewMvcImpl(
                factory.layoutInflater, container, factory.barRenderer,
            ) as WeekSummaryViewMvc
            CaloriesRingViewMvc::class -> CaloriesRingViewMvcImpl(
                factory.layoutInflater, container, factory.ringRenderer,
            ) as WeekSummaryViewMvc
            DaySummaryViewMvc::class -> DaySummaryViewMvcImpl(
                factory.layoutInflater, container, factory.macrosFormatter,
            ) as WeekSummaryViewMvc
            DuplicateMealEntriesViewMvc::class -> DuplicateMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.dateFormatter,
                factory.mealEntriesRepository, factory.coroutineScope,
            ) as WeekSummaryViewMvc
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(
                factory.layoutInflater, container, factory.bribeRexFormatter,
            ) as WeekSummaryViewMvc
            NutritionSummaryViewMvc::class -> NutritionSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.nutrientFormatter,
            ) as WeekSummaryViewMvc
            // This branch needs no cast because WeekSummaryViewMvcImpl already has the declared
            // type of viewMvc.
            WeekSummaryViewMvc::class -> WeekSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.weekChartRenderer,
            )
            WeekdaySelectionViewMvc::class -> WeekdaySelectionViewMvcImpl(
                factory.layoutInflater, container, factory.dateFormatter,
            ) as WeekSummaryViewMvc
            DashboardViewMvc::class -> DashboardViewMvcImpl(
                factory.layoutInflater, container,
            ) as WeekSummaryViewMvc
            SpecifyFoodItemAmountViewMvc::class -> SpecifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater, container, factory.amountFormatter,
            ) as WeekSummaryViewMvc
            // This branch first builds a FoodItemViewMvc and then wraps it in
            // ModifyFoodItemViewMvcImpl. An unsupported inner type throws before any wrapper is
            // built.
            ModifyFoodItemViewMvc::class -> {
                // Inner views take their inflater, formatters, scope and loaders from this
                // factory, not from the outer one; only container is shared between the two
                // levels.
                val foodItemFactory = factory.modifyFoodItemViewMvcFactory
                val foodItemViewType: KClass<*> = FoodItemViewMvc::class
                val foodItemViewMvc: FoodItemViewMvc = when (foodItemViewType) {
                    FoodHeaderViewMvc::class -> FoodHeaderViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodHeaderFormatter,
                    ) as FoodItemViewMvc
                    FoodItemNameViewMvc::class -> FoodItemNameViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    ServingSizeViewMvc::class -> ServingSizeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    LoadingViewMvc::class -> LoadingViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                    ) as FoodItemViewMvc
                    CaloriesInputViewMvc::class -> CaloriesInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    MacrosInputViewMvc::class -> MacrosInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    PortionViewMvc::class -> PortionViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    RecipeViewMvc::class -> RecipeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.coroutineScope, foodItemFactory,
                    ) as FoodItemViewMvc
                    IngredientsViewMvc::class -> IngredientsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.coroutineScope, foodItemFactory,
                    ) as FoodItemViewMvc
                    FoodItemsViewMvc::class -> FoodItemsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.coroutineScope, foodItemFactory,
                    ) as FoodItemViewMvc
                    FoodEntryViewMvc::class -> FoodEntryViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.coroutineScope,
                    ) as FoodItemViewMvc
                    // Like the WeekSummaryViewMvc branch, this one needs no cast because the
                    // implementation already matches the declared type.
                    FoodItemViewMvc::class -> FoodItemViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.coroutineScope,
                    )
                    FoodItemContentViewMvc::class -> FoodItemContentViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory, foodItemFactory.coroutineScope,
                    ) as FoodItemViewMvc
                    SearchFoodItemViewMvc::class -> SearchFoodItemViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.coroutineScope, foodItemFactory,
                        foodItemFactory.barcodeScanner,
                    ) as FoodItemViewMvc
                    NutritionFactsViewMvc::class -> NutritionFactsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    VitaminsViewMvc::class -> VitaminsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    MineralsViewMvc::class -> MineralsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    FatsViewMvc::class -> FatsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    CarbsViewMvc::class -> CarbsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    ProteinViewMvc::class -> ProteinViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    SugarsViewMvc::class -> SugarsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    AminoAcidsViewMvc::class -> AminoAcidsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                    ) as FoodItemViewMvc
                    BrandViewMvc::class -> BrandViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.unitConverter, foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    PhotoViewMvc::class -> PhotoViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.unitConverter, foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    LabelsViewMvc::class -> LabelsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.unitConverter, foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    AllergensViewMvc::class -> AllergensViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.amountFormatter,
                        foodItemFactory.unitConverter, foodItemFactory.imageLoader,
                    ) as FoodItemViewMvc
                    else -> throw IllegalArgumentException(
                        "${FoodItemViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
                    )
                }
                // The cast on the wrapper is checked at runtime like the others and throws
                // ClassCastException on a mismatch.
                ModifyFoodItemViewMvcImpl(foodItemViewMvc) as WeekSummaryViewMvc
            }
            ModifyFoodItemAmountViewMvc::class -> ModifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater, container, factory.coroutineScope, factory.amountFormatter,
                factory.imageLoader,
            ) as WeekSummaryViewMvc
            else -> throw IllegalArgumentException(
                "${WeekSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // viewMvc is set before this return, and onCreateView runs before onStart, so the view is
        // in place when the first list arrives.
        return viewMvc.view
    }
}
