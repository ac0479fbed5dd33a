/*
 * Contract between the promotion view and its controller: states go in through
 * renderPromotionState, and clicks come back through Listener.
 */
package com.talvitra.screens.briberex.promotion

import app.macros.PromotionState
import app.ui.listener.Listenable

interface PromotionStateViewMvc : Listenable<PromotionStateViewMvc.Listener> {

    fun renderPromotionState(promotionState: PromotionState)

    interface Listener {

        fun onUpdatePromotionStateClicked(promotionState: PromotionState)

        fun onCreateBribeRexClicked()
    }
}
