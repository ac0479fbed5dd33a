/*
 * Supplies the dinner variant of the meal-entries screen: it fixes the meal type to DINNER and
 * fills the base fragment's abstract dependencies with dinner implementations. In onCreate, six
 * lateinit providers are built from components that the base class exposes, and each is picked by
 * a when over a KClass set on the line before it. onCreateView then builds the chart view from the
 * view factory and returns its root. The order of calls matters: the providers exist only once
 * onCreate returns, and viewMvc only once onCreateView has run, so reading either earlier throws
 * UninitializedPropertyAccessException.
 */
package com.talvitra.screens.dashboard.mealentries.dinner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.mealtype.MealType
import duplicateusecase.DinnerDuplicateMealEntriesUseCase
import duplicateusecase.DuplicateMealEntriesUseCase
import availability.DinnerMellaRenAvailabilityStreamProvider
import availability.MellaRenAvailabilityStreamProvider
import app.mealdata.DinnerMacrosCaloriesStreamProvider
import app.mealdata.DinnerMealDataDerivedStreamProvider
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import app.mellaren.calories.DinnerCaloriesStreamProvider
import app.mellaren.calories.DinnerCaloriesStreamProvider as DinnerCaloriesStreamProviderImpl
import app.mellaren.calories.CaloriesStreamProvider as MealCaloriesStreamProvider
import mealdatastream.DinnerMealDataStreamProvider
import mealdatastream.MealDataStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import macros.MacrosChartViewMvcImpl as MealEntriesViewMvc
import macros.MacrosChartViewMvcImpl as MealEntriesViewMvcImpl
import app.ui.mvc.ViewMvcFactory as ViewMvc
import kotlin.reflect.KClass

internal class DinnerMealEntriesFragment :
    BaseMealEntriesFragment() {

    /**
     * Set at construction, so this value is already available before onCreate runs, unlike the
     * lateinit fields below.
     */
    override val selectedMealType: MealType = MealType.DINNER

    /**
     * Each override narrows a base property to its dinner type. As a lateinit it holds nothing
     * until onCreate assigns it, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    protected override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Dinner

    protected override lateinit var mealDataStreamProvider: DinnerMealDataStreamProvider

    protected override lateinit var mealCaloriesStreamProvider: DinnerCaloriesStreamProvider

    protected override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Dinner

    protected override lateinit var mealDataDerivedStreamProvider: DinnerMealDataDerivedStreamProvider

    protected override lateinit var macrosCaloriesStreamProvider: DinnerMacrosCaloriesStreamProvider

    /**
     * MealEntriesViewMvc is an import alias of MacrosChartViewMvcImpl, the same class that is
     * later built under the MealEntriesViewMvcImpl alias. It is assigned in onCreateView, not in
     * onCreate.
     */
    protected override lateinit var viewMvc: MealEntriesViewMvc

    override fun onCreate( savedInstanceState: Bundle? ) {
        // The base onCreate runs before any provider is assigned, so the Fragment lifecycle setup
        // is done first.
        super.onCreate( savedInstanceState )

        // Each provider is resolved by matching the requested dinner type against the supported meal types.
        val duplicateComponent = duplicateMealEntriesUseCaseFactory
        // The class is fixed right here, so the first branch is the one taken. For example,
        // Dinner::class equals Dinner::class, so DinnerDuplicateMealEntriesUseCase is built with
        // three dependencies from duplicateComponent.
        val duplicateUseCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Dinner::class
        duplicateMealEntriesUseCase = when (duplicateUseCaseClass) {
            DuplicateMealEntriesUseCase.Dinner::class -> DinnerDuplicateMealEntriesUseCase(
                duplicateComponent.mealEntriesByDateUseCase,
                duplicateComponent.dinnerMealEntriesRepository,
                duplicateComponent.selectedDateProvider,
            )
            else -> throw IllegalArgumentException(
                "$duplicateUseCaseClass is not a supported ${DuplicateMealEntriesUseCase::class.simpleName}"
            )
        }

        // Each factory is read once into a local, so every constructor argument in a block comes
        // from the same factory object.
        val mealDataComponent = mealDataStreamProviderFactory
        val mealDataClass: KClass<*> = DinnerMealDataStreamProvider::class
        mealDataStreamProvider = when (mealDataClass) {
            DinnerMealDataStreamProvider::class -> DinnerMealDataStreamProvider(
                mealDataComponent.mealDataSource,
                mealDataComponent.mellaRenDisplayableProducer,
                mealDataComponent.mellaRenRepository,
            )
            else -> throw IllegalArgumentException(
                "$mealDataClass is not a supported ${MealDataStreamProvider::class.simpleName}"
            )
        }

        val caloriesComponent = mealCaloriesStreamProviderFactory
        val caloriesClass: KClass<*> = DinnerCaloriesStreamProvider::class
        mealCaloriesStreamProvider = when (caloriesClass) {
            // DinnerCaloriesStreamProviderImpl is an alias of DinnerCaloriesStreamProvider, so
            // this branch builds the same class it matched against, using two dependencies from
            // caloriesComponent.
            DinnerCaloriesStreamProvider::class -> DinnerCaloriesStreamProviderImpl(
                caloriesComponent.selectedDateProvider,
                caloriesComponent.mellaRenRepository,
            )
            else -> throw IllegalArgumentException(
                "$caloriesClass is not a supported ${MealCaloriesStreamProvider::class.simpleName}"
            )
        }

        val availabilityComponent = mellaRenAvailabilityStreamProviderFactory
        // The nested type MellaRenAvailabilityStreamProvider.Dinner is what gets matched, while
        // the instance built is DinnerMellaRenAvailabilityStreamProvider. That class has to
        // implement the nested type, because its branch carries no cast.
        val availabilityClass: KClass<*> = MellaRenAvailabilityStreamProvider.Dinner::class
        mellaRenAvailabilityStreamProvider = when (availabilityClass) {
            MellaRenAvailabilityStreamProvider.Dinner::class -> DinnerMellaRenAvailabilityStreamProvider(
                availabilityComponent.availabilitySource,
                availabilityComponent.selectedDateProvider,
                availabilityComponent.availabilityRepository,
            )
            else -> throw IllegalArgumentException(
                "$availabilityClass is not a supported ${MellaRenAvailabilityStreamProvider::class.simpleName}"
            )
        }

        // The derived provider takes its dependencies from mellaRenDependenciesAlt, not from
        // mealDataComponent.
        val derivedComponent = mealDataDerivedStreamProviderFactory
        // The derived provider is built from its own factory's selected date provider and
        // macros-calories repository. The macros provider below takes the same two kinds of
        // dependency from a separate factory.
        val derivedClass: KClass<*> = DinnerMealDataDerivedStreamProvider::class
        mealDataDerivedStreamProvider = when (derivedClass) {
            DinnerMealDataDerivedStreamProvider::class -> DinnerMealDataDerivedStreamProvider(
                derivedComponent.selectedDateProvider,
                derivedComponent.macrosCaloriesRepository,
            )
            else -> throw IllegalArgumentException(
                "$derivedClass is not a supported ${MealDataDerivedStreamProvider::class.simpleName}"
            )
        }

        val macrosComponent = macrosCaloriesStreamProviderFactory
        val macrosClass: KClass<*> = DinnerMacrosCaloriesStreamProvider::class
        macrosCaloriesStreamProvider = when (macrosClass) {
            DinnerMacrosCaloriesStreamProvider::class -> DinnerMacrosCaloriesStreamProvider(
                macrosComponent.selectedDateProvider,
                macrosComponent.macrosCaloriesRepository,
            )
            else -> throw IllegalArgumentException(
                "$macrosClass is not a supported ${MacrosCaloriesStreamProvider::class.simpleName}"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // The factory's layoutInflater is used twice. It is the inflater for the view, and it is
        // also used to construct a fresh ViewMvcFactory, imported as ViewMvc, which is passed
        // along with a pie renderer from the factory.
        val factory = viewMvcFactory
        val viewMvcClass: KClass<*> = MealEntriesViewMvc::class
        // Each call to onCreateView replaces viewMvc with a new instance. A view recreated after
        // onDestroyView therefore gets a fresh chart view instead of reusing the old one.
        viewMvc = when (viewMvcClass) {
            MealEntriesViewMvc::class -> MealEntriesViewMvcImpl(
                factory.layoutInflater, container, ViewMvc(factory.layoutInflater), factory.createPieRenderer(),
            )
            else -> throw IllegalArgumentException(
                "${MealEntriesViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }

        // Returns the root view of the chart view object that was just built. The declared return
        // type allows null, but this line passes rootView through as it stands.
        return viewMvc.rootView
    }
}
