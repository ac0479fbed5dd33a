/*
 * Lets a fragment push promotion states into the view and receive back clicks and requested
 * promotion updates.
 */
package com.talvitra.screens.fitbit.promotion

import app.ui.listener.Listenable
import app.auth.model.Promotion

interface PromotionStateViewMvc :
    Listenable<PromotionStateViewMvc.Listener> {

    fun renderPromotionState(promotionState: Promotion)

    interface Listener {
        fun onNavigateBack()
        fun onUpdatePromotionStateClicked(promotionState: Promotion)
    }

}
