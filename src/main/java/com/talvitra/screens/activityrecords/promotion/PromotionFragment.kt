/*
 * Connects the promotion card's view to two collaborators from the composition root. A presenter's
 * promotion-state stream drives the card's visibility, and a use case stores a new state. The
 * stream is collected only between onStart and onStop. Provide-weight navigates away. Dismiss only
 * writes Unpromoted and leaves hiding the card to the stream, which renders whatever state comes
 * back.
 */
package com.talvitra.screens.activityrecords.promotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activityrecord.fetch.PromotionStatePresenter
import app.activityrecord.update.UpdatePromotionStateUseCase
import app.summary.Promotion
import base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * The promotion card of the activity records: while no body weight is known it asks for one,
 * which leads to the provide-weight step; dismissed, it stays hidden.
 */
class PromotionFragment : BaseFragment(), PromotionViewMvc.Listener {

    private lateinit var viewMvc: PromotionViewMvc
    /**
     * The dismissal write is launched here rather than in fragmentScope, which the stream
     * collection and navigation use.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var promotionStatePresenter: PromotionStatePresenter
    private lateinit var updatePromotionStateUseCase: UpdatePromotionStateUseCase
    private var promotionJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = compositionRoot.coroutineScope
        screensNavigator = compositionRoot.screensNavigator
        promotionStatePresenter = compositionRoot.activityRecordPromotionStatePresenter
        updatePromotionStateUseCase = compositionRoot.updateActivityRecordPromotionStateUseCase
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PromotionViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Collection restarts on each onStart, so the card shows the stored state again whenever
        // the screen returns.
        promotionJob = promotionStatePresenter.promotionStateStream.onEach(viewMvc::renderPromotion).launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        promotionJob?.cancel()
        // Cancelled and cleared so no render reaches the view while the fragment is stopped.
        promotionJob = null
    }

    override fun onProvideWeightClicked() {
        fragmentScope.launch { screensNavigator.navigateToProvideWeight() }
    }

    /**
     * The card hides once the stored state is read back.
     */
    override fun onDismissClicked() {
        // The use case's result is not inspected here; the card's visibility depends only on what
        // the stream emits next.
        coroutineScope.launch { updatePromotionStateUseCase(Promotion.Unpromoted) }
    }
}
