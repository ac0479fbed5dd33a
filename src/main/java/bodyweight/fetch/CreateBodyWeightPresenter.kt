/*
 * Turns the selected date, stored history, user weight steps, goal and unit system into a stream
 * of body weight evaluations. For each selected date a stored weight is looked up and the step
 * changes sent through updateWeight are added to it. Each resulting weight feeds the one-argument
 * invoke, which reads that date's entry and maps it with the goal and unit system. The no-argument
 * invoke returns that chain as one shared flow, so the step methods reach it only through the
 * change channel.
 */
package bodyweight.fetch

import app.bodyweight2.BodyWeightEntry
import app.bodyweight2.BodyWeightEvaluation
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import bodyweight.dao.BodyWeightDao
import app.bodyweight.mapper.BodyWeightEntryMapper
import bodyweight.mapping.BodyWeightStateMapping
import bodyweight.math.addChange
import bodyweight.rounding.roundWeight
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.BodyWeight.Weight
import com.talvitra.bodyweight.defaultWeight
import com.talvitra.bodyweight.noWeightChange
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.*
import kotlinx.datetime.LocalDate
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter

/**
 * Implements two function types: the no-argument call returns the shared state, and the
 * one-argument call builds an evaluation flow for a given weight.
 */
class CreateBodyWeightPresenter(
    private val bodyWeightDao: BodyWeightDao,
    private val coroutineScope: CoroutineScope,
    private val selectedDateProvider: SelectedDateProvider,
    private val bodyWeightGoalProvider: BodyWeightGoalProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val weightUnitLabelProvider: UnitLabelResolver,
    private val bodyWeightFormatter: WeightFormatter,
) : () -> Flow<BodyWeightEvaluation>,
    (BodyWeight.Weight) -> Flow<BodyWeightEvaluation> {

    /**
     * Built on first access; from then on SharingStarted.Eagerly keeps it running in
     * coroutineScope, and replay = 1 hands each new collector the latest evaluation. A new date
     * cancels the previous weight chain, and each new running weight cancels the previous entry
     * lookup.
     */
    private val state by lazy {
        selectedDateProvider
            .selectedDateFlow()
            .flatMapLatest { selectedDate ->
                val weight = defaultWeight()
                weightOrDefault(
                    localDate = selectedDate,
                    weightDefault = weight,
                )
            }.flatMapLatest {
                invoke(it)
            }
            .shareIn(
                scope = coroutineScope,
                started = SharingStarted.Eagerly,
                replay = 1,
            )
    }

    /**
     * Has no replay and no buffer, so a step change reaches only collectors subscribed at the
     * moment it is emitted.
     */
    private val channel = MutableSharedFlow<Weight.Change>()

    /**
     * Every collection starts with a no-change value at index 0, so combine in weightOrDefault can
     * produce a first weight before any step is pressed.
     */
    private val weightChangeEvents: Flow<Weight.Change> =
        channel.asSharedFlow().onStart {
            // Emit initial state
            val initial = noWeightChange()
            emit(initial)
        }

    override fun invoke(): Flow<BodyWeightEvaluation> {
        return state
    }

    /**
     * Each step method sends a fixed delta, and updateWeight converts it for the current unit
     * system before it is applied.
     */
    suspend fun decreaseByPointOne() {
        val weightChange = Weight.Change.of(-0.1f)
        updateWeight(weightChange)
    }

    suspend fun decreaseByOne() {
        val weightChange = Weight.Change.of(-1.0f)
        updateWeight(weightChange)
    }

    suspend fun decreaseByTen() {
        val weightChange = Weight.Change.of(-10.0f)
        updateWeight(weightChange)
    }

    suspend fun increaseByPointOne() {
        val weightChange = Weight.Change.of(0.1f)
        updateWeight(weightChange)
    }

    suspend fun increaseByOne() {
        val weightChange = Weight.Change.of(1.0f)
        updateWeight(weightChange)
    }

    suspend fun increaseByTen() {
        val weightChange = Weight.Change.of(10.0f)
        updateWeight(weightChange)
    }

    private val stateMapper = BodyWeightEntryMapper.create(
        bodyWeightFormatter = bodyWeightFormatter,
        unitLabelResolver = weightUnitLabelProvider,
    )

    /**
     * Takes only the current unit system via first(), so a later unit switch affects later steps,
     * not ones already applied.
     */
    private suspend fun updateWeight(change: Weight.Change) {
        val unitSystem: UnitSystem = unitSystemStatePresenter.unitSystemFlow().first()
        val unitChange = BodyWeightStateMapping.toChange(change, unitSystem)
        val weightChange = unitChange
        channel.emit(weightChange)
    }

    /**
     * Example: a stored 70.0 pairs with change #0 and gives 70.0; +0.1 arrives as #1 and gives
     * 70.1; +1 arrives as #2 and gives 71.1. If a stored 72.0 then arrives while #2 is still the
     * latest change, the indexes match and 72.0 replaces the running value. Change indexes restart
     * for each date because this flow is rebuilt per date.
     */
    private fun weightOrDefault(
        localDate: LocalDate,
        weightDefault: Weight,
    ): Flow<Weight> {
        // Get default weight state for the selected date
        val weightFlow =
            weightOrDefaultState(localDate, weightDefault)

        // Get weight change flow
        val weightChangeFlow =
            weightChangeEvents.withIndex()

        // Combines [weightFlow] and [weightChangeFlow]:
        // [weightFlow] has old value and old change
        // [weightChangeFlow] has new change
        val zippedFlow =
            weightFlow.combine(weightChangeFlow, ::Pair)

        // re-apply updated change to updated weight (oldValue + updatedChange = updatedValue)
        return zippedFlow
            .runningReduce { (oldWeight, oldChange), (newWeight, newChange) ->
                // A stored weight re-emitted with no new change replaces the running value
                if (newChange.index == oldChange.index) return@runningReduce newWeight to newChange
                // Already old and new, have to roundWeight(old+new)
                val newValue = oldWeight.addChange(newChange.value)
                // Rounds after each step, so the next step starts from the rounded value.
                val newRoundedValue = newValue.roundWeight()
                newRoundedValue to newChange
            }
            .map { (a, _) ->
                a
            }
    }

    /**
     * Delegates to BodyWeightStateMapping with the mapper built from the formatter and the unit
     * label resolver.
     */
    private fun mapToState(
        entry: BodyWeightEntry,
        goal: BodyWeight.BodyWeightGoal,
        unitSystem: UnitSystem,
    ): BodyWeightEvaluation {
        return BodyWeightStateMapping.toEvaluation(
            stateMapper = stateMapper,
            entry = entry,
            goal = goal,
            unitSystem = unitSystem,
        )
    }

    /**
     * Takes the first weight of the date's history and skips empty lists. distinctUntilChanged
     * stops an identical stored weight from re-emitting and resetting the running value built from
     * steps.
     */
    private fun weightOrDefaultState(
        localDate: LocalDate,
        weightDefault: Weight,
    ): Flow<Weight> {
        return bodyWeightDao.observeHistoryByWeight(
            localDate = localDate,
            weightDefault = weightDefault,
        )
            .map { it.firstOrNull() }
            .filterNotNull()
            .distinctUntilChanged()
    }

    private fun getBodyWeightGoal(): Flow<BodyWeight.BodyWeightGoal> {
        return bodyWeightGoalProvider()
    }

    private fun getSelectedDate(): Flow<LocalDate> {
        return selectedDateProvider.selectedDateFlow()
    }

    private fun getUnitSystem(): Flow<UnitSystem> {
        return unitSystemStatePresenter.unitSystemFlow()
    }

    /**
     * Represents single entry from the body weight entity
     * as well as latest body weight goal.
     */
    override fun invoke(weight: Weight): Flow<BodyWeightEvaluation> {
        // combine emits only after date, goal and unit system have each emitted once, then again
        // whenever any of them changes.
        val localDate = getSelectedDate()

        val pairsFlow: Flow<Triple<LocalDate, BodyWeight.BodyWeightGoal, UnitSystem>> =
            combine(localDate, getBodyWeightGoal(), getUnitSystem()) { selectedDate, goal, unitSystem ->
                Triple(selectedDate, goal, unitSystem)
            }

        // A change of date, goal or unit system cancels the previous entry observation. Dates with
        // no entry emit nothing, equal evaluations are dropped, and conflate lets a slow collector
        // skip to the latest.
        val statesFlow = pairsFlow
            .flatMapLatest {
                val (localDate, goal, unitSystem) = it
                this.bodyWeightDao
                    .observeEntriesOnDate(localDate = localDate, weightDefault = weight)
                    .map { list ->
                        val stateOrNull = list
                            .firstOrNull()
                            ?.let {
                                // Only the first entry in the list is mapped.
                                mapToState(
                                    entry = it,
                                    goal = goal,
                                    unitSystem = unitSystem,
                                )
                            }
                        stateOrNull
                    }
            }
            .filterNotNull()
            .distinctUntilChanged()
            .conflate()

        return statesFlow
    }
}
