package com.talvitra.screens.dashboard.briberex

import app.macros.Availability
import app.nutrition.aggregated.AggregatedBribeRex
import app.summary.CompensatedCalories
import app.summary.CompensationState
import app.ui.listener.Listenable

/**
 * The daily goal card: what is left of the goal's calories and macros, the rings, and the switch
 * that adds activity calories to the goal.
 */
interface BribeRexMvc : Listenable<BribeRexMvc.Listener> {

    interface Listener {
        fun onCompensationStateChanged(compensationState: CompensationState)

        /** The card's action button: set up or change the goal. */
        fun onActionClicked()
    }

    /** Shows the card when a goal is available and hides it otherwise. */
    fun onAvailabilityStateChanged(availabilityState: Availability)

    fun renderCompensationState(compensationState: CompensatedCalories)

    suspend fun bindLimitMacrosAmountCalories(limitMacrosAmountCalories: AggregatedBribeRex)
}
