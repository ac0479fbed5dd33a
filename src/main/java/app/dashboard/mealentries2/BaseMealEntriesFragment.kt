/*
 * Binds five data streams to a meal entries view and routes that view's click callbacks to screen
 * navigation, a shared meal type holder and a duplicate use case. Subclasses supply the stream
 * providers, the view and the meal type, and onCreate pulls the remaining collaborators from
 * navigator. Between onStart and onStop the fragment is registered as the view's listener and
 * feeds each stream into one matching view method; onStop undoes both, so the cycle can repeat.
 */
package app.dashboard.mealentries2

import android.os.Bundle
import app.meal2.BaseFragment
import app.meal.entry.MellaRenWithFood
import app.mealdata.MacrosCaloriesStreamProvider
import app.mealdata.MealDataDerivedStreamProvider
import app.mealdata.provider.MealDataProvider
import app.mealdata.MellaRenDependencies
import app.mealdata.MellaRenDependenciesAlt
import app.mellaren.availability.MellaRenAvailabilityComponent
import app.mellaren.availability.MellaRenAvailabilityProvider
import app.mellaren.calories.CaloriesStreamProvider
import app.mellaren.duplicate.DuplicateMealEntriesComponent
import duplicateusecase.DuplicateMealEntriesUseCase
import app.mealdata.provider.MealDataComponent
import calendar.state.DayLabel
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.MellaRen
import mealtype.MealTypeViewModel

/**
 * Subclasses must provide every abstract member below, and they are read each time they are used
 * rather than cached here.
 */
internal abstract class BaseMealEntriesFragment: BaseFragment(), MealEntriesMvc.MvcListener  {

    protected abstract val mealDataStreamProvider: MealDataProvider
    protected abstract val mealCaloriesStreamProvider: CaloriesStreamProvider
    protected abstract val mellaRenAvailabilityStreamProvider: MellaRenAvailabilityProvider
    protected abstract val mealDataDerivedStreamProvider: MealDataDerivedStreamProvider
    protected abstract val macrosCaloriesStreamProvider: MacrosCaloriesStreamProvider
    protected abstract val duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase
    protected abstract val viewMvc: MealEntriesMvc
    /**
     * Alias that re-reads viewMvc on each access, so whatever view the subclass returns at that
     * moment is the one updated.
     */
    private val presenter: MealEntriesMvc get() = viewMvc
    protected abstract val selectedMealType: MealType

    /**
     * The lateinit fields here and below are only set in onCreate; touching any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var screensNavigator: MealNavigator
    private lateinit var selectedMealTypeProvider: MealTypeViewModel
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Holds the collector jobs of the current start cycle so onStop can cancel exactly those.
     */
    private val startedJobs = mutableListOf<Job>()

    protected lateinit var mealDataStreamProviderFactory: MealDataComponent
    protected lateinit var mellaRenAvailabilityStreamProviderFactory: MellaRenAvailabilityComponent
    protected lateinit var mealDataDerivedStreamProviderFactory: MellaRenDependenciesAlt
    protected lateinit var macrosCaloriesStreamProviderFactory: MellaRenDependencies
    protected lateinit var mealCaloriesStreamProviderFactory: app.mellaren.calories.MellaRenDependencies
    protected lateinit var duplicateMealEntriesUseCaseFactory: DuplicateMealEntriesComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = navigator.mealNavigator
        coroutineScope = navigator.coroutineScope
        selectedMealTypeProvider = navigator.selectedMealTypeProvider
        duplicateMealEntriesUseCaseFactory = navigator.duplicateMealEntriesUseCaseFactory
        mealDataStreamProviderFactory = navigator.mealDataStreamProviderFactory
        mealCaloriesStreamProviderFactory = navigator.mealCaloriesStreamProviderFactory
        mellaRenAvailabilityStreamProviderFactory = navigator.mellaRenAvailabilityFactory
        mealDataDerivedStreamProviderFactory = navigator.mealDataDerivedStreamProviderFactory
        macrosCaloriesStreamProviderFactory = navigator.macrosCaloriesStreamProviderFactory
    }

    override fun onStart() {
        super.onStart()
        presenter.addListener(this)
        // Every onStart launches a new set of collectors in uiScope; onStop cancels them.
        startedJobs += mealDataStreamProvider.mealDataStream
            .onEach { publishMealData(it) }
            .launchIn(uiScope)
        // Each stream gets its own job, so one collector finishing or failing does not stop the
        // others from updating the view.
        startedJobs += mealCaloriesStreamProvider.caloriesStream
            .onEach { publishCalories(it) }
            .launchIn(uiScope)
        startedJobs += mellaRenAvailabilityStreamProvider.mellaRenAvailabilityStream
            .onEach { publishMellaRenAvailability(it) }
            .launchIn(uiScope)
        startedJobs += mealDataDerivedStreamProvider.mealDataDerived
            .onEach { publishMealDataDerived(it) }
            .launchIn(uiScope)
        startedJobs += macrosCaloriesStreamProvider.macrosCalories
            .onEach { saveMacrosCalories(it) }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        presenter.removeListener(this)
        // Cancels the collectors so no stream writes to the view while the fragment is stopped.
        startedJobs.forEach { it.cancel() }
        // Clearing stops the list growing across cycles: after two start/stop cycles it holds zero
        // jobs instead of ten, five of them already cancelled.
        startedJobs.clear()
    }

    override fun onMellaRenClick(mellaRen: MellaRenWithFood) {
        screensNavigator.openMellaRenEdit(mellaRen)
        // Runs after navigation is requested, storing this fragment's meal type in the shared
        // holder.
        selectMealType(selectedMealType)
    }

    override fun onMellaRenRemoveClick(mellaRen: MellaRen) {
        screensNavigator.openMellaRenDetails(mellaRen)
    }

    override fun onAddMellaRenClick() {
        screensNavigator.openMealOverview()
        selectMealType(selectedMealType)
    }

    override fun onMealEntriesSelected(mealEntries: List<MellaRenWithFood>) {
        screensNavigator.openMealEntries(mealEntries)
    }

    override fun onSummaryClick() {
        screensNavigator.openMeal(selectedMealType)
    }

    override fun onCopyMealEntriesClick() {
        // Launched in the navigator's coroutineScope rather than uiScope, so onStop does not
        // cancel a duplication already in progress.
        coroutineScope.launch { duplicateMealEntriesUseCase.duplicateMealEntries() }
    }

    /**
     * Marked suspend, but the body makes one ordinary view call, so it runs as soon as a value
     * arrives.
     */
    private suspend fun saveMacrosCalories(macrosCalories: MacrosCalories) {
        presenter.updateMacrosChart(macrosCalories)
    }

    private fun publishCalories(calories: Calories) {
        presenter.showCalories(calories)
    }

    private fun publishMealDataDerived(mealDataDerived: MealDataDerived) {
        presenter.bindMealDataDerived(mealDataDerived)
    }

    private fun publishMealData(mealData: List<MellaRen.MellaRenDisplayable>) {
        presenter.bindMealEntries(mealData)
    }

    private fun publishMellaRenAvailability(dayLabel: DayLabel) {
        presenter.showMellaRenAvailability(dayLabel)
    }

    private fun selectMealType(mealType: MealType) {
        selectedMealTypeProvider.setMealType(mealType)
    }
}
