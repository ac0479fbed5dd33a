package compensation

import app.summary.CompensatedCalories
import app.summary.CompensationState
import app.ui.listener.Listenable

/**
 * The daily goal card's switch that adds the calories burnt by activities to the goal.
 */
interface CompensationViewMvc : Listenable<CompensationViewMvc.Listener> {

    interface Listener {
        fun onCompensationStateChanged(compensationState: CompensationState)
    }

    /** Shows whether activities are added to the goal and how many calories they burnt. */
    fun render(compensatedCalories: CompensatedCalories)
}
