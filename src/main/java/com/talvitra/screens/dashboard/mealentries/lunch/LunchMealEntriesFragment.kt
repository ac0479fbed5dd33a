/*
 * Supplies the lunch variant of the meal-entries screen on top of BaseMealEntriesFragment, with
 * the meal type fixed to LUNCH. onCreate reads six factory values and builds the lunch-specific
 * duplicate use case and five stream providers from them, assigning each to an overridden lateinit
 * property. onCreateView then builds the chart view from the view factory, stores it in viewMvc
 * and returns its root view. Each of these properties stays unset until its lifecycle method has
 * run, so reading one earlier throws UninitializedPropertyAccessException.
 */
package com.talvitra.screens.dashboard.mealentries.lunch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.LunchMellaRenAvailabilityStreamProvider
import availability.MellaRenAvailabilityStreamProvider as MellaRenAvailabilityProvider
import com.talvitra.mealtype.MealType
import app.mealdata.LunchMacrosCaloriesStreamProvider
import app.mealdata.LunchMealDataDerivedStreamProvider
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import duplicateusecase.DuplicateMealEntriesUseCase
import duplicateusecase.LunchDuplicateMealEntriesUseCase
import kotlin.reflect.KClass
import macros.MacrosChartViewMvcImpl as LunchMealEntriesViewMvc
import macros.MacrosChartViewMvcImpl as LunchMealEntriesViewMvcImpl
import app.mellaren.calories.CaloriesStreamProvider
import app.mellaren.calories.LunchCaloriesProvider
import app.mellaren.calories.LunchCaloriesStreamProvider as LunchCaloriesProviderImpl
import mealdatastream.LunchMealDataStreamProvider
import mealdatastream.MealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import app.ui.mvc.ViewMvcFactory

internal class LunchMealEntriesFragment : BaseMealEntriesFragment() {

    /**
     * Both import aliases name macros.MacrosChartViewMvcImpl, so the declared type and the object
     * built for it are the same class; this property is assigned only in onCreateView.
     */
    override lateinit var viewMvc: LunchMealEntriesViewMvc

    // <editor-fold defaultstate="collapsed" desc="viewmodel">

    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Lunch

    /**
     * Assigned in onCreate, like the other lateinit providers in this group, so none of them can
     * be read before that call.
     */
    override lateinit var mealDataStreamProvider: LunchMealDataStreamProvider

    /**
     * The stored object is of the class imported as LunchCaloriesProviderImpl, while the declared
     * type is LunchCaloriesProvider.
     */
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
        super.onCreate(savedInstanceState)

        // Each block picks the implementation matching the requested type.
        val useCaseFactory = duplicateMealEntriesUseCaseFactory
        // The selector is typed KClass<*>, so the when below compares it by equality with each
        // branch's class literal; because the selector is a fixed literal, the Lunch branch is the
        // one taken.
        val useCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Lunch::class
        // If this or any later constructor throws, onCreate stops there and every provider
        // assigned after it stays uninitialized.
        duplicateMealEntriesUseCase = when (useCaseClass) {
            // Arguments are passed in the order repository, lunch meal entries, dispatcher
            // provider, all taken from the same factory value.
            DuplicateMealEntriesUseCase.Lunch::class -> LunchDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.lunchMealEntries,
                useCaseFactory.dispatcherProvider,
            )
            else -> throw IllegalArgumentException(
                "${DuplicateMealEntriesUseCase.Lunch::class} is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        val mealDataFactory = mealDataStreamProviderFactory
        val mealDataClass: KClass<*> = LunchMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataClass) {
            // Built from the factory's food item repository, displayable producer and meal data
            // calculator; the branch class and the constructed class are the same.
            LunchMealDataStreamProvider::class -> LunchMealDataStreamProvider(
                mealDataFactory.foodItemRepository,
                mealDataFactory.mellaRenDisplayableProducer,
                mealDataFactory.mealDataCalculator,
            )
            else -> throw IllegalArgumentException(
                "${LunchMealDataStreamProvider::class} is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val caloriesFactory = mealCaloriesStreamProviderFactory
        val caloriesClass: KClass<*> = LunchCaloriesProvider::class
        mealCaloriesStreamProvider = when (caloriesClass) {
            // The branch matches on LunchCaloriesProvider but constructs the class aliased as
            // LunchCaloriesProviderImpl, and that class must be assignable to
            // LunchCaloriesProvider for this assignment to compile.
            LunchCaloriesProvider::class -> LunchCaloriesProviderImpl(
                caloriesFactory.dispatcherProvider,
                caloriesFactory.mealDataCalculator,
            )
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
            // Takes the user settings repository, dispatcher provider and availability calculator
            // from the availability factory.
            MellaRenAvailabilityProvider.Lunch::class -> LunchMellaRenAvailabilityStreamProvider(
                availabilityFactory.userSettingsRepository,
                availabilityFactory.dispatcherProvider,
                availabilityFactory.mellaRenAvailabilityCalculator,
            )
            else -> throw IllegalArgumentException(
                "${MellaRenAvailabilityProvider.Lunch::class} is not a supported ${MellaRenAvailabilityProvider::class.simpleName}"
            )
        }

        val derivedFactory = mealDataDerivedStreamProviderFactory
        val derivedClass: KClass<*> = LunchMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedClass) {
            // The derived-data provider and the macros-calories provider below are each built from
            // the same two kinds of factory values: a dispatcher provider and a macros calculator.
            LunchMealDataDerivedStreamProvider::class -> LunchMealDataDerivedStreamProvider(
                derivedFactory.dispatcherProvider,
                derivedFactory.macrosCalculator,
            )
            else -> throw IllegalArgumentException(
                "${LunchMealDataDerivedStreamProvider::class} is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosFactory = macrosCaloriesStreamProviderFactory
        val macrosClass: KClass<*> = LunchMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosClass) {
            // Assigned last in onCreate, so it is set only when all five earlier constructions
            // have succeeded.
            LunchMacrosCaloriesStreamProvider::class -> LunchMacrosCaloriesStreamProvider(
                macrosFactory.dispatcherProvider,
                macrosFactory.macrosCalculator,
            )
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

        val viewFactory = viewMvcFactory
        // The selector is LunchMealEntriesViewMvc::class, so the Lunch branch supplies the view.
        // It is built from the factory's layoutInflater, the container, a ViewMvcFactory over that
        // inflater and the factory's pie renderer.
        val viewMvcClass: KClass<*> = LunchMealEntriesViewMvc::class

        // Until this assignment completes, any read of viewMvc throws because the property is
        // lateinit.
        viewMvc = when (viewMvcClass) {
            // Each call to onCreateView builds a new ViewMvcFactory over the factory's
            // layoutInflater and asks the factory for a new pie renderer.
            LunchMealEntriesViewMvc::class -> LunchMealEntriesViewMvcImpl(
                viewFactory.layoutInflater, container, ViewMvcFactory(viewFactory.layoutInflater), viewFactory.createPieRenderer()
            )
            else -> throw IllegalArgumentException(
                "${LunchMealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvcFactory::class.simpleName}"
            )
        }

        // Android uses the returned view as the fragment's view, so the chart view's rootView
        // becomes the screen content.
        return viewMvc.rootView
    }

    // </editor-fold>
}
