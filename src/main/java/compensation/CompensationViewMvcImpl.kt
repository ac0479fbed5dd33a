/*
 * Binds the daily goal card's compensation switch and its calorie text. A user's flip of the
 * switch goes through switchListener, which tells every registered listener Compensated or
 * Uncompensated. render sets the switch and the calorie text from a CompensatedCalories, and it
 * detaches that listener while it sets the switch.
 */
package compensation

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.summary.CompensatedCalories
import app.summary.CompensationState
import app.ui.listener.ListenerSupport
import com.talvitra.R
import kotlin.math.roundToInt

/**
 * Binds the compensation switch and text inside [view]. Turning the switch tells the listeners the
 * new state; rendering a state sets the switch without telling them.
 */
class CompensationViewMvcImpl(
    override val view: View,
) : ListenerSupport<CompensationViewMvc.Listener>(), CompensationViewMvc {

    private val compensationSwitch: CompoundButton = findViewById(R.id.compensation_switch)
    private val caloriesText: TextView = findViewById(R.id.compensation_calories)

    /**
     * Kept as a field so render can detach this same instance and attach it again afterwards.
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        val state = if (isChecked) CompensationState.Compensated else CompensationState.Uncompensated
        listeners.forEach { it.onCompensationStateChanged(state) }
    }

    init {
        compensationSwitch.setOnCheckedChangeListener(switchListener)
    }

    override fun render(compensatedCalories: CompensatedCalories) {
        // Detached first so that setting isChecked below does not send the rendered state back to
        // the listeners as if the user had flipped the switch.
        compensationSwitch.setOnCheckedChangeListener(null)
        compensationSwitch.isChecked =
            compensatedCalories.compensationState is CompensationState.Compensated
        compensationSwitch.setOnCheckedChangeListener(switchListener)
        // Activity calories are rounded to the nearest whole number before formatting, e.g. 212.5
        // shows as 213.
        caloriesText.text = getString(
            R.string.compensation_calories,
            compensatedCalories.activityCalories.value.roundToInt(),
        )
    }
}
