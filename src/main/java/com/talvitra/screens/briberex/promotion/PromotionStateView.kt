/*
 * Inflates view_promotion_state and hooks its two buttons to notify every registered listener. The
 * whole layout is shown or hidden according to the PromotionState it is given. Listener
 * bookkeeping comes from ListenerSupport.
 */
package com.talvitra.screens.briberex.promotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.macros.PromotionState
import app.ui.listener.ListenerSupport
import com.talvitra.R

class PromotionStateView(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<PromotionStateViewMvc.Listener>(), PromotionStateViewMvc {

    override val view: View = inflater.inflate(R.layout.view_promotion_state, parent, false)
    private val updateButton: View = findViewById(R.id.update_promotion_state_button)
    private val createButton: View = findViewById(R.id.create_nutrition_limit_button)

    init {
        updateButton.setOnClickListener(::handleUpdateClick)
        createButton.setOnClickListener(::handleCreateClick)
    }

    /**
     * Unpromoted sets the root to GONE, so it takes no layout space. Promoted sets it to VISIBLE.
     */
    override fun renderPromotionState(promotionState: PromotionState) {
        when (promotionState) {
            is PromotionState.Unpromoted -> hideView()
            is PromotionState.Promoted -> showView()
        }
    }

    private fun handleUpdateClick(view: View) {
        notifyUpdatePromotionState()
    }

    private fun handleCreateClick(view: View) {
        notifyCreateBribeRex()
    }

    /**
     * The update click passes no argument, so every click reports PromotionState.Unpromoted to the
     * listeners.
     */
    private fun notifyUpdatePromotionState(
        promotionState: PromotionState = PromotionState.Unpromoted
    ) {
        listeners.forEach { it.onUpdatePromotionStateClicked(promotionState) }
    }

    private fun hideView() {
        view.visibility = View.GONE
    }

    private fun showView() {
        view.visibility = View.VISIBLE
    }

    /**
     * Each registered listener receives the create request once per click.
     */
    private fun notifyCreateBribeRex() {
        listeners.forEach { it.onCreateBribeRexClicked() }
    }

}
