/*
 * Binds the shared meal-entries screen to the snack meal type. It reports MealType.SNACK. In
 * onCreate it fills the lateinit dependencies, which are the duplicate use case and five stream
 * providers, each built from fields of its matching factory property. In onCreateView it builds
 * the chart view from the view factory and returns its root. Each construction is a when over a
 * KClass value fixed on the line just above it, so the snack branch is the one taken. Dependencies
 * must not be read before onCreate, nor viewMvc before onCreateView, because a lateinit property
 * throws until it is assigned.
 */
package com.talvitra.screens.dashboard.mealentries.snack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.MellaRenAvailabilityStreamProvider
import availability.SnackMellaRenAvailabilityStreamProvider
import com.talvitra.mealtype.MealType
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import app.mealdata.SnackMacrosCaloriesStreamProvider
import app.mealdata.SnackMealDataDerivedStreamProvider
import duplicateusecase.DuplicateMealEntriesUseCase
import duplicateusecase.SnackDuplicateMealEntriesUseCase
import kotlin.reflect.KClass
import app.mellaren.calories.CaloriesStreamProvider as MealCaloriesStreamProvider
import app.mellaren.calories.MealCaloriesStreamSecond as SnackMealCaloriesStreamProvider
import app.mellaren.calories.SnackCaloriesStreamProvider as SnackMealCaloriesStreamProviderImpl
import mealdatastream.MealDataStreamProvider
import mealdatastream.SnackMealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import app.ui.mvc.ViewMvcFactory as ViewMvc
import macros.MacrosChartViewMvcImpl as SnackMealEntriesViewMvc
import macros.MacrosChartViewMvcImpl as SnackMealEntriesViewMvcImpl

/**
 * The imports rename several classes: SnackMealEntriesViewMvc and SnackMealEntriesViewMvcImpl are
 * both MacrosChartViewMvcImpl, and SnackMealCaloriesStreamProvider is MealCaloriesStreamSecond.
 */
internal class SnackMealEntriesFragment : BaseMealEntriesFragment() {
    /**
     * The getter reads mealType on every call, so declaring mealType below it works; once
     * construction finishes, it returns SNACK.
     */
    override val selectedMealType: MealType
        get() = mealType

    private val mealType: MealType = MealType.SNACK

    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Snack
    override lateinit var mealDataStreamProvider: SnackMealDataStreamProvider
    override lateinit var macrosCaloriesStreamProvider: SnackMacrosCaloriesStreamProvider
    /**
     * Declared as MealCaloriesStreamSecond, but onCreate stores a SnackCaloriesStreamProvider
     * here, which compiles only because that class is assignable to this type.
     */
    override lateinit var mealCaloriesStreamProvider: SnackMealCaloriesStreamProvider
    override lateinit var mealDataDerivedStreamProvider: SnackMealDataDerivedStreamProvider
    override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Snack
    override lateinit var viewMvc: SnackMealEntriesViewMvc

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires this super call. The dependencies below are assigned only after it
        // returns, so they are not yet set while the base onCreate runs.
        super.onCreate(savedInstanceState)

        // Each dependency is built by matching the requested type against the supported meal-type variants.
        val useCaseFactory = duplicateMealEntriesUseCaseFactory
        // Typed as KClass<*> so the when matches by equality against class literals. Snack::class
        // equals the first branch, so a SnackDuplicateMealEntriesUseCase is built from the
        // factory's repository, DAO and scheduler provider.
        val useCaseType: KClass<*> = DuplicateMealEntriesUseCase.Snack::class
        duplicateMealEntriesUseCase = when (useCaseType) {
            DuplicateMealEntriesUseCase.Snack::class -> SnackDuplicateMealEntriesUseCase(
                useCaseFactory.mealEntriesRepository,
                useCaseFactory.snackDao,
                useCaseFactory.schedulerProvider
            )
            else -> throw IllegalArgumentException(
                "${DuplicateMealEntriesUseCase.Snack::class} is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        // The snack meal-data stream takes the factory's selected-day provider, displayable
        // producer and calories calculator, in that constructor order.
        val mealDataFactory = mealDataStreamProviderFactory
        val mealDataType: KClass<*> = SnackMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataType) {
            SnackMealDataStreamProvider::class -> SnackMealDataStreamProvider(
                mealDataFactory.selectedDayProvider,
                mealDataFactory.mellaRenDisplayableProducer,
                mealDataFactory.caloriesCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMealDataStreamProvider::class} is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val mealCaloriesFactory = mealCaloriesStreamProviderFactory
        val mealCaloriesType: KClass<*> = SnackMealCaloriesStreamProvider::class
        // The branch tests the aliased MealCaloriesStreamSecond class but constructs
        // SnackCaloriesStreamProvider, so the selector class and the created class are different
        // classes.
        mealCaloriesStreamProvider = when (mealCaloriesType) {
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
            MellaRenAvailabilityStreamProvider.Snack::class -> SnackMellaRenAvailabilityStreamProvider(
                availabilityFactory.accountRepository,
                availabilityFactory.schedulerProvider,
                availabilityFactory.mellaRenAvailabilityCalculator
            )
            else -> throw IllegalArgumentException(
                "${MellaRenAvailabilityStreamProvider.Snack::class} is not a supported ${MellaRenAvailabilityStreamProvider::class.simpleName}"
            )
        }

        // The derived and macros providers below both take a scheduler provider and a macros
        // calculator, each from its own factory. Each factory property is read once into a local
        // before use.
        val derivedFactory = mealDataDerivedStreamProviderFactory
        val derivedType: KClass<*> = SnackMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedType) {
            SnackMealDataDerivedStreamProvider::class -> SnackMealDataDerivedStreamProvider(
                derivedFactory.schedulerProvider,
                derivedFactory.macrosCalculator
            )
            else -> throw IllegalArgumentException(
                "${SnackMealDataDerivedStreamProvider::class} is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosFactory = macrosCaloriesStreamProviderFactory
        val macrosType: KClass<*> = SnackMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosType) {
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
     * This runs each time the fragment's view is created, so viewMvc is replaced by a new
     * instance, with a new pie renderer from createPieRenderer, on every call.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // In the error text, simpleName yields MacrosChartViewMvcImpl, because a Kotlin import
        // alias does not change the class's own name.
        val viewType: KClass<*> = SnackMealEntriesViewMvc::class
        viewMvc = when (viewType) {
            // A new ViewMvcFactory is built from the factory's inflater and passed in. The
            // container is passed through as given and may be null, as the parameter type allows.
            SnackMealEntriesViewMvc::class -> SnackMealEntriesViewMvcImpl(
                factory.layoutInflater, container, ViewMvc(factory.layoutInflater), factory.createPieRenderer()
            )
            else -> throw IllegalArgumentException(
                "${SnackMealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Returns the root of the view just built, which the fragment then uses as its view.
        return viewMvc.rootView
    }
}
