/*
 * Inflates the promotion card and forwards its two buttons to listeners. renderPromotion only
 * toggles the whole card's visibility and never changes its text.
 */
package com.talvitra.screens.activityrecords.promotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.summary.Promotion
import app.ui.listener.ListenerSupport
import com.talvitra.R

class PromotionViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<PromotionViewMvc.Listener>(), PromotionViewMvc {

    override val view: View = inflater.inflate(R.layout.view_activity_record_promotion, parent, false)

    init {
        findViewById<View>(R.id.promotion_provide_weight).setOnClickListener { listeners.forEach { it.onProvideWeightClicked() } }
        findViewById<View>(R.id.promotion_dismiss).setOnClickListener { listeners.forEach { it.onDismissClicked() } }
    }

    override fun renderPromotion(promotion: Promotion) {
        // GONE rather than INVISIBLE, so the hidden card takes no space in its parent; every state
        // other than Promoted hides it.
        view.visibility = if (promotion is Promotion.Promoted) View.VISIBLE else View.GONE
    }
}
