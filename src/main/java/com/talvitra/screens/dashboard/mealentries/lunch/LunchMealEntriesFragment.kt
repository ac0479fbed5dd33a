package com.talvitra.screens.dashboard.mealentries.lunch

import amount.AmountViewMvc
import amount.AmountViewMvcImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.BreakfastMellaRenAvailabilityStreamProvider
import availability.DinnerMellaRenAvailabilityStreamProvider
import availability.LunchMellaRenAvailabilityStreamProvider
import availability.MellaRenAvailabilityProvider
import availability.SnackMellaRenAvailabilityStreamProvider
import barcode.BarcodeScannerViewMvc
import barcode.BarcodeScannerViewMvcImpl
import breakfastentries.BreakfastMealEntriesViewMvc
import breakfastentries.BreakfastMealEntriesViewMvcImpl
import calendar.CalendarViewMvc
import calendar.CalendarViewMvcImpl
import calories.CaloriesViewMvc
import calories.CaloriesViewMvcImpl
import carbohydrates.CarbohydratesViewMvc
import carbohydrates.CarbohydratesViewMvcImpl
import category.CategoryViewMvc
import category.CategoryViewMvcImpl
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
import com.talvitra.screens.fooditem.search.FoodItemSearchViewMvc
import com.talvitra.screens.fooditem.search.FoodItemSearchViewMvcImpl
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
import extranutrients.ExtraNutrientsOverviewViewMvc
import extranutrients.ExtraNutrientsOverviewViewMvcImpl
import extranutrients.ExtraNutrientsViewMvc
import extranutrients.ExtraNutrientsViewMvcImpl
import fat.FatViewMvc
import fat.FatViewMvcImpl
import fiber.FiberViewMvc
import fiber.FiberViewMvcImpl
import fooditembrand.FoodItemBrandViewMvc
import fooditembrand.FoodItemBrandViewMvcImpl
import fooditemimage.FoodItemImageViewMvc
import fooditemimage.FoodItemImageViewMvcImpl
import fooditemname.FoodItemNameViewMvc
import fooditemname.FoodItemNameViewMvcImpl
import app.search.ui.FoodSearchViewMvc
import app.search.ui.FoodSearchViewMvcImpl
import app.search.ui.SearchTermViewMvc
import app.search.ui.SearchTermViewMvcImpl
import kotlin.reflect.KClass
import lunchentries.LunchMealEntriesViewMvc
import lunchentries.LunchMealEntriesViewMvcImpl
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import app.mellaren.calories.BreakfastCaloriesProvider
import mealcalories.BreakfastCaloriesProviderImpl
import app.mellaren.calories.CaloriesStreamProvider
import app.mellaren.calories.DinnerCaloriesProvider
import mealcalories.DinnerCaloriesProviderImpl
import app.mellaren.calories.LunchCaloriesProvider
import mealcalories.LunchCaloriesProviderImpl
import mealcalories.SnackCaloriesProvider
import mealcalories.SnackCaloriesProviderImpl
import mealdata.BreakfastMealDataStreamProvider
import mealdata.DinnerMealDataStreamProvider
import mealdata.LunchMealDataStreamProvider
import mealdata.MealDataStreamProvider
import mealdata.SnackMealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import mellaren.MellaRenViewMvc
import mellaren.MellaRenViewMvcImpl
import mealentryitem.MellaRenItemViewMvc
import mealentryitem.MellaRenItemViewMvcImpl
import mealmacrosummary.MealMacroSummaryViewMvc
import mealmacrosummary.MealMacroSummaryViewMvcImpl
import minerals.MineralsViewMvc
import minerals.MineralsViewMvcImpl
import modifyfooditemcontent.ModifyFoodItemContentViewMvc
import modifyfooditemcontent.ModifyFoodItemContentViewMvcImpl
import nutrients.NutrientsOverviewViewMvc
import nutrients.NutrientsOverviewViewMvcImpl
import nutrients.NutrientsViewMvc
import nutrients.NutrientsViewMvcImpl
import portion.PortionViewMvc
import portion.PortionViewMvcImpl
import protein.ProteinViewMvc
import protein.ProteinViewMvcImpl
import serving.ServingSizeViewMvc
import serving.ServingSizeViewMvcImpl
import serving.ServingUnitViewMvc
import serving.ServingUnitViewMvcImpl
import snackentries.SnackMealEntriesViewMvc
import snackentries.SnackMealEntriesViewMvcImpl
import sugars.SugarsViewMvc
import sugars.SugarsViewMvcImpl
import tags.TagsViewMvc
import tags.TagsViewMvcImpl
import viewmvc.ViewMvcFactory
import vitamins.VitaminsViewMvc
import vitamins.VitaminsViewMvcImpl

/**
 * Fixes every provider and the view to its Lunch variant, building each one from the matching
 * factory in onCreate or onCreateView. selectedMealType is LUNCH to match.
 */
class LunchMealEntriesFragment : BaseMealEntriesFragment() {

    /**
     * Assigned in onCreateView, not onCreate, so it is unset until the fragment's view is first
     * created. Reading it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var viewMvc: LunchMealEntriesViewMvc

    // <editor-fold defaultstate="collapsed" desc="viewmodel">

    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Lunch

    override lateinit var mealDataStreamProvider: LunchMealDataStreamProvider

    override lateinit var mealCaloriesStreamProvider: LunchCaloriesProvider

    /**
     * Can be called after [Fragment.onCreate].
     */
    override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityProvider.Lunch

    override lateinit var mealDataDerivedStreamProvider: LunchMealDataDerivedStreamProvider

    override lateinit var macrosCaloriesStreamProvider: LunchMacrosCaloriesStreamProvider

    // </editor-fold>

    // REQUIRED STATE VALUES

    override val selectedMealType: MealType = MealType.LUNCH

    // <editor-fold defaultstate="collapsed" desc="lifecycle">

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs before any of the six blocks below assigns its lateinit provider.
        // Anything that reads one of them from inside super.onCreate would throw
        // UninitializedPropertyAccessException.
        super.onCreate(savedInstanceState)

        // Each block picks the implementation matching the requested type.
        val useCaseFactory = duplicateMealEntriesUseCaseFactory
        // The selector is fixed to the Lunch interface, so this when always takes the Lunch branch
        // and builds a LunchDuplicateMealEntriesUseCase over lunchMealEntries. The arguments of
        // the other branches are never evaluated.
        val useCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Lunch::class
        // Every branch must yield the property's type, DuplicateMealEntriesUseCase.Lunch, which is
        // why the non-Lunch constructions carry an explicit cast. The else branch throws
        // IllegalArgumentException for any selector not listed.
        duplicateMealEntriesUseCase = when (useCaseClass) {
            DuplicateMealEntriesUseCase.Breakfast::class -> BreakfastDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.breakfastMealEntries,
                useCaseFactory.dispatcherProvider,
            ) as DuplicateMealEntriesUseCase.Lunch
            DuplicateMealEntriesUseCase.Lunch::class -> LunchDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.lunchMealEntries,
                useCaseFactory.dispatcherProvider,
            )
            DuplicateMealEntriesUseCase.Dinner::class -> DinnerDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.dinnerMealEntries,
                useCaseFactory.dispatcherProvider,
            ) as DuplicateMealEntriesUseCase.Lunch
            DuplicateMealEntriesUseCase.Snack::class -> SnackDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.snackMealEntries,
                useCaseFactory.dispatcherProvider,
            ) as DuplicateMealEntriesUseCase.Lunch
            else -> throw IllegalArgumentException(
                "${DuplicateMealEntriesUseCase.Lunch::class} is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        val mealDataFactory = mealDataStreamProviderFactory
        // Only the Lunch branch runs here. All four variants take the same three factory
        // dependencies in the same order, so they differ only by class.
        val mealDataClass: KClass<*> = LunchMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataClass) {
            BreakfastMealDataStreamProvider::class -> BreakfastMealDataStreamProvider(
                mealDataFactory.foodItemRepository,
                mealDataFactory.mellaRenRepository,
                mealDataFactory.mealDataCalculator,
            ) as LunchMealDataStreamProvider
            LunchMealDataStreamProvider::class -> LunchMealDataStreamProvider(
                mealDataFactory.foodItemRepository,
                mealDataFactory.mellaRenRepository,
                mealDataFactory.mealDataCalculator,
            )
            DinnerMealDataStreamProvider::class -> DinnerMealDataStreamProvider(
                mealDataFactory.foodItemRepository,
                mealDataFactory.mellaRenRepository,
                mealDataFactory.mealDataCalculator,
            ) as LunchMealDataStreamProvider
            SnackMealDataStreamProvider::class -> SnackMealDataStreamProvider(
                mealDataFactory.foodItemRepository,
                mealDataFactory.mellaRenRepository,
                mealDataFactory.mealDataCalculator,
            ) as LunchMealDataStreamProvider
            else -> throw IllegalArgumentException(
                "${LunchMealDataStreamProvider::class} is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val caloriesFactory = mealCaloriesStreamProviderFactory
        // The selector names the LunchCaloriesProvider interface, while the branch constructs
        // LunchCaloriesProviderImpl from dispatcherProvider and mealDataCalculator.
        val caloriesClass: KClass<*> = LunchCaloriesProvider::class
        mealCaloriesStreamProvider = when (caloriesClass) {
            BreakfastCaloriesProvider::class -> BreakfastCaloriesProviderImpl(
                caloriesFactory.dispatcherProvider,
                caloriesFactory.mealDataCalculator,
            ) as LunchCaloriesProvider
            LunchCaloriesProvider::class -> LunchCaloriesProviderImpl(
                caloriesFactory.dispatcherProvider,
                caloriesFactory.mealDataCalculator,
            )
            DinnerCaloriesProvider::class -> DinnerCaloriesProviderImpl(
                caloriesFactory.dispatcherProvider,
                caloriesFactory.mealDataCalculator,
            ) as LunchCaloriesProvider
            SnackCaloriesProvider::class -> SnackCaloriesProviderImpl(
                caloriesFactory.dispatcherProvider,
                caloriesFactory.mealDataCalculator,
            ) as LunchCaloriesProvider
            else -> throw IllegalArgumentException(
                "${LunchCaloriesProvider::class} is not a supported ${CaloriesStreamProvider::class.simpleName}"
            )
        }

        val availabilityFactory = mellaRenAvailabilityStreamProviderFactory
        // The selector is the nested MellaRenAvailabilityProvider.Lunch interface, and the result
        // is a LunchMellaRenAvailabilityStreamProvider. This assignment is what makes the
        // property readable once onCreate has returned, as its doc states.
        val availabilityClass: KClass<*> = MellaRenAvailabilityProvider.Lunch::class
        mellaRenAvailabilityStreamProvider = when (availabilityClass) {
            MellaRenAvailabilityProvider.Breakfast::class -> BreakfastMellaRenAvailabilityStreamProvider(
                availabilityFactory.userSettingsRepository,
                availabilityFactory.dispatcherProvider,
                availabilityFactory.mellaRenAvailabilityCalculator,
            ) as MellaRenAvailabilityProvider.Lunch
            MellaRenAvailabilityProvider.Lunch::class -> LunchMellaRenAvailabilityStreamProvider(
                availabilityFactory.userSettingsRepository,
                availabilityFactory.dispatcherProvider,
                availabilityFactory.mellaRenAvailabilityCalculator,
            )
            MellaRenAvailabilityProvider.Dinner::class -> DinnerMellaRenAvailabilityStreamProvider(
                availabilityFactory.userSettingsRepository,
                availabilityFactory.dispatcherProvider,
                availabilityFactory.mellaRenAvailabilityCalculator,
            ) as MellaRenAvailabilityProvider.Lunch
            MellaRenAvailabilityProvider.Snack::class -> SnackMellaRenAvailabilityStreamProvider(
                availabilityFactory.userSettingsRepository,
                availabilityFactory.dispatcherProvider,
                availabilityFactory.mellaRenAvailabilityCalculator,
            ) as MellaRenAvailabilityProvider.Lunch
            else -> throw IllegalArgumentException(
                "${MellaRenAvailabilityProvider.Lunch::class} is not a supported ${MellaRenAvailabilityProvider::class.simpleName}"
            )
        }

        val derivedFactory = mealDataDerivedStreamProviderFactory
        // Only the Lunch branch runs here. Every variant is built from dispatcherProvider and
        // macrosCalculator.
        val derivedClass: KClass<*> = LunchMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedClass) {
            BreakfastMealDataDerivedStreamProvider::class -> BreakfastMealDataDerivedStreamProvider(
                derivedFactory.dispatcherProvider,
                derivedFactory.macrosCalculator,
            ) as LunchMealDataDerivedStreamProvider
            LunchMealDataDerivedStreamProvider::class -> LunchMealDataDerivedStreamProvider(
                derivedFactory.dispatcherProvider,
                derivedFactory.macrosCalculator,
            )
            DinnerMealDataDerivedStreamProvider::class -> DinnerMealDataDerivedStreamProvider(
                derivedFactory.dispatcherProvider,
                derivedFactory.macrosCalculator,
            ) as LunchMealDataDerivedStreamProvider
            SnackMealDataDerivedStreamProvider::class -> SnackMealDataDerivedStreamProvider(
                derivedFactory.dispatcherProvider,
                derivedFactory.macrosCalculator,
            ) as LunchMealDataDerivedStreamProvider
            else -> throw IllegalArgumentException(
                "${LunchMealDataDerivedStreamProvider::class} is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosFactory = macrosCaloriesStreamProviderFactory
        // Last assignment in onCreate. Only the Lunch branch runs, and once it completes all six
        // providers declared above are set.
        val macrosClass: KClass<*> = LunchMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosClass) {
            BreakfastMacrosCaloriesStreamProvider::class -> BreakfastMacrosCaloriesStreamProvider(
                macrosFactory.dispatcherProvider,
                macrosFactory.macrosCalculator,
            ) as LunchMacrosCaloriesStreamProvider
            LunchMacrosCaloriesStreamProvider::class -> LunchMacrosCaloriesStreamProvider(
                macrosFactory.dispatcherProvider,
                macrosFactory.macrosCalculator,
            )
            DinnerMacrosCaloriesStreamProvider::class -> DinnerMacrosCaloriesStreamProvider(
                macrosFactory.dispatcherProvider,
                macrosFactory.macrosCalculator,
            ) as LunchMacrosCaloriesStreamProvider
            SnackMacrosCaloriesStreamProvider::class -> SnackMacrosCaloriesStreamProvider(
                macrosFactory.dispatcherProvider,
                macrosFactory.macrosCalculator,
            ) as LunchMacrosCaloriesStreamProvider
            else -> throw IllegalArgumentException(
                "${LunchMacrosCaloriesStreamProvider::class} is not a supported ${MacrosCaloriesStreamProvider::class.simpleName}"
            )
        }
    }

    @Suppress("ReturnCount")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // viewMvc is reassigned on every onCreateView call, so after each view recreation it
        // refers to the newly built instance. container may be null and is passed unchanged to
        // each Impl.
        val viewFactory = viewMvcFactory
        // The selector is LunchMealEntriesViewMvc::class, so the Lunch branch supplies the view.
        // It is built from the factory's layoutInflater, the container, the factory itself and its
        // caloriesFormatter.
        val viewMvcClass: KClass<*> = LunchMealEntriesViewMvc::class

        // All branches must produce LunchMealEntriesViewMvc because that is viewMvc's type. Any
        // selector not listed reaches the else branch and throws IllegalArgumentException.
        viewMvc = when (viewMvcClass) {
            BreakfastMealEntriesViewMvc::class -> BreakfastMealEntriesViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory, viewFactory.caloriesFormatter
            ) as LunchMealEntriesViewMvc
            LunchMealEntriesViewMvc::class -> LunchMealEntriesViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory, viewFactory.caloriesFormatter
            )
            DinnerMealEntriesViewMvc::class -> DinnerMealEntriesViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory, viewFactory.caloriesFormatter
            ) as LunchMealEntriesViewMvc
            SnackMealEntriesViewMvc::class -> SnackMealEntriesViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory, viewFactory.caloriesFormatter
            ) as LunchMealEntriesViewMvc
            MellaRenItemViewMvc::class -> MellaRenItemViewMvcImpl(
                viewFactory.layoutInflater, container
            ) as LunchMealEntriesViewMvc
            MellaRenViewMvc::class -> MellaRenViewMvcImpl(
                viewFactory.layoutInflater, container
            ) as LunchMealEntriesViewMvc
            CydeFenMvc::class -> CydeFenMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.macrosFormatter
            ) as LunchMealEntriesViewMvc
            MealMacroSummaryViewMvc::class -> MealMacroSummaryViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.macrosChartRenderer
            ) as LunchMealEntriesViewMvc
            DaySummaryViewMvc::class -> DaySummaryViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.caloriesFormatter
            ) as LunchMealEntriesViewMvc
            DuplicateMealEntriesViewMvc::class -> DuplicateMealEntriesViewMvcImpl(
                viewFactory.layoutInflater,
                container,
                viewFactory,
                viewFactory.weekdayFormatter,
                viewFactory.mealTypeFormatter,
                viewFactory.coroutineScope,
            ) as LunchMealEntriesViewMvc
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.bribeRexFormatter
            ) as LunchMealEntriesViewMvc
            NutritionSummaryViewMvc::class -> NutritionSummaryViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.nutritionSummaryFormatter
            ) as LunchMealEntriesViewMvc
            CalendarViewMvc::class -> CalendarViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.dayLabelMapper
            ) as LunchMealEntriesViewMvc
            WeekdaySelectionViewMvc::class -> WeekdaySelectionViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.weekdayFormatter
            ) as LunchMealEntriesViewMvc
            DashboardViewMvc::class -> DashboardViewMvcImpl(
                viewFactory.layoutInflater, container
            ) as LunchMealEntriesViewMvc
            SpecifyFoodItemAmountViewMvc::class -> SpecifyFoodItemAmountViewMvcImpl(
                viewFactory.layoutInflater, container, viewFactory.foodItemAmountFormatter
            ) as LunchMealEntriesViewMvc
            // Built in two steps because ModifyFoodItemViewMvcImpl takes the content view as its
            // only constructor argument. The content must exist before the wrapper can be
            // constructed.
            ModifyFoodItemViewMvc::class -> {
                val contentFactory = viewFactory.modifyFoodItemViewMvcFactory
                // The inner selector is fixed to ModifyFoodItemContentViewMvc::class, so within
                // this branch the content is always a ModifyFoodItemContentViewMvcImpl.
                val contentClass: KClass<*> = ModifyFoodItemContentViewMvc::class
                // The inner else throws its own IllegalArgumentException for unlisted content
                // types, independently of the outer else.
                val content: ModifyFoodItemContentViewMvc = when (contentClass) {
                    BarcodeScannerViewMvc::class -> BarcodeScannerViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.barcodeScanner
                    ) as ModifyFoodItemContentViewMvc
                    FoodItemNameViewMvc::class -> FoodItemNameViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    FoodItemBrandViewMvc::class -> FoodItemBrandViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    SearchTermViewMvc::class -> SearchTermViewMvcImpl(
                        contentFactory.layoutInflater, container
                    ) as ModifyFoodItemContentViewMvc
                    ServingSizeViewMvc::class -> ServingSizeViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    ServingUnitViewMvc::class -> ServingUnitViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    PortionViewMvc::class -> PortionViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    CategoryViewMvc::class -> CategoryViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.coroutineScope, contentFactory
                    ) as ModifyFoodItemContentViewMvc
                    TagsViewMvc::class -> TagsViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.coroutineScope, contentFactory
                    ) as ModifyFoodItemContentViewMvc
                    FoodItemImageViewMvc::class -> FoodItemImageViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.coroutineScope, contentFactory
                    ) as ModifyFoodItemContentViewMvc
                    AmountViewMvc::class -> AmountViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.coroutineScope,
                    ) as ModifyFoodItemContentViewMvc
                    ModifyFoodItemContentViewMvc::class -> ModifyFoodItemContentViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.coroutineScope,
                    )
                    FoodSearchViewMvc::class -> FoodSearchViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory, contentFactory.coroutineScope
                    ) as ModifyFoodItemContentViewMvc
                    FoodItemSearchViewMvc::class -> FoodItemSearchViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.coroutineScope,
                        contentFactory,
                        contentFactory.searchHistory,
                    ) as ModifyFoodItemContentViewMvc
                    CaloriesViewMvc::class -> CaloriesViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    ProteinViewMvc::class -> ProteinViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    CarbohydratesViewMvc::class -> CarbohydratesViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    FatViewMvc::class -> FatViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    NutrientsViewMvc::class -> NutrientsViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    ExtraNutrientsViewMvc::class -> ExtraNutrientsViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    NutrientsOverviewViewMvc::class -> NutrientsOverviewViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    ExtraNutrientsOverviewViewMvc::class -> ExtraNutrientsOverviewViewMvcImpl(
                        contentFactory.layoutInflater, container, contentFactory.foodItemAmountFormatter
                    ) as ModifyFoodItemContentViewMvc
                    VitaminsViewMvc::class -> VitaminsViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.nutrientFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    MineralsViewMvc::class -> MineralsViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.nutrientFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    FiberViewMvc::class -> FiberViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.nutrientFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    SugarsViewMvc::class -> SugarsViewMvcImpl(
                        contentFactory.layoutInflater,
                        container,
                        contentFactory.foodItemAmountFormatter,
                        contentFactory.nutrientFormatter,
                        contentFactory.foodItemAmountCaloriesCalculator,
                    ) as ModifyFoodItemContentViewMvc
                    else -> throw IllegalArgumentException(
                        "${ModifyFoodItemContentViewMvc::class.simpleName} is not a supported ${ViewMvcFactory::class.simpleName}"
                    )
                }
                // Wraps the content chosen above, and the result is cast to viewMvc's declared
                // type like every other branch.
                ModifyFoodItemViewMvcImpl(content) as LunchMealEntriesViewMvc
            }
            ModifyFoodItemAmountViewMvc::class -> ModifyFoodItemAmountViewMvcImpl(
                viewFactory.layoutInflater,
                container,
                viewFactory.coroutineScope,
                viewFactory.foodItemAmountFormatter,
                viewFactory.foodItemAmountCaloriesCalculator,
            ) as LunchMealEntriesViewMvc
            else -> throw IllegalArgumentException(
                "${LunchMealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvcFactory::class.simpleName}"
            )
        }

        // getView is read after viewMvc has been assigned, so the returned View belongs to the
        // instance built in this call.
        return viewMvc.getView()
    }

    // </editor-fold>
}
