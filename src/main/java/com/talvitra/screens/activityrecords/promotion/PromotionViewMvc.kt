package com.talvitra.screens.activityrecords.promotion

import app.summary.Promotion
import app.ui.listener.Listenable

/**
 * The card on the activity records that asks for the body weight the burned calories are worked
 * out at.
 */
interface PromotionViewMvc : Listenable<PromotionViewMvc.Listener> {

    /**
     * Shows the card while promoted, hides it otherwise.
     */
    fun renderPromotion(promotion: Promotion)

    interface Listener {
        fun onProvideWeightClicked()
        fun onDismissClicked()
    }
}
