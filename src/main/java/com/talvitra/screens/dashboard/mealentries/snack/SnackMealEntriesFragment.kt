package com.talvitra.screens.dashboard.mealentries.snack

import amountinput.AmountInputViewMvc
import amountinput.AmountInputViewMvcImpl
import amountinput.UnitInputViewMvc
import amountinput.UnitInputViewMvcImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.BreakfastMellaRenAvailabilityStreamProvider
import availability.DinnerMellaRenAvailabilityStreamProvider
import availability.LunchMellaRenAvailabilityStreamProvider
import availability.MellaRenAvailabilityStreamProvider
import availability.SnackMellaRenAvailabilityStreamProvider
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import breakfastentries.BreakfastMealEntriesViewMvc
import breakfastentries.BreakfastMealEntriesViewMvcImpl
import caloriesinput.CaloriesInputViewMvc
import caloriesinput.CaloriesInputViewMvcImpl
import calorieschart.CaloriesChartViewMvc
import calorieschart.CaloriesChartViewMvcImpl
import carbsinput.CarbsInputViewMvc
import carbsinput.CarbsInputViewMvcImpl
import com.talvitra.mealtype.MealType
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
import app.mealdata.BreakfastMacrosCaloriesStreamProvider
import app.mealdata.BreakfastMealDataDerivedStreamProvider
import app.mealdata.DinnerMacrosCaloriesStreamProvider
import app.mealdata.DinnerMealDataDerivedStreamProvider
import app.mealdata.LunchMacrosCaloriesStreamProvider
import app.mealdata.LunchMealDataDerivedStreamProvider
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import app.mealdata.SnackMacrosCaloriesStreamProvider
import app.mealdata.SnackMealDataDerivedStreamProvider
import dinnerentries.DinnerMealEntriesViewMvc
import dinnerentries.DinnerMealEntriesViewMvcImpl
import duplication.BreakfastDuplicateMealEntriesUseCase
import duplication.DinnerDuplicateMealEntriesUseCase
import duplication.DuplicateMealEntriesUseCase
import duplication.LunchDuplicateMealEntriesUseCase
import duplication.SnackDuplicateMealEntriesUseCase
import emptystate.EmptyStateViewMvc
import emptystate.EmptyStateViewMvcImpl
import fatinput.FatInputViewMvc
import fatinput.FatInputViewMvcImpl
import favoritefood.FavoriteFoodViewMvc
import favoritefood.FavoriteFoodViewMvcImpl
import foodbrand.FoodBrandViewMvc
import foodbrand.FoodBrandViewMvcImpl
import foodcategory.FoodCategoryViewMvc
import foodcategory.FoodCategoryViewMvcImpl
import foodimage.FoodImagePickerViewMvc
import foodimage.FoodImagePickerViewMvcImpl
import foodimage.FoodImageViewMvc
import foodimage.FoodImageViewMvcImpl
import fooditemdetails.FoodItemDetailsViewMvc
import fooditemdetails.FoodItemDetailsViewMvcImpl
import fooditemviews.FoodItemViewMvc
import app.fooditem.view.FoodItemViewMvcImpl
import foodname.FoodNameViewMvc
import foodname.FoodNameViewMvcImpl
import foodsummary.FoodSummaryViewMvc
import foodsummary.FoodSummaryViewMvcImpl
import foodtags.FoodTagsViewMvc
import foodtags.FoodTagsViewMvcImpl
import kotlin.reflect.KClass
import loading.LoadingViewMvc
import loading.LoadingViewMvcImpl
import lunchentries.LunchMealEntriesViewMvc
import lunchentries.LunchMealEntriesViewMvcImpl
import macros.MacrosChartViewMvc
import macros.MacrosChartViewMvcImpl
import mealcalories.BreakfastMealCaloriesStreamProvider
import mealcalories.BreakfastMealCaloriesStreamProviderImpl
import mealcalories.DinnerMealCaloriesStreamProvider
import mealcalories.DinnerMealCaloriesStreamProviderImpl
import mealcalories.LunchMealCaloriesStreamProvider
import mealcalories.LunchMealCaloriesStreamProviderImpl
import mealcalories.MealCaloriesStreamProvider
import mealcalories.SnackMealCaloriesStreamProvider
import mealcalories.SnackMealCaloriesStreamProviderImpl
import mealdata.BreakfastMealDataStreamProvider
import mealdata.DinnerMealDataStreamProvider
import mealdata.LunchMealDataStreamProvider
import mealdata.MealDataStreamProvider
import mealdata.SnackMealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import mealitem.MealItemViewMvc
import mealitem.MealItemViewMvcImpl
import quamenia.QuameNiaViewMvc
import quamenia.QuameNiaViewMvcImpl
import mvc.ViewMvc
import nutrients.NutrientRowViewMvc
import nutrients.NutrientRowViewMvcImpl
import nutrients.NutrientsViewMvc
import nutrients.NutrientsViewMvcImpl
import portion.PortionViewMvc
import portion.PortionViewMvcImpl
import proteininput.ProteinInputViewMvc
import proteininput.ProteinInputViewMvcImpl
import recipesummary.RecipeSummaryViewMvc
import recipesummary.RecipeSummaryViewMvcImpl
import servinginput.ServingInputViewMvc
import servinginput.ServingInputViewMvcImpl
import servinginput.ServingUnitInputViewMvc
import servinginput.ServingUnitInputViewMvcImpl
import servings.ServingsViewMvc
import servings.ServingsViewMvcImpl
import snackentries.SnackMealEntriesViewMvc
import snackentries.SnackMealEntriesViewMvcImpl

/**
 * The snack screen of the meal entries dashboard. It fills the base class's abstract dependencies
 * with their Snack variants in onCreate, and it fills the view in onCreateView.
 */
class SnackMealEntriesFragment : BaseMealEntriesFragment() {
    /**
     * This always reports SNACK, read from the private field below.
     */
    override val selectedMealType: MealType
        get() = mealType

    /**
     * Kotlin runs this initializer only after the base class constructor returns, so
     * selectedMealType is reliable only once construction has finished. Anything the base
     * constructor reads through it would see the field before it is set.
     */
    private val mealType: MealType = MealType.SNACK

    /**
     * The lateinit dependencies below are assigned in onCreate. Reading any of them earlier throws
     * UninitializedPropertyAccessException. Each one is narrowed to its Snack-specific type, so
     * the base class receives snack-typed collaborators.
     */
    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Snack
    override lateinit var mealDataStreamProvider: SnackMealDataStreamProvider
    override lateinit var macrosCaloriesStreamProvider: SnackMacrosCaloriesStreamProvider
    override lateinit var mealCaloriesStreamProvider: SnackMealCaloriesStreamProvider
    override lateinit var mealDataDerivedStreamProvider: SnackMealDataDerivedStreamProvider
    override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Snack
    /**
     * This is reassigned on every onCreateView. A fragment can rebuild its view several times
     * during one onCreate lifetime, so each rebuild gets a new view object while the providers
     * stay the same. Reading it before the first onCreateView throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var viewMvc: SnackMealEntriesViewMvc

    /**
     * Android requires the call to super.onCreate and throws SuperNotCalledException if it is
     * skipped. Every dependency is built here, before onCreateView needs it, and is kept for the
     * life of the fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each dependency is built by matching the requested type against the supported meal-type variants.
        val useCaseFactory = duplicateMealEntriesUseCaseFactory
        // The selector is a KClass<*> fixed to the Snack interface, and when compares it by
        // equality. The result is a SnackDuplicateMealEntriesUseCase, which is assigned with no
        // cast because it already is a DuplicateMealEntriesUseCase.Snack.
        val useCaseType: KClass<*> = DuplicateMealEntriesUseCase.Snack::class
        // A selector that matches no branch ends in IllegalArgumentException. The message names
        // the requested class and the simple name of the base interface, and each block below
        // follows the same pattern.
        duplicateMealEntriesUseCase = when (useCaseType) {
            DuplicateMealEntriesUseCase.Breakfast::class -> BreakfastDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.breakfastDao,
                useCaseFactory.schedulerProvider
            ) as DuplicateMealEntriesUseCase.Snack
            DuplicateMealEntriesUseCase.Lunch::class -> LunchDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.lunchDao,
                useCaseFactory.schedulerProvider
            ) as DuplicateMealEntriesUseCase.Snack
            DuplicateMealEntriesUseCase.Dinner::class -> DinnerDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.dinnerDao,
                useCaseFactory.schedulerProvider
            ) as DuplicateMealEntriesUseCase.Snack
            // The snack use case gets snackDao, while the shared repository and scheduler provider
            // come from the same factory. Each meal variant differs only in which DAO it receives.
            DuplicateMealEntriesUseCase.Snack::class -> SnackDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.snackDao,
                useCaseFactory.schedulerProvider
            )
            else -> throw IllegalArgumentException(
                "${DuplicateMealEntriesUseCase.Snack::class} is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        val mealDataFactory = mealDataStreamProviderFactory
        // The selector is fixed to the Snack provider class, so this resolves to a
        // SnackMealDataStreamProvider. It is built from the selected-day provider, the meal data
        // repository and the calories calculator.
        val mealDataType: KClass<*> = SnackMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataType) {
            BreakfastMealDataStreamProvider::class -> BreakfastMealDataStreamProvider(
                mealDataFactory.selectedDayProvider,
                mealDataFactory.mealDataRepository,
                mealDataFactory.caloriesCalculator
            ) as SnackMealDataStreamProvider
            LunchMealDataStreamProvider::class -> LunchMealDataStreamProvider(
                mealDataFactory.selectedDayProvider,
                mealDataFactory.mealDataRepository,
                mealDataFactory.caloriesCalculator
            ) as SnackMealDataStreamProvider
            DinnerMealDataStreamProvider::class -> DinnerMealDataStreamProvider(
                mealDataFactory.selectedDayProvider,
                mealDataFactory.mealDataRepository,
                mealDataFactory.caloriesCalculator
            ) as SnackMealDataStreamProvider
            SnackMealDataStreamProvider::class -> SnackMealDataStreamProvider(
                mealDataFactory.selectedDayProvider,
                mealDataFactory.mealDataRepository,
                mealDataFactory.caloriesCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMealDataStreamProvider::class} is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val mealCaloriesFactory = mealCaloriesStreamProviderFactory
        // The selector names the SnackMealCaloriesStreamProvider interface, but the matching
        // branch constructs SnackMealCaloriesStreamProviderImpl. Here the concrete type and the
        // selector type differ, unlike in the meal data and macros blocks.
        val mealCaloriesType: KClass<*> = SnackMealCaloriesStreamProvider::class
        mealCaloriesStreamProvider = when (mealCaloriesType) {
            BreakfastMealCaloriesStreamProvider::class -> BreakfastMealCaloriesStreamProviderImpl(
                mealCaloriesFactory.schedulerProvider,
                mealCaloriesFactory.caloriesCalculator
            ) as SnackMealCaloriesStreamProvider
            LunchMealCaloriesStreamProvider::class -> LunchMealCaloriesStreamProviderImpl(
                mealCaloriesFactory.schedulerProvider,
                mealCaloriesFactory.caloriesCalculator
            ) as SnackMealCaloriesStreamProvider
            DinnerMealCaloriesStreamProvider::class -> DinnerMealCaloriesStreamProviderImpl(
                mealCaloriesFactory.schedulerProvider,
                mealCaloriesFactory.caloriesCalculator
            ) as SnackMealCaloriesStreamProvider
            SnackMealCaloriesStreamProvider::class -> SnackMealCaloriesStreamProviderImpl(
                mealCaloriesFactory.schedulerProvider,
                mealCaloriesFactory.caloriesCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMealCaloriesStreamProvider::class} is not a supported ${MealCaloriesStreamProvider::class.simpleName}"
            )
        }

        val availabilityFactory = mellaRenAvailabilityStreamProviderFactory
        // The availability provider for snacks takes the account repository, a scheduler provider
        // and the availability calculator. The selector is fixed to
        // MellaRenAvailabilityStreamProvider.Snack.
        val availabilityType: KClass<*> = MellaRenAvailabilityStreamProvider.Snack::class
        mellaRenAvailabilityStreamProvider = when (availabilityType) {
            MellaRenAvailabilityStreamProvider.Breakfast::class -> BreakfastMellaRenAvailabilityStreamProvider(
                availabilityFactory.accountRepository,
                availabilityFactory.schedulerProvider,
                availabilityFactory.mellaRenAvailabilityCalculator
            ) as MellaRenAvailabilityStreamProvider.Snack
            MellaRenAvailabilityStreamProvider.Lunch::class -> LunchMellaRenAvailabilityStreamProvider(
                availabilityFactory.accountRepository,
                availabilityFactory.schedulerProvider,
                availabilityFactory.mellaRenAvailabilityCalculator
            ) as MellaRenAvailabilityStreamProvider.Snack
            MellaRenAvailabilityStreamProvider.Dinner::class -> DinnerMellaRenAvailabilityStreamProvider(
                availabilityFactory.accountRepository,
                availabilityFactory.schedulerProvider,
                availabilityFactory.mellaRenAvailabilityCalculator
            ) as MellaRenAvailabilityStreamProvider.Snack
            MellaRenAvailabilityStreamProvider.Snack::class -> SnackMellaRenAvailabilityStreamProvider(
                availabilityFactory.accountRepository,
                availabilityFactory.schedulerProvider,
                availabilityFactory.mellaRenAvailabilityCalculator
            )
            else -> throw IllegalArgumentException(
                "${MellaRenAvailabilityStreamProvider.Snack::class} is not a supported ${MellaRenAvailabilityStreamProvider::class.simpleName}"
            )
        }

        val derivedFactory = mealDataDerivedStreamProviderFactory
        // The derived provider needs only a scheduler provider and the macros calculator. It gets
        // no repository, so its input must arrive from elsewhere.
        val derivedType: KClass<*> = SnackMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedType) {
            BreakfastMealDataDerivedStreamProvider::class -> BreakfastMealDataDerivedStreamProvider(
                derivedFactory.schedulerProvider,
                derivedFactory.macrosCalculator
            ) as SnackMealDataDerivedStreamProvider
            LunchMealDataDerivedStreamProvider::class -> LunchMealDataDerivedStreamProvider(
                derivedFactory.schedulerProvider,
                derivedFactory.macrosCalculator
            ) as SnackMealDataDerivedStreamProvider
            DinnerMealDataDerivedStreamProvider::class -> DinnerMealDataDerivedStreamProvider(
                derivedFactory.schedulerProvider,
                derivedFactory.macrosCalculator
            ) as SnackMealDataDerivedStreamProvider
            SnackMealDataDerivedStreamProvider::class -> SnackMealDataDerivedStreamProvider(
                derivedFactory.schedulerProvider,
                derivedFactory.macrosCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMealDataDerivedStreamProvider::class} is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosFactory = macrosCaloriesStreamProviderFactory
        // This one is built from the same two kinds of arguments as the derived provider, the
        // scheduler provider and the macros calculator. The instance comes from
        // macrosCaloriesStreamProviderFactory rather than the derived factory.
        val macrosType: KClass<*> = SnackMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosType) {
            BreakfastMacrosCaloriesStreamProvider::class -> BreakfastMacrosCaloriesStreamProvider(
                macrosFactory.schedulerProvider,
                macrosFactory.macrosCalculator
            ) as SnackMacrosCaloriesStreamProvider
            LunchMacrosCaloriesStreamProvider::class -> LunchMacrosCaloriesStreamProvider(
                macrosFactory.schedulerProvider,
                macrosFactory.macrosCalculator
            ) as SnackMacrosCaloriesStreamProvider
            DinnerMacrosCaloriesStreamProvider::class -> DinnerMacrosCaloriesStreamProvider(
                macrosFactory.schedulerProvider,
                macrosFactory.macrosCalculator
            ) as SnackMacrosCaloriesStreamProvider
            SnackMacrosCaloriesStreamProvider::class -> SnackMacrosCaloriesStreamProvider(
                macrosFactory.schedulerProvider,
                macrosFactory.macrosCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMacrosCaloriesStreamProvider::class} is not a supported ${MacrosCaloriesStreamProvider::class.simpleName}"
            )
        }
    }

    /**
     * container may be null, as the Android signature allows. It is passed through unchanged as
     * the parent to whichever view is built.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // The selector is fixed to SnackMealEntriesViewMvc::class, so this yields a
        // SnackMealEntriesViewMvcImpl. The factory passes in itself as well as its formatter.
        val viewType: KClass<*> = SnackMealEntriesViewMvc::class
        viewMvc = when (viewType) {
            BreakfastMealEntriesViewMvc::class -> BreakfastMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.nutritionValueFormatter
            ) as SnackMealEntriesViewMvc
            LunchMealEntriesViewMvc::class -> LunchMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.nutritionValueFormatter
            ) as SnackMealEntriesViewMvc
            DinnerMealEntriesViewMvc::class -> DinnerMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.nutritionValueFormatter
            ) as SnackMealEntriesViewMvc
            // No cast is needed here because SnackMealEntriesViewMvcImpl already implements
            // SnackMealEntriesViewMvc.
            SnackMealEntriesViewMvc::class -> SnackMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.nutritionValueFormatter
            )
            EmptyStateViewMvc::class -> EmptyStateViewMvcImpl(
                factory.layoutInflater, container
            ) as SnackMealEntriesViewMvc
            LoadingViewMvc::class -> LoadingViewMvcImpl(
                factory.layoutInflater, container
            ) as SnackMealEntriesViewMvc
            MacrosChartViewMvc::class -> MacrosChartViewMvcImpl(
                factory.layoutInflater, container, factory.macrosChartRenderer
            ) as SnackMealEntriesViewMvc
            CaloriesChartViewMvc::class -> CaloriesChartViewMvcImpl(
                factory.layoutInflater, container, factory.caloriesChartRenderer
            ) as SnackMealEntriesViewMvc
            DaySummaryViewMvc::class -> DaySummaryViewMvcImpl(
                factory.layoutInflater, container, factory.nutritionValueFormatter
            ) as SnackMealEntriesViewMvc
            // This view takes the most collaborators of the outer views, including the date
            // formatter, the meal entries copier and a UI scope.
            DuplicateMealEntriesViewMvc::class -> DuplicateMealEntriesViewMvcImpl(
                factory.layoutInflater,
                container,
                factory,
                factory.dateFormatter,
                factory.mealEntriesCopier,
                factory.uiScope
            ) as SnackMealEntriesViewMvc
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(
                factory.layoutInflater, container, factory.bribeRexProvider
            ) as SnackMealEntriesViewMvc
            NutritionSummaryViewMvc::class -> NutritionSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.nutritionSummaryFormatter
            ) as SnackMealEntriesViewMvc
            QuameNiaViewMvc::class -> QuameNiaViewMvcImpl(
                factory.layoutInflater, container, factory.quameNiaFormatter
            ) as SnackMealEntriesViewMvc
            WeekdaySelectionViewMvc::class -> WeekdaySelectionViewMvcImpl(
                factory.layoutInflater, container, factory.dateFormatter
            ) as SnackMealEntriesViewMvc
            DashboardViewMvc::class -> DashboardViewMvcImpl(
                factory.layoutInflater, container
            ) as SnackMealEntriesViewMvc
            SpecifyFoodItemAmountViewMvc::class -> SpecifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater, container, factory.foodItemAmountFormatter
            ) as SnackMealEntriesViewMvc
            // This branch builds the inner details view before the wrapper because
            // ModifyFoodItemViewMvcImpl takes that view as its only constructor argument. Both
            // views get the same container.
            ModifyFoodItemViewMvc::class -> {
                val foodItemFactory = factory.foodItemViewMvcFactory
                // This second selector is fixed to FoodItemDetailsViewMvc::class, so the inner
                // view comes from the FoodItemDetailsViewMvcImpl branch. It uses the food item
                // factory's inflater, not the outer factory's.
                val foodItemViewType: KClass<*> = FoodItemDetailsViewMvc::class
                val foodItemView: FoodItemDetailsViewMvc = when (foodItemViewType) {
                    BarcodeViewMvc::class -> BarcodeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.barcodeImageProvider
                    ) as FoodItemDetailsViewMvc
                    FoodItemViewMvc::class -> FoodItemViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    FoodNameViewMvc::class -> FoodNameViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    FoodImageViewMvc::class -> FoodImageViewMvcImpl(
                        foodItemFactory.layoutInflater, container
                    ) as FoodItemDetailsViewMvc
                    NutrientRowViewMvc::class -> NutrientRowViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    NutrientsViewMvc::class -> NutrientsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    FoodBrandViewMvc::class -> FoodBrandViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    // Views built with uiScope and the food item factory itself can create child
                    // views and launch work in that scope.
                    FoodCategoryViewMvc::class -> FoodCategoryViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiScope, foodItemFactory
                    ) as FoodItemDetailsViewMvc
                    ServingsViewMvc::class -> ServingsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiScope, foodItemFactory
                    ) as FoodItemDetailsViewMvc
                    FoodTagsViewMvc::class -> FoodTagsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiScope, foodItemFactory
                    ) as FoodItemDetailsViewMvc
                    PortionViewMvc::class -> PortionViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.uiScope
                    ) as FoodItemDetailsViewMvc
                    // Here too no cast is needed, because FoodItemDetailsViewMvcImpl already has
                    // the declared type of foodItemView.
                    FoodItemDetailsViewMvc::class -> FoodItemDetailsViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.uiScope
                    )
                    FoodImagePickerViewMvc::class -> FoodImagePickerViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory, foodItemFactory.uiScope
                    ) as FoodItemDetailsViewMvc
                    // The search view also receives the recent searches repository. It is the only
                    // food item view here that receives a repository.
                    SearchFoodItemViewMvc::class -> SearchFoodItemViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.uiScope,
                        foodItemFactory,
                        foodItemFactory.recentSearchesRepository
                    ) as FoodItemDetailsViewMvc
                    ProteinInputViewMvc::class -> ProteinInputViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    FatInputViewMvc::class -> FatInputViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    CarbsInputViewMvc::class -> CarbsInputViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    CaloriesInputViewMvc::class -> CaloriesInputViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    AmountInputViewMvc::class -> AmountInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    ServingInputViewMvc::class -> ServingInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    UnitInputViewMvc::class -> UnitInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    ServingUnitInputViewMvc::class -> ServingUnitInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.foodItemAmountFormatter
                    ) as FoodItemDetailsViewMvc
                    // The summary-style views from here on share one argument list: inflater,
                    // container, amount formatter, image loader and serving size formatter.
                    FoodSummaryViewMvc::class -> FoodSummaryViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.imageLoader,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    MealItemViewMvc::class -> MealItemViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.imageLoader,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    RecipeSummaryViewMvc::class -> RecipeSummaryViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.imageLoader,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    FavoriteFoodViewMvc::class -> FavoriteFoodViewMvcImpl(
                        foodItemFactory.layoutInflater,
                        container,
                        foodItemFactory.foodItemAmountFormatter,
                        foodItemFactory.imageLoader,
                        foodItemFactory.servingSizeFormatter
                    ) as FoodItemDetailsViewMvc
                    else -> throw IllegalArgumentException(
                        "${FoodItemDetailsViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
                    )
                }
                // The wrapper is cast to the screen's view type so the outer when yields a single
                // SnackMealEntriesViewMvc.
                ModifyFoodItemViewMvcImpl(foodItemView) as SnackMealEntriesViewMvc
            }
            ModifyFoodItemAmountViewMvc::class -> ModifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater,
                container,
                factory.uiScope,
                factory.foodItemAmountFormatter,
                factory.servingSizeFormatter
            ) as SnackMealEntriesViewMvc
            else -> throw IllegalArgumentException(
                "${SnackMealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // The returned root becomes the fragment's view. viewMvc is always assigned above before
        // this read, because every non-matching selector throws instead of returning.
        return viewMvc.rootView
    }
}
