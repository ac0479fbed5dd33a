/*
 * Inflates the promotion-state layout and forwards back-button and update-button clicks to every
 * registered listener. It shows or hides the whole layout according to the Promotion it is given.
 */
package com.talvitra.screens.fitbit.promotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.R
import app.ui.listener.ListenerSupport
import app.auth.model.Promotion

class PromotionStateViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) :
    ListenerSupport<PromotionStateViewMvc.Listener>(),
    PromotionStateViewMvc {

    private val rootView: View = inflater.inflate(R.layout.layout_profile_promotion_states, parent, false)

    private val updateButton: View = findViewById(R.id.btnUpdatePromotionState)
    private val backButton: View = findViewById(R.id.ivBack)

    init {
        updateButton.setOnClickListener(::onUpdateButtonClicked)
        backButton.setOnClickListener(::onBackButtonClicked)
    }

    override val view: View get() = rootView

    /**
     * Because the when is used as an expression, it must cover every Promotion subtype, so adding
     * a subtype needs a branch here. Unpromoted hides the layout with GONE and Promoted shows it.
     */
    override fun renderPromotionState(promotionState: Promotion) = when (promotionState) {
        is Promotion.Unpromoted -> hideRootView()
        is Promotion.Promoted -> showRootView()
    }

    // When back button clicked
    private fun onBackButtonClicked(view: View) = notifyNavigateBack()

    // When update button clicked
    private fun onUpdateButtonClicked(view: View) = notifyUpdatePromotionState()

    private fun hideRootView() {
        view.visibility = View.GONE
    }

    private fun notifyNavigateBack() {
        for (listener in listeners) {
            listener.onNavigateBack()
        }
    }

    private fun notifyUpdatePromotionState() {
        // The update always requests Unpromoted, whatever state is on screen. Once the stream
        // reports that state, renderPromotionState hides this layout.
        val promotionState = Promotion.Unpromoted
        for (listener in listeners) {
            listener.onUpdatePromotionStateClicked(promotionState)
        }
    }

    private fun showRootView() {
        view.visibility = View.VISIBLE
    }
}
