package com.talvitra.screens.dashboard.mealentries.dinner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availabilitysource.MellaRenAvailabilitySource
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import caloriesinput.CaloriesInputViewMvc
import caloriesinput.CaloriesInputViewMvcImpl
import caloriesprogress.CaloriesProgressViewMvc
import caloriesprogress.CaloriesProgressViewMvcImpl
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
import dailysummary.DailySummaryViewMvc
import dailysummary.DailySummaryViewMvcImpl
import duplicateentries.BreakfastDuplicateMealEntriesUseCase
import duplicateentries.DinnerDuplicateMealEntriesUseCase
import duplicateentries.DuplicateMealEntriesUseCase
import duplicateentries.LunchDuplicateMealEntriesUseCase
import duplicateentries.SnackDuplicateMealEntriesUseCase
import entryavailability.BreakfastMellaRenAvailabilityStreamProvider
import entryavailability.DinnerMellaRenAvailabilityStreamProvider
import entryavailability.LunchMellaRenAvailabilityStreamProvider
import entryavailability.MellaRenAvailabilityStreamProvider
import entryavailability.SnackMellaRenAvailabilityStreamProvider
import fatinput.FatInputViewMvc
import fatinput.FatInputViewMvcImpl
import favoritefooditems.FavoriteFoodItemsViewMvc
import favoritefooditems.FavoriteFoodItemsViewMvcImpl
import fooditemamount.FoodItemAmountViewMvc
import fooditemamount.FoodItemAmountViewMvcImpl
import fooditemcalories.FoodItemCaloriesViewMvc
import fooditemcalories.FoodItemCaloriesViewMvcImpl
import fooditemcarbs.FoodItemCarbsViewMvc
import fooditemcarbs.FoodItemCarbsViewMvcImpl
import fooditemeditor.FoodItemEditorViewMvc
import fooditemeditor.FoodItemEditorViewMvcImpl
import fooditemfat.FoodItemFatViewMvc
import fooditemfat.FoodItemFatViewMvcImpl
import fooditemname.FoodItemNameViewMvc
import fooditemname.FoodItemNameViewMvcImpl
import fooditemnutrients.FoodItemNutrientsViewMvc
import fooditemnutrients.FoodItemNutrientsViewMvcImpl
import fooditemprotein.FoodItemProteinViewMvc
import fooditemprotein.FoodItemProteinViewMvcImpl
import fooditems.FoodItemsViewMvc
import fooditems.FoodItemsViewMvcImpl
import fooditemview.FoodItemHeaderViewMvc
import fooditemview.FoodItemHeaderViewMvcImpl
import macros.MacrosChartViewMvc
import macros.MacrosChartViewMvcImpl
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
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import app.mellaren.calories.BreakfastCaloriesStreamProvider
import mealcalories.BreakfastCaloriesStreamProviderImpl
import app.mellaren.calories.DinnerCaloriesStreamProvider
import mealcalories.DinnerCaloriesStreamProviderImpl
import app.mellaren.calories.LunchCaloriesStreamProvider
import mealcalories.LunchCaloriesStreamProviderImpl
import mealcalories.MealCaloriesStreamProvider
import app.mellaren.calories.SnackCaloriesStreamProvider
import mealcalories.SnackCaloriesStreamProviderImpl
import mealdatastream.BreakfastMealDataStreamProvider
import mealdatastream.DinnerMealDataStreamProvider
import mealdatastream.LunchMealDataStreamProvider
import mealdatastream.MealDataStreamProvider
import mealdatastream.SnackMealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import mealentriesview.MealEntriesViewMvc
import mealentriesview.MealEntriesViewMvcImpl
import mealentrycard.MellaRenCardViewMvc
import mealentrycard.MellaRenCardViewMvcImpl
import mealentryitem.MellaRenItemViewMvc
import mealentryitem.MellaRenItemViewMvcImpl
import mealmacrosummary.MealMacroSummaryViewMvc
import mealmacrosummary.MealMacroSummaryViewMvcImpl
import proteininput.ProteinInputViewMvc
import proteininput.ProteinInputViewMvcImpl
import recentfooditems.RecentFoodItemsViewMvc
import recentfooditems.RecentFoodItemsViewMvcImpl
import recipe.RecipeSearchViewMvc
import recipe.RecipeSearchViewMvcImpl
import recipe.RecipeViewMvc
import recipe.RecipeViewMvcImpl
import app.search.ui.FoodSearchViewMvc
import app.search.ui.FoodSearchViewMvcImpl
import app.search.ui.SearchTermViewMvc
import app.search.ui.SearchTermViewMvcImpl
import servingsize.ServingSizePickerViewMvc
import servingsize.ServingSizePickerViewMvcImpl
import servingsize.ServingSizeViewMvc
import servingsize.ServingSizeViewMvcImpl
import servingunit.ServingUnitPickerViewMvc
import servingunit.ServingUnitPickerViewMvcImpl
import servingunit.ServingUnitViewMvc
import servingunit.ServingUnitViewMvcImpl
import viewmvc.ViewMvc
import weeksummary.WeekSummaryViewMvc
import weeksummary.WeekSummaryViewMvcImpl
import kotlin.reflect.KClass

/**
 * Dinner screen for meal entries. It fixes the meal type to dinner, builds every dinner-specific
 * provider in onCreate and builds its view in onCreateView. The shared behaviour lives in
 * BaseMealEntriesFragment.
 */
class DinnerMealEntriesFragment :
    BaseMealEntriesFragment() {

    /**
     * Every provider built in onCreate is the dinner variant, so this value and those providers
     * have to be changed together.
     */
    override val selectedMealType: MealType = MealType.DINNER

    /**
     * These lateinit providers stay unassigned until onCreate runs. Reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    protected override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Dinner

    protected override lateinit var mealDataStreamProvider: DinnerMealDataStreamProvider

    protected override lateinit var mealCaloriesStreamProvider: DinnerCaloriesStreamProvider

    protected override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Dinner

    protected override lateinit var mealDataDerivedStreamProvider: DinnerMealDataDerivedStreamProvider

    protected override lateinit var macrosCaloriesStreamProvider: DinnerMacrosCaloriesStreamProvider

    /**
     * This is assigned in onCreateView rather than onCreate. It is unset until the first view is
     * created and is replaced each time the view is created again.
     */
    protected override lateinit var viewMvc: MealEntriesViewMvc

    override fun onCreate( savedInstanceState: Bundle? ) {
        // None of the providers below is assigned until this call returns, so the base class must
        // not read them during its own onCreate.
        super.onCreate( savedInstanceState )

        // Each provider is resolved by matching the requested dinner type against the supported meal types.
        val duplicateComponent = duplicateMealEntriesUseCaseFactory
        // The matched class is a fixed constant, so only the Dinner branch ever runs. The other
        // branches are reached only if this constant is changed.
        val duplicateUseCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Dinner::class
        duplicateMealEntriesUseCase = when (duplicateUseCaseClass) {
            // A non-dinner use case gets past this cast only if its class also implements
            // DuplicateMealEntriesUseCase.Dinner. Otherwise it throws ClassCastException. The same
            // holds for every casting branch in the blocks below.
            DuplicateMealEntriesUseCase.Breakfast::class -> BreakfastDuplicateMealEntriesUseCase(
                duplicateComponent.mealEntriesByDateUseCase,
                duplicateComponent.breakfastMealEntriesRepository,
                duplicateComponent.selectedDateProvider,
            ) as DuplicateMealEntriesUseCase.Dinner
            DuplicateMealEntriesUseCase.Lunch::class -> LunchDuplicateMealEntriesUseCase(
                duplicateComponent.mealEntriesByDateUseCase,
                duplicateComponent.lunchMealEntriesRepository,
                duplicateComponent.selectedDateProvider,
            ) as DuplicateMealEntriesUseCase.Dinner
            // This branch has no cast, so DinnerDuplicateMealEntriesUseCase must itself be a
            // DuplicateMealEntriesUseCase.Dinner for the assignment to compile. Only the
            // repository argument differs between the four variants.
            DuplicateMealEntriesUseCase.Dinner::class -> DinnerDuplicateMealEntriesUseCase(
                duplicateComponent.mealEntriesByDateUseCase,
                duplicateComponent.dinnerMealEntriesRepository,
                duplicateComponent.selectedDateProvider,
            )
            DuplicateMealEntriesUseCase.Snack::class -> SnackDuplicateMealEntriesUseCase(
                duplicateComponent.mealEntriesByDateUseCase,
                duplicateComponent.snackMealEntriesRepository,
                duplicateComponent.selectedDateProvider,
            ) as DuplicateMealEntriesUseCase.Dinner
            else -> throw IllegalArgumentException(
                "$duplicateUseCaseClass is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        // This local shadows the property of the same name. The property is read once, and all
        // four constructor calls use that single instance.
        val mealDataComponent = mealDataComponent
        // This is again a fixed constant, so only the DinnerMealDataStreamProvider branch is
        // taken.
        val mealDataClass: KClass<*> = DinnerMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataClass) {
            BreakfastMealDataStreamProvider::class -> BreakfastMealDataStreamProvider(
                mealDataComponent.mealDataSource,
                mealDataComponent.mellaRenDisplayableProducer,
                mealDataComponent.mellaRenRepository,
            ) as DinnerMealDataStreamProvider
            LunchMealDataStreamProvider::class -> LunchMealDataStreamProvider(
                mealDataComponent.mealDataSource,
                mealDataComponent.mellaRenDisplayableProducer,
                mealDataComponent.mellaRenRepository,
            ) as DinnerMealDataStreamProvider
            // All four variants take the same three dependencies, so the meal served depends only
            // on the class chosen here.
            DinnerMealDataStreamProvider::class -> DinnerMealDataStreamProvider(
                mealDataComponent.mealDataSource,
                mealDataComponent.mellaRenDisplayableProducer,
                mealDataComponent.mellaRenRepository,
            )
            SnackMealDataStreamProvider::class -> SnackMealDataStreamProvider(
                mealDataComponent.mealDataSource,
                mealDataComponent.mellaRenDisplayableProducer,
                mealDataComponent.mellaRenRepository,
            ) as DinnerMealDataStreamProvider
            else -> throw IllegalArgumentException(
                "$mealDataClass is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val caloriesComponent = caloriesDependencies
        // This is a fixed constant, so only DinnerCaloriesStreamProviderImpl is built. The type it
        // is matched against is the interface, not the Impl class.
        val caloriesClass: KClass<*> = DinnerCaloriesStreamProvider::class
        mealCaloriesStreamProvider = when (caloriesClass) {
            BreakfastCaloriesStreamProvider::class -> BreakfastCaloriesStreamProviderImpl(
                caloriesComponent.selectedDateProvider,
                caloriesComponent.mellaRenRepository,
            ) as DinnerCaloriesStreamProvider
            LunchCaloriesStreamProvider::class -> LunchCaloriesStreamProviderImpl(
                caloriesComponent.selectedDateProvider,
                caloriesComponent.mellaRenRepository,
            ) as DinnerCaloriesStreamProvider
            // The uncast result has to satisfy the DinnerCaloriesStreamProvider property type. The
            // Impl class must therefore implement that interface.
            DinnerCaloriesStreamProvider::class -> DinnerCaloriesStreamProviderImpl(
                caloriesComponent.selectedDateProvider,
                caloriesComponent.mellaRenRepository,
            )
            SnackCaloriesStreamProvider::class -> SnackCaloriesStreamProviderImpl(
                caloriesComponent.selectedDateProvider,
                caloriesComponent.mellaRenRepository,
            ) as DinnerCaloriesStreamProvider
            else -> throw IllegalArgumentException(
                "$caloriesClass is not a supported ${MealCaloriesStreamProvider::class.simpleName}"
            )
        }

        val availabilityComponent = availabilityComponent
        // The nested type MellaRenAvailabilityStreamProvider.Dinner is what gets matched, while
        // the instance built is DinnerMellaRenAvailabilityStreamProvider. That class has to
        // implement the nested type, because its branch carries no cast.
        val availabilityClass: KClass<*> = MellaRenAvailabilityStreamProvider.Dinner::class
        mellaRenAvailabilityStreamProvider = when (availabilityClass) {
            MellaRenAvailabilityStreamProvider.Breakfast::class -> BreakfastMellaRenAvailabilityStreamProvider(
                availabilityComponent.availabilitySource,
                availabilityComponent.selectedDateProvider,
                availabilityComponent.availabilityRepository,
            ) as MellaRenAvailabilityStreamProvider.Dinner
            MellaRenAvailabilityStreamProvider.Lunch::class -> LunchMellaRenAvailabilityStreamProvider(
                availabilityComponent.availabilitySource,
                availabilityComponent.selectedDateProvider,
                availabilityComponent.availabilityRepository,
            ) as MellaRenAvailabilityStreamProvider.Dinner
            MellaRenAvailabilityStreamProvider.Dinner::class -> DinnerMellaRenAvailabilityStreamProvider(
                availabilityComponent.availabilitySource,
                availabilityComponent.selectedDateProvider,
                availabilityComponent.availabilityRepository,
            )
            MellaRenAvailabilityStreamProvider.Snack::class -> SnackMellaRenAvailabilityStreamProvider(
                availabilityComponent.availabilitySource,
                availabilityComponent.selectedDateProvider,
                availabilityComponent.availabilityRepository,
            ) as MellaRenAvailabilityStreamProvider.Dinner
            else -> throw IllegalArgumentException(
                "$availabilityClass is not a supported ${MellaRenAvailabilityStreamProvider::class.simpleName}"
            )
        }

        // The derived provider takes its dependencies from mellaRenDependenciesAlt, not from
        // mealDataComponent.
        val derivedComponent = mellaRenDependenciesAlt
        val derivedClass: KClass<*> = DinnerMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedClass) {
            BreakfastMealDataDerivedStreamProvider::class -> BreakfastMealDataDerivedStreamProvider(
                derivedComponent.selectedDateProvider,
                derivedComponent.macrosCaloriesRepository,
            ) as DinnerMealDataDerivedStreamProvider
            LunchMealDataDerivedStreamProvider::class -> LunchMealDataDerivedStreamProvider(
                derivedComponent.selectedDateProvider,
                derivedComponent.macrosCaloriesRepository,
            ) as DinnerMealDataDerivedStreamProvider
            DinnerMealDataDerivedStreamProvider::class -> DinnerMealDataDerivedStreamProvider(
                derivedComponent.selectedDateProvider,
                derivedComponent.macrosCaloriesRepository,
            )
            SnackMealDataDerivedStreamProvider::class -> SnackMealDataDerivedStreamProvider(
                derivedComponent.selectedDateProvider,
                derivedComponent.macrosCaloriesRepository,
            ) as DinnerMealDataDerivedStreamProvider
            else -> throw IllegalArgumentException(
                "$derivedClass is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosComponent = macrosDependencies
        // This is a fixed constant, so only the dinner macros provider is built. It takes a
        // selected date provider and a macros calories repository, as the derived provider does,
        // but both come from macrosDependencies.
        val macrosClass: KClass<*> = DinnerMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosClass) {
            BreakfastMacrosCaloriesStreamProvider::class -> BreakfastMacrosCaloriesStreamProvider(
                macrosComponent.selectedDateProvider,
                macrosComponent.macrosCaloriesRepository,
            ) as DinnerMacrosCaloriesStreamProvider
            LunchMacrosCaloriesStreamProvider::class -> LunchMacrosCaloriesStreamProvider(
                macrosComponent.selectedDateProvider,
                macrosComponent.macrosCaloriesRepository,
            ) as DinnerMacrosCaloriesStreamProvider
            DinnerMacrosCaloriesStreamProvider::class -> DinnerMacrosCaloriesStreamProvider(
                macrosComponent.selectedDateProvider,
                macrosComponent.macrosCaloriesRepository,
            )
            SnackMacrosCaloriesStreamProvider::class -> SnackMacrosCaloriesStreamProvider(
                macrosComponent.selectedDateProvider,
                macrosComponent.macrosCaloriesRepository,
            ) as DinnerMacrosCaloriesStreamProvider
            else -> throw IllegalArgumentException(
                "$macrosClass is not a supported ${MacrosCaloriesStreamProvider::class.simpleName}"
            )
        }
    }

    /**
     * Android calls this after onCreate, and again whenever the view is recreated on the same
     * fragment instance. viewMvc is rebuilt on each call, while the providers from onCreate are
     * kept.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // container may be null. It is passed unchanged to whichever view implementation is built.
        val factory = layoutFactory
        // This is fixed to MealEntriesViewMvc, so only MealEntriesViewMvcImpl is built. No other
        // branch runs for this value, including the nested food item editor block.
        val viewMvcClass: KClass<*> = MealEntriesViewMvc::class
        viewMvc = when (viewMvcClass) {
            CydeFenMvc::class -> CydeFenMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as MealEntriesViewMvc
            DailySummaryViewMvc::class -> DailySummaryViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as MealEntriesViewMvc
            // This is the taken branch. It receives the layout inflater, the container, the
            // factory itself and the macros formatter.
            MealEntriesViewMvc::class -> MealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            )
            MacrosChartViewMvc::class -> MacrosChartViewMvcImpl(
                factory.layoutInflater, container, factory, factory.macrosFormatter,
            ) as MealEntriesViewMvc
            MellaRenItemViewMvc::class -> MellaRenItemViewMvcImpl(
                factory.layoutInflater, container,
            ) as MealEntriesViewMvc
            MellaRenCardViewMvc::class -> MellaRenCardViewMvcImpl(
                factory.layoutInflater, container,
            ) as MealEntriesViewMvc
            CaloriesProgressViewMvc::class -> CaloriesProgressViewMvcImpl(
                factory.layoutInflater, container, factory.caloriesProgressFormatter,
            ) as MealEntriesViewMvc
            MealMacroSummaryViewMvc::class -> MealMacroSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.mealMacroSummaryFormatter,
            ) as MealEntriesViewMvc
            DaySummaryViewMvc::class -> DaySummaryViewMvcImpl(
                factory.layoutInflater, container, factory.macrosFormatter,
            ) as MealEntriesViewMvc
            DuplicateMealEntriesViewMvc::class -> DuplicateMealEntriesViewMvcImpl(
                factory.layoutInflater, container, factory,
                factory.dateFormatter, factory.mellaRenCalculator, factory.uiCoroutineScope,
            ) as MealEntriesViewMvc
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(
                factory.layoutInflater, container, factory.bribeRexFormatter,
            ) as MealEntriesViewMvc
            NutritionSummaryViewMvc::class -> NutritionSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.nutritionSummaryFormatter,
            ) as MealEntriesViewMvc
            WeekSummaryViewMvc::class -> WeekSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.weekSummaryFormatter,
            ) as MealEntriesViewMvc
            WeekdaySelectionViewMvc::class -> WeekdaySelectionViewMvcImpl(
                factory.layoutInflater, container, factory.dateFormatter,
            ) as MealEntriesViewMvc
            DashboardViewMvc::class -> DashboardViewMvcImpl(
                factory.layoutInflater, container,
            ) as MealEntriesViewMvc
            SpecifyFoodItemAmountViewMvc::class -> SpecifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater, container, factory.nutritionValueFormatter,
            ) as MealEntriesViewMvc
            // This branch first builds a food item editor view and then wraps it. The inner class
            // is also a fixed constant, so inside this block only FoodItemEditorViewMvcImpl would
            // be chosen.
            ModifyFoodItemViewMvc::class -> {
                val foodItemFactory = factory.foodItemViewMvcFactory
                val foodItemViewMvcClass: KClass<*> = FoodItemEditorViewMvc::class
                val foodItemViewMvc: FoodItemEditorViewMvc = when (foodItemViewMvcClass) {
                    BarcodeViewMvc::class -> BarcodeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.barcodeDrawableProducer,
                    ) as FoodItemEditorViewMvc
                    FoodItemHeaderViewMvc::class -> FoodItemHeaderViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    FoodItemNameViewMvc::class -> FoodItemNameViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    SearchTermViewMvc::class -> SearchTermViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                    ) as FoodItemEditorViewMvc
                    RecipeSearchViewMvc::class -> RecipeSearchViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    RecipeViewMvc::class -> RecipeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    FoodItemNutrientsViewMvc::class -> FoodItemNutrientsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    FoodItemsViewMvc::class -> FoodItemsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiCoroutineScope, foodItemFactory,
                    ) as FoodItemEditorViewMvc
                    RecentFoodItemsViewMvc::class -> RecentFoodItemsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiCoroutineScope, foodItemFactory,
                    ) as FoodItemEditorViewMvc
                    FavoriteFoodItemsViewMvc::class -> FavoriteFoodItemsViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiCoroutineScope, foodItemFactory,
                    ) as FoodItemEditorViewMvc
                    FoodItemAmountViewMvc::class -> FoodItemAmountViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.uiCoroutineScope,
                    ) as FoodItemEditorViewMvc
                    // This is the only inner branch without a cast. Its result already has the
                    // declared type FoodItemEditorViewMvc.
                    FoodItemEditorViewMvc::class -> FoodItemEditorViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.uiCoroutineScope,
                    )
                    FoodSearchViewMvc::class -> FoodSearchViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory, foodItemFactory.uiCoroutineScope,
                    ) as FoodItemEditorViewMvc
                    SearchFoodItemViewMvc::class -> SearchFoodItemViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.uiCoroutineScope,
                        foodItemFactory, foodItemFactory.foodItemSearchComponent,
                    ) as FoodItemEditorViewMvc
                    FoodItemCaloriesViewMvc::class -> FoodItemCaloriesViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    FoodItemProteinViewMvc::class -> FoodItemProteinViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    FoodItemCarbsViewMvc::class -> FoodItemCarbsViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    FoodItemFatViewMvc::class -> FoodItemFatViewMvcImpl(
                        foodItemFactory.layoutInflater, container,
                        foodItemFactory.nutritionValueFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    ServingUnitViewMvc::class -> ServingUnitViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    ServingSizeViewMvc::class -> ServingSizeViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    ServingUnitPickerViewMvc::class -> ServingUnitPickerViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    ServingSizePickerViewMvc::class -> ServingSizePickerViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                    ) as FoodItemEditorViewMvc
                    CaloriesInputViewMvc::class -> CaloriesInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                        foodItemFactory.foodItemAmountFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    ProteinInputViewMvc::class -> ProteinInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                        foodItemFactory.foodItemAmountFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    CarbsInputViewMvc::class -> CarbsInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                        foodItemFactory.foodItemAmountFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    FatInputViewMvc::class -> FatInputViewMvcImpl(
                        foodItemFactory.layoutInflater, container, foodItemFactory.nutritionValueFormatter,
                        foodItemFactory.foodItemAmountFormatter, foodItemFactory.foodItemAmountCaloriesCalculator,
                    ) as FoodItemEditorViewMvc
                    else -> throw IllegalArgumentException(
                        "${FoodItemEditorViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
                    )
                }
                // The wrapper takes the editor view that has already been built, so the inner when
                // must finish before the wrapper can exist.
                ModifyFoodItemViewMvcImpl(foodItemViewMvc) as MealEntriesViewMvc
            }
            ModifyFoodItemAmountViewMvc::class -> ModifyFoodItemAmountViewMvcImpl(
                factory.layoutInflater, container, factory.uiCoroutineScope,
                factory.nutritionValueFormatter, factory.foodItemAmountCaloriesCalculator,
            ) as MealEntriesViewMvc
            else -> throw IllegalArgumentException(
                "${MealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }

        // The root view of the view just built becomes this fragment's view.
        return viewMvc.rootView
    }
}
