package com.talvitra.screens.dashboard.mealentries.breakfast

import amountinputview.AmountInputViewMvc
import amountinputview.AmountInputViewMvcImpl
import amountsliderview.AmountSliderViewMvc
import amountsliderview.AmountSliderViewMvcImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import caloriesbreakdownview.CaloriesBreakdownViewMvc
import caloriesbreakdownview.CaloriesBreakdownViewMvcImpl
import caloriesbreakdownview.CaloriesChartViewMvc
import caloriesbreakdownview.CaloriesChartViewMvcImpl
import caloriesview.CaloriesViewMvc
import caloriesview.CaloriesViewMvcImpl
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
import customamountview.CustomAmountViewMvc
import customamountview.CustomAmountViewMvcImpl
import duplicateusecase.BreakfastDuplicateMealEntriesUseCase
import duplicateusecase.DinnerDuplicateMealEntriesUseCase
import duplicateusecase.DuplicateMealEntriesUseCase
import duplicateusecase.LunchDuplicateMealEntriesUseCase
import duplicateusecase.SnackDuplicateMealEntriesUseCase
import emptymealentriesview.EmptyMealEntriesViewMvc
import emptymealentriesview.EmptyMealEntriesViewMvcImpl
import foodentryview.FoodEntryFormViewMvc
import foodentryview.FoodEntryFormViewMvcImpl
import foodentryview.FoodEntryHeaderViewMvc
import foodentryview.FoodEntryHeaderViewMvcImpl
import fooditemdetailsview.FoodItemDetailsViewMvc
import fooditemdetailsview.FoodItemDetailsViewMvcImpl
import fooditemmacrosview.FoodItemCydeFenMvc
import fooditemmacrosview.FoodItemCydeFenMvcImpl
import foodlistview.FoodListViewMvc
import foodlistview.FoodListViewMvcImpl
import foodnameview.FoodNameViewMvc
import foodnameview.FoodNameViewMvcImpl
import goalsview.GoalsViewMvc
import goalsview.GoalsViewMvcImpl
import gramsamountview.GramsAmountViewMvc
import gramsamountview.GramsAmountViewMvcImpl
import householdmeasureview.HouseholdMeasureViewMvc
import householdmeasureview.HouseholdMeasureViewMvcImpl
import ingredientsview.IngredientsViewMvc
import ingredientsview.IngredientsViewMvcImpl
import kotlin.reflect.KClass
import loadingview.LoadingViewMvc
import loadingview.LoadingViewMvcImpl
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import mealcaloriesstream.BreakfastMealCaloriesStreamProvider
import mealcaloriesstream.BreakfastMealCaloriesStreamProviderImpl
import mealcaloriesstream.DinnerMealCaloriesStreamProvider
import mealcaloriesstream.DinnerMealCaloriesStreamProviderImpl
import mealcaloriesstream.LunchMealCaloriesStreamProvider
import mealcaloriesstream.LunchMealCaloriesStreamProviderImpl
import mealcaloriesstream.MealCaloriesStreamProvider
import mealcaloriesstream.SnackMealCaloriesStreamProvider
import mealcaloriesstream.SnackMealCaloriesStreamProviderImpl
import mealdatastream.BreakfastMealDataStreamProvider
import mealdatastream.DinnerMealDataStreamProvider
import mealdatastream.LunchMealDataStreamProvider
import mealdatastream.MealDataStreamProvider
import mealdatastream.SnackMealDataStreamProvider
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
import mealdetailsview.MealDetailsViewMvc
import mealdetailsview.MealDetailsViewMvcImpl
import app.dashboard.mealentries2.BaseMealEntriesFragment
import mealentriesview.MealEntriesViewMvc
import mealentriesview.MealEntriesViewMvcImpl
import mealentryavailability.BreakfastMellaRenAvailabilityStreamProvider
import mealentryavailability.DinnerMellaRenAvailabilityStreamProvider
import mealentryavailability.LunchMellaRenAvailabilityStreamProvider
import mealentryavailability.MellaRenAvailabilityStreamProvider
import mealentryavailability.SnackMellaRenAvailabilityStreamProvider
import mealsview.MealsViewMvc
import mealsview.MealsViewMvcImpl
import mealsummaryview.QuameNiaViewMvc
import mealsummaryview.QuameNiaViewMvcImpl
import nutrientsview.MacronutrientsViewMvc
import nutrientsview.MacronutrientsViewMvcImpl
import nutrientsview.MicronutrientsViewMvc
import nutrientsview.MicronutrientsViewMvcImpl
import nutritionfactsview.NutritionFactsViewMvc
import nutritionfactsview.NutritionFactsViewMvcImpl
import nutritionfactsview.NutritionTableViewMvc
import nutritionfactsview.NutritionTableViewMvcImpl
import packagesizeview.PackageSizeViewMvc
import packagesizeview.PackageSizeViewMvcImpl
import portionamountview.PortionAmountViewMvc
import portionamountview.PortionAmountViewMvcImpl
import recipeview.RecipeViewMvc
import recipeview.RecipeViewMvcImpl
import servingsizeview.ServingSizeViewMvc
import servingsizeview.ServingSizeViewMvcImpl
import servingview.ServingViewMvc
import servingview.ServingViewMvcImpl
import unitselectionview.UnitSelectionViewMvc
import unitselectionview.UnitSelectionViewMvcImpl
import viewmvc.ViewMvcFactory

class BreakfastMealEntriesFragment : BaseMealEntriesFragment() {

    /**
     * Fixed to BREAKFAST, which makes this fragment the breakfast variant of
     * BaseMealEntriesFragment. Every provider and use case below is also built for breakfast, so
     * this value and those types must change together.
     */
    private val mealType = MealType.BREAKFAST

    /**
     * The base class learns which meal it is showing through this getter, which always returns the
     * fixed mealType above.
     */
    override val selectedMealType: MealType
        get() = mealType

    /**
     * This is a lateinit override, assigned in onCreate. Reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Breakfast

    override lateinit var mealDataDerivedStreamProvider: BreakfastMealDataDerivedStreamProvider

    override lateinit var macrosCaloriesStreamProvider: BreakfastMacrosCaloriesStreamProvider

    /**
     * This is assigned in onCreateView, not onCreate, because building it needs the container.
     * Reading it before the view exists throws UninitializedPropertyAccessException, and each new
     * view creation replaces the previous instance.
     */
    override lateinit var viewMvc: MealEntriesViewMvc

    /**
     * The type is narrowed to the Breakfast variant, so only a breakfast use case can be assigned
     * without a cast.
     */
    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Breakfast

    /**
     * This is set in onCreate, before any view exists, so it is ready before onCreateView runs.
     */
    override lateinit var mealDataStreamProvider: BreakfastMealDataStreamProvider

    override lateinit var mealCaloriesStreamProvider: BreakfastMealCaloriesStreamProvider

    /**
     * All six providers and use cases are built here, once per fragment instance, and they outlive
     * view recreation. viewMvc is the exception and is rebuilt in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragment requires super.onCreate to be called. Without it, the platform throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState)
        // Each factory picks the implementation matching the requested (breakfast) type.
        duplicateMealEntriesUseCase = duplicateMealEntriesUseCaseFactory.run {
            // The class is fixed to the Breakfast use case, and KClass values compare by equality.
            // So the first branch is the one that runs, and it needs no cast because it already
            // builds the declared type.
            val useCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Breakfast::class
            if (useCaseClass == DuplicateMealEntriesUseCase.Breakfast::class) {
                // The breakfast repository pairs with the breakfast use case. The shared
                // selectedDateProvider ties the copy to the date currently chosen in the
                // dashboard.
                return@run BreakfastDuplicateMealEntriesUseCase(
                    mealEntriesByDateUseCase,
                    breakfastMealEntriesRepository,
                    selectedDateProvider
                )
            } else if (useCaseClass == DuplicateMealEntriesUseCase.Lunch::class) {
                return@run LunchDuplicateMealEntriesUseCase(
                    mealEntriesByDateUseCase,
                    lunchMealEntriesRepository,
                    selectedDateProvider
                ) as DuplicateMealEntriesUseCase.Breakfast
            } else if (useCaseClass == DuplicateMealEntriesUseCase.Dinner::class) {
                return@run DinnerDuplicateMealEntriesUseCase(
                    mealEntriesByDateUseCase,
                    dinnerMealEntriesRepository,
                    selectedDateProvider
                ) as DuplicateMealEntriesUseCase.Breakfast
            } else if (useCaseClass == DuplicateMealEntriesUseCase.Snack::class) {
                return@run SnackDuplicateMealEntriesUseCase(
                    mealEntriesByDateUseCase,
                    snackMealEntriesRepository,
                    selectedDateProvider
                ) as DuplicateMealEntriesUseCase.Breakfast
            } else {
                // The KClass string form includes the word "class" and the full package name,
                // while the trailing type is printed by simpleName only.
                throw IllegalArgumentException(
                    "${DuplicateMealEntriesUseCase.Breakfast::class} is not a supported " +
                            DuplicateMealEntriesUseCase::class.simpleName
                )
            }
        }

        // The six blocks in onCreate never read each other's results, only factory or fragment
        // members. Reordering them carries no data dependency, but every lateinit field must be
        // set before the base class reads it.
        mealDataStreamProvider = mealDataStreamProviderFactory.run {
            // The class is fixed to BreakfastMealDataStreamProvider, so the first branch runs.
            // That class is built directly, with no Impl suffix, unlike the calories provider
            // below.
            val providerClass: KClass<*> = BreakfastMealDataStreamProvider::class
            if (providerClass == BreakfastMealDataStreamProvider::class) {
                return@run BreakfastMealDataStreamProvider(
                    mealDataRepository,
                    mellaRenDisplayableProducer,
                    mellaRenDao
                )
            } else if (providerClass == LunchMealDataStreamProvider::class) {
                return@run LunchMealDataStreamProvider(
                    mealDataRepository,
                    mellaRenDisplayableProducer,
                    mellaRenDao
                ) as BreakfastMealDataStreamProvider
            } else if (providerClass == DinnerMealDataStreamProvider::class) {
                return@run DinnerMealDataStreamProvider(
                    mealDataRepository,
                    mellaRenDisplayableProducer,
                    mellaRenDao
                ) as BreakfastMealDataStreamProvider
            } else if (providerClass == SnackMealDataStreamProvider::class) {
                return@run SnackMealDataStreamProvider(
                    mealDataRepository,
                    mellaRenDisplayableProducer,
                    mellaRenDao
                ) as BreakfastMealDataStreamProvider
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMealDataStreamProvider::class} is not a supported " +
                            MealDataStreamProvider::class.simpleName
                )
            }
        }

        mealCaloriesStreamProvider = mealCaloriesStreamProviderFactory.run {
            // The class is fixed to the breakfast interface, and the matching branch builds
            // BreakfastMealCaloriesStreamProviderImpl. This provider reads through mellaRenDao,
            // keyed by the selected date.
            val providerClass: KClass<*> = BreakfastMealCaloriesStreamProvider::class
            if (providerClass == BreakfastMealCaloriesStreamProvider::class) {
                return@run BreakfastMealCaloriesStreamProviderImpl(
                    selectedDateProvider,
                    mellaRenDao
                )
            } else if (providerClass == LunchMealCaloriesStreamProvider::class) {
                return@run LunchMealCaloriesStreamProviderImpl(
                    selectedDateProvider,
                    mellaRenDao
                ) as BreakfastMealCaloriesStreamProvider
            } else if (providerClass == DinnerMealCaloriesStreamProvider::class) {
                return@run DinnerMealCaloriesStreamProviderImpl(
                    selectedDateProvider,
                    mellaRenDao
                ) as BreakfastMealCaloriesStreamProvider
            } else if (providerClass == SnackMealCaloriesStreamProvider::class) {
                return@run SnackMealCaloriesStreamProviderImpl(
                    selectedDateProvider,
                    mellaRenDao
                ) as BreakfastMealCaloriesStreamProvider
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMealCaloriesStreamProvider::class} is not a supported " +
                            MealCaloriesStreamProvider::class.simpleName
                )
            }
        }

        mellaRenAvailabilityStreamProvider = mellaRenAvailabilityStreamProviderFactory.run {
            // The class is fixed to the nested Breakfast type, so the first branch runs. This is
            // the only provider here that also takes dayLabelMapper, along with availabilityDao.
            val providerClass: KClass<*> = MellaRenAvailabilityStreamProvider.Breakfast::class
            if (providerClass == MellaRenAvailabilityStreamProvider.Breakfast::class) {
                return@run BreakfastMellaRenAvailabilityStreamProvider(
                    dayLabelMapper,
                    selectedDateProvider,
                    availabilityDao
                )
            } else if (providerClass == MellaRenAvailabilityStreamProvider.Lunch::class) {
                return@run LunchMellaRenAvailabilityStreamProvider(
                    dayLabelMapper,
                    selectedDateProvider,
                    availabilityDao
                ) as MellaRenAvailabilityStreamProvider.Breakfast
            } else if (providerClass == MellaRenAvailabilityStreamProvider.Dinner::class) {
                return@run DinnerMellaRenAvailabilityStreamProvider(
                    dayLabelMapper,
                    selectedDateProvider,
                    availabilityDao
                ) as MellaRenAvailabilityStreamProvider.Breakfast
            } else if (providerClass == MellaRenAvailabilityStreamProvider.Snack::class) {
                return@run SnackMellaRenAvailabilityStreamProvider(
                    dayLabelMapper,
                    selectedDateProvider,
                    availabilityDao
                ) as MellaRenAvailabilityStreamProvider.Breakfast
            } else {
                throw IllegalArgumentException(
                    "${MellaRenAvailabilityStreamProvider.Breakfast::class} is not a supported " +
                            MellaRenAvailabilityStreamProvider::class.simpleName
                )
            }
        }

        mealDataDerivedStreamProvider = mealDataDerivedStreamProviderFactory.run {
            // The class is fixed to the breakfast derived provider, so the first branch runs. It
            // reads from mellaRenDerivedDao, not mellaRenDao.
            val providerClass: KClass<*> = BreakfastMealDataDerivedStreamProvider::class
            if (providerClass == BreakfastMealDataDerivedStreamProvider::class) {
                return@run BreakfastMealDataDerivedStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                )
            } else if (providerClass == LunchMealDataDerivedStreamProvider::class) {
                return@run LunchMealDataDerivedStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMealDataDerivedStreamProvider
            } else if (providerClass == DinnerMealDataDerivedStreamProvider::class) {
                return@run DinnerMealDataDerivedStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMealDataDerivedStreamProvider
            } else if (providerClass == SnackMealDataDerivedStreamProvider::class) {
                return@run SnackMealDataDerivedStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMealDataDerivedStreamProvider
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMealDataDerivedStreamProvider::class} is not a supported " +
                            MealDataDerivedStreamProvider::class.simpleName
                )
            }
        }

        macrosCaloriesStreamProvider = macrosCaloriesStreamProviderFactory.run {
            // The class is fixed to the breakfast macros provider, so the first branch runs. It
            // shares mellaRenDerivedDao and selectedDateProvider with the derived-data provider
            // above.
            val providerClass: KClass<*> = BreakfastMacrosCaloriesStreamProvider::class
            if (providerClass == BreakfastMacrosCaloriesStreamProvider::class) {
                return@run BreakfastMacrosCaloriesStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                )
            } else if (providerClass == LunchMacrosCaloriesStreamProvider::class) {
                return@run LunchMacrosCaloriesStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMacrosCaloriesStreamProvider
            } else if (providerClass == DinnerMacrosCaloriesStreamProvider::class) {
                return@run DinnerMacrosCaloriesStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMacrosCaloriesStreamProvider
            } else if (providerClass == SnackMacrosCaloriesStreamProvider::class) {
                return@run SnackMacrosCaloriesStreamProvider(
                    selectedDateProvider,
                    mellaRenDerivedDao
                ) as BreakfastMacrosCaloriesStreamProvider
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMacrosCaloriesStreamProvider::class} is not a supported " +
                            MacrosCaloriesStreamProvider::class.simpleName
                )
            }
        }
    }

    /**
     * The fragment's view is the rootView of a freshly built MealEntriesViewMvc. The view object
     * is recreated whenever the fragment's view is recreated, while the providers from onCreate
     * are kept.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The requested class is fixed to MealEntriesViewMvc, so the first branch builds the view.
        // The run block is an expression, and each return@run hands its value back to this
        // assignment rather than returning from onCreateView.
        viewMvc = viewMvcFactory.run {
            val viewMvcClass: KClass<*> = MealEntriesViewMvc::class
            if (viewMvcClass == MealEntriesViewMvc::class) {
                // Inside viewMvcFactory.run the receiver is the factory, so this here is
                // viewMvcFactory and not the fragment. Unqualified names such as layoutInflater
                // and nutritionFormatter are looked up on the factory first and only then on the
                // fragment.
                return@run MealEntriesViewMvcImpl(layoutInflater, container, this, nutritionFormatter)
            } else if (viewMvcClass == MealsViewMvc::class) {
                return@run MealsViewMvcImpl(layoutInflater, container, this, nutritionFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == MealDetailsViewMvc::class) {
                return@run MealDetailsViewMvcImpl(layoutInflater, container, this, nutritionFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == QuameNiaViewMvc::class) {
                return@run QuameNiaViewMvcImpl(layoutInflater, container, this, nutritionFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == EmptyMealEntriesViewMvc::class) {
                return@run EmptyMealEntriesViewMvcImpl(layoutInflater, container) as MealEntriesViewMvc
            } else if (viewMvcClass == LoadingViewMvc::class) {
                return@run LoadingViewMvcImpl(layoutInflater, container) as MealEntriesViewMvc
            } else if (viewMvcClass == CaloriesViewMvc::class) {
                return@run CaloriesViewMvcImpl(layoutInflater, container, caloriesFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == CydeFenMvc::class) {
                return@run CydeFenMvcImpl(layoutInflater, container, macrosFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == DaySummaryViewMvc::class) {
                return@run DaySummaryViewMvcImpl(layoutInflater, container, nutritionFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == DuplicateMealEntriesViewMvc::class) {
                return@run DuplicateMealEntriesViewMvcImpl(layoutInflater, container, this, dateFormatter,
                    mellaRenDerivedProducer, coroutineScope) as MealEntriesViewMvc
            } else if (viewMvcClass == BribeRexViewMvc::class) {
                return@run BribeRexViewMvcImpl(layoutInflater, container, bribeRexFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == NutritionSummaryViewMvc::class) {
                return@run NutritionSummaryViewMvcImpl(layoutInflater, container, nutritionSummaryFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == GoalsViewMvc::class) {
                return@run GoalsViewMvcImpl(layoutInflater, container, goalsFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == WeekdaySelectionViewMvc::class) {
                return@run WeekdaySelectionViewMvcImpl(layoutInflater, container, dateFormatter) as MealEntriesViewMvc
            } else if (viewMvcClass == DashboardViewMvc::class) {
                return@run DashboardViewMvcImpl(layoutInflater, container) as MealEntriesViewMvc
            } else if (viewMvcClass == SpecifyFoodItemAmountViewMvc::class) {
                return@run SpecifyFoodItemAmountViewMvcImpl(layoutInflater, container, macrosChartRenderer) as MealEntriesViewMvc
            } else if (viewMvcClass == ModifyFoodItemViewMvc::class) {
                return@run ModifyFoodItemViewMvcImpl(
                    foodItemViewMvcFactory.run {
                        // This class is fixed to FoodItemDetailsViewMvc, and KClass equality
                        // matches it only at the FoodItemDetailsViewMvc branch below. Inside this
                        // nested run, this refers to foodItemViewMvcFactory.
                        val foodItemViewMvcClass: KClass<*> = FoodItemDetailsViewMvc::class
                        if (foodItemViewMvcClass == BarcodeViewMvc::class) {
                            return@run BarcodeViewMvcImpl(layoutInflater, container, barcodeDrawableProducer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == FoodItemCydeFenMvc::class) {
                            return@run FoodItemCydeFenMvcImpl(layoutInflater, container,
                                macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == ServingViewMvc::class) {
                            return@run ServingViewMvcImpl(layoutInflater, container,
                                macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == FoodEntryHeaderViewMvc::class) {
                            return@run FoodEntryHeaderViewMvcImpl(layoutInflater, container) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == MicronutrientsViewMvc::class) {
                            return@run MicronutrientsViewMvcImpl(layoutInflater, container,
                                macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == MacronutrientsViewMvc::class) {
                            return@run MacronutrientsViewMvcImpl(layoutInflater, container,
                                macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == FoodNameViewMvc::class) {
                            return@run FoodNameViewMvcImpl(layoutInflater, container,
                                macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == RecipeViewMvc::class) {
                            return@run RecipeViewMvcImpl(layoutInflater, container, coroutineScope, this) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == FoodListViewMvc::class) {
                            return@run FoodListViewMvcImpl(layoutInflater, container, coroutineScope, this) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == IngredientsViewMvc::class) {
                            return@run IngredientsViewMvcImpl(layoutInflater, container, coroutineScope, this) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == UnitSelectionViewMvc::class) {
                            return@run UnitSelectionViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                coroutineScope) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == FoodItemDetailsViewMvc::class) {
                            // This branch builds the declared type itself, so it needs no cast to
                            // FoodItemDetailsViewMvc.
                            return@run FoodItemDetailsViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                coroutineScope)
                        } else if (foodItemViewMvcClass == FoodEntryFormViewMvc::class) {
                            return@run FoodEntryFormViewMvcImpl(layoutInflater, container, this,
                                coroutineScope) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == SearchFoodItemViewMvc::class) {
                            return@run SearchFoodItemViewMvcImpl(layoutInflater, container, coroutineScope,
                                this, foodItemSearcher) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == AmountInputViewMvc::class) {
                            return@run AmountInputViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == AmountSliderViewMvc::class) {
                            return@run AmountSliderViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == GramsAmountViewMvc::class) {
                            return@run GramsAmountViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == PortionAmountViewMvc::class) {
                            return@run PortionAmountViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == NutritionFactsViewMvc::class) {
                            return@run NutritionFactsViewMvcImpl(layoutInflater, container, macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == CaloriesBreakdownViewMvc::class) {
                            return@run CaloriesBreakdownViewMvcImpl(layoutInflater, container, macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == NutritionTableViewMvc::class) {
                            return@run NutritionTableViewMvcImpl(layoutInflater, container, macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == CaloriesChartViewMvc::class) {
                            return@run CaloriesChartViewMvcImpl(layoutInflater, container, macrosChartRenderer) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == ServingSizeViewMvc::class) {
                            return@run ServingSizeViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountFormatter, foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == HouseholdMeasureViewMvc::class) {
                            return@run HouseholdMeasureViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountFormatter, foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == PackageSizeViewMvc::class) {
                            return@run PackageSizeViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountFormatter, foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else if (foodItemViewMvcClass == CustomAmountViewMvc::class) {
                            return@run CustomAmountViewMvcImpl(layoutInflater, container, macrosChartRenderer,
                                foodItemAmountFormatter, foodItemAmountCaloriesCalculator) as FoodItemDetailsViewMvc
                        } else {
                            // The message uses simpleName, so it names the interface without its
                            // package. For example, it reads "FoodItemDetailsViewMvc is not a
                            // supported ViewMvcFactory".
                            throw IllegalArgumentException(
                                "${FoodItemDetailsViewMvc::class.simpleName} is not a supported " +
                                        ViewMvcFactory::class.simpleName
                            )
                        }
                    }) as MealEntriesViewMvc
            } else if (viewMvcClass == ModifyFoodItemAmountViewMvc::class) {
                // This view takes coroutineScope, macrosChartRenderer and
                // foodItemAmountCaloriesCalculator, and no nutritionFormatter.
                return@run ModifyFoodItemAmountViewMvcImpl(
                    layoutInflater,
                    container,
                    coroutineScope,
                    macrosChartRenderer,
                    foodItemAmountCaloriesCalculator
                ) as MealEntriesViewMvc
            } else {
                // The message uses simpleName, so it reads "MealEntriesViewMvc is not a supported
                // ViewMvcFactory", without packages.
                throw IllegalArgumentException(
                    "${MealEntriesViewMvc::class.simpleName} is not a supported " +
                            ViewMvcFactory::class.simpleName
                )
            }
        }

        // The platform attaches this view to the container. It comes from the viewMvc just
        // assigned, so the nullable return type never yields null here.
        return viewMvc.rootView
    }
}
