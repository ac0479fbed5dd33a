/*
 * Sets up the breakfast variant of the meal-entries screen. It fixes the meal type to BREAKFAST
 * and fills the lateinit members it overrides from BaseMealEntriesFragment with breakfast-specific
 * objects. onCreate builds five stream providers and the duplicate use case through their
 * factories' run blocks. onCreateView later builds the view and returns its root, so by Android's
 * fragment lifecycle the providers are already set when the view is created. Most of these objects
 * share selectedDateProvider, so they all key their data by the same selected date.
 */
package com.talvitra.screens.dashboard.mealentries.breakfast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.mealtype.MealType
import duplicateusecase.BreakfastDuplicateMealEntriesUseCase
import duplicateusecase.DuplicateMealEntriesUseCase
import kotlin.reflect.KClass
import app.mellaren.calories.BreakfastCaloriesProvider as BreakfastMealCaloriesStreamProvider
import app.mellaren.calories.BreakfastCaloriesStreamProvider as BreakfastMealCaloriesStreamProviderImpl
import app.mellaren.calories.CaloriesStreamProvider as MealCaloriesStreamProvider
import mealdatastream.BreakfastMealDataStreamProvider
import mealdatastream.MealDataStreamProvider
import app.mealdata.BreakfastMacrosCaloriesStreamProvider
import app.mealdata.BreakfastMealDataDerivedStreamProvider
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import app.dashboard.mealentries2.BaseMealEntriesFragment
import macros.MacrosChartViewMvcImpl as MealEntriesViewMvc
import macros.MacrosChartViewMvcImpl as MealEntriesViewMvcImpl
import availability.BreakfastMellaRenAvailabilityStreamProvider
import availability.MellaRenAvailabilityStreamProvider
import app.ui.mvc.ViewMvcFactory

/**
 * Every lateinit field below throws UninitializedPropertyAccessException if it is read before
 * onCreate assigns it, or, for viewMvc, before onCreateView does.
 */
internal class BreakfastMealEntriesFragment : BaseMealEntriesFragment() {

    /**
     * Held in one private value, so selectedMealType reports BREAKFAST on every read.
     */
    private val mealType = MealType.BREAKFAST

    override val selectedMealType: MealType
        get() = mealType

    override lateinit var mellaRenAvailabilityStreamProvider: MellaRenAvailabilityStreamProvider.Breakfast

    override lateinit var mealDataDerivedStreamProvider: BreakfastMealDataDerivedStreamProvider

    override lateinit var macrosCaloriesStreamProvider: BreakfastMacrosCaloriesStreamProvider

    /**
     * The type is an alias of MacrosChartViewMvcImpl, so this field holds that concrete class, and
     * it is reassigned on every onCreateView.
     */
    override lateinit var viewMvc: MealEntriesViewMvc

    override lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase.Breakfast

    override lateinit var mealDataStreamProvider: BreakfastMealDataStreamProvider

    /**
     * This alias names BreakfastCaloriesProvider, while the object built for it in onCreate comes
     * from BreakfastCaloriesStreamProvider under a separate alias.
     */
    override lateinit var mealCaloriesStreamProvider: BreakfastMealCaloriesStreamProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        // Base setup runs before any field below is assigned, so code in super.onCreate cannot
        // read them without the lateinit exception.
        super.onCreate(savedInstanceState)
        // Each factory picks the implementation matching the requested (breakfast) type.
        duplicateMealEntriesUseCase = duplicateMealEntriesUseCaseFactory.run {
            val useCaseClass: KClass<*> = DuplicateMealEntriesUseCase.Breakfast::class
            // Both sides are the same class literal, so the check is true and the use case is
            // built from the entries-by-date use case, the breakfast repository and the selected
            // date.
            if (useCaseClass == DuplicateMealEntriesUseCase.Breakfast::class) {
                return@run BreakfastDuplicateMealEntriesUseCase(
                    mealEntriesByDateUseCase,
                    breakfastMealEntriesRepository,
                    selectedDateProvider
                )
            } else {
                // The message joins the class's toString with the simple name of the base
                // interface.
                throw IllegalArgumentException(
                    "${DuplicateMealEntriesUseCase.Breakfast::class} is not a supported " +
                            DuplicateMealEntriesUseCase::class.simpleName
                )
            }
        }

        // Unlike the other providers, this one takes no selectedDateProvider. It combines
        // mealDataRepository, mellaRenDisplayableProducer and mellaRenDao.
        mealDataStreamProvider = mealDataStreamProviderFactory.run {
            val providerClass: KClass<*> = BreakfastMealDataStreamProvider::class
            if (providerClass == BreakfastMealDataStreamProvider::class) {
                return@run BreakfastMealDataStreamProvider(
                    mealDataRepository,
                    mellaRenDisplayableProducer,
                    mellaRenDao
                )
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
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMealCaloriesStreamProvider::class} is not a supported " +
                            MealCaloriesStreamProvider::class.simpleName
                )
            }
        }

        // Besides the selected date, this provider takes dayLabelMapper and is the only one here
        // that reads availabilityDao.
        mellaRenAvailabilityStreamProvider = mellaRenAvailabilityStreamProviderFactory.run {
            val providerClass: KClass<*> = MellaRenAvailabilityStreamProvider.Breakfast::class
            if (providerClass == MellaRenAvailabilityStreamProvider.Breakfast::class) {
                return@run BreakfastMellaRenAvailabilityStreamProvider(
                    dayLabelMapper,
                    selectedDateProvider,
                    availabilityDao
                )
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
            } else {
                throw IllegalArgumentException(
                    "${BreakfastMacrosCaloriesStreamProvider::class} is not a supported " +
                            MacrosCaloriesStreamProvider::class.simpleName
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs on each view creation, so a recreated view gets a new viewMvc, a new
        // ViewMvcFactory and a new pie renderer from createPieRenderer, and these replace the
        // previous instances.
        viewMvc = viewMvcFactory.run {
            // MealEntriesViewMvc and MealEntriesViewMvcImpl alias the same class, so the check is
            // true and this branch constructs the implementation directly.
            val viewMvcClass: KClass<*> = MealEntriesViewMvc::class
            if (viewMvcClass == MealEntriesViewMvc::class) {
                // The view receives the fragment's layoutInflater rather than the inflater
                // parameter, and also the container that may be null.
                return@run MealEntriesViewMvcImpl(layoutInflater, container, ViewMvcFactory(layoutInflater), createPieRenderer())
            } else {
                throw IllegalArgumentException(
                    "${MealEntriesViewMvc::class.simpleName} is not a supported " +
                            ViewMvcFactory::class.simpleName
                )
            }
        }

        // Android uses this root view as the fragment's view, so it must be the root of the
        // viewMvc just assigned above.
        return viewMvc.rootView
    }
}
