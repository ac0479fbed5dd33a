package activity.fetch

import app.activity.Activity
import app.activity.data.ActivityDao
import app.activity.data.CalKgMinDto
import app.weight.Weight
import com.talvitra.activity.ActivityData
import com.talvitra.activity.ActivityDerived
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The activity being modified: the stored activity, with the calories per minute the user has
 * stepped to and the name given so far. Nothing is stored here; UpdateActivityUseCase stores what
 * this presents.
 */
class ActivityPresenter(
    private val activityDao: ActivityDao,
    private val weightMostRecent: () -> Flow<Weight>,
) : (Activity.ActivityId) -> Flow<ActivityDerived> {

    /**
     * The calories per minute and the name set by the steps, for one activity; null until the
     * first step.
     */
    private val edit = MutableStateFlow<Edit?>(null)

    /**
     * The activity last presented, which the next step is added to.
     */
    @Volatile
    private var presented: ActivityDerived? = null

    /**
     * Emits again when the stored activity, the body weight or a step changes it. An activity
     * that is not stored ends the flow with NoSuchElementException.
     */
    override fun invoke(activityId: Activity.ActivityId): Flow<ActivityDerived> =
        combine(
            activityDao.observeActivityEntries(activityId).map { it.first() },
            weightMostRecent(),
            edit,
        ) { stored, weight, edit ->
            val own = edit?.takeIf { it.activityId == activityId.value }
            Derived(stored.id, own?.name ?: stored.name, own?.calMin ?: (stored.calorieRate.value * weight.value), weight.value)
        }
            .distinctUntilChanged()
            .onEach { presented = it }

    /**
     * Adds the step to the calories per minute last presented, to a tenth, never below zero.
     * A step before anything was presented is ignored.
     */
    suspend fun onChange(change: ActivityData.Mass.MassChange) {
        val current = presented ?: return
        val calMin = ((current.mass.value + change.value) * 10).roundToInt().coerceAtLeast(0) / 10f
        edit.value = Edit(current.id.value, calMin, current.name)
    }

    /**
     * Gives the activity last presented a new name; a blank one is ignored, as is a name given
     * before anything was presented.
     */
    fun onNameChange(name: String) {
        val current = presented ?: return
        if (name.isNotBlank()) edit.value = Edit(current.id.value, current.mass.value, name.trim())
    }

    private data class Edit(val activityId: Long, val calMin: Float, val name: String)

    private data class Derived(
        override val id: Activity.ActivityId,
        override val name: String,
        val calMin: Float,
        val weight: Float,
    ) : ActivityDerived {
        override val mass: ActivityData.Mass get() = ActivityData.Mass.of(calMin)
        override val calorieRate: Activity.CalorieRate
            get() = CalKgMinDto(if (weight > 0f) calMin / weight else 0f)
        override val detail: String
            get() = String.format(Locale.getDefault(), "%.3f", calorieRate.value)
    }
}
