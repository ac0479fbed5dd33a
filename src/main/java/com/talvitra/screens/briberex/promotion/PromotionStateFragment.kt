/*
 * Runs the promotion-state screen. onCreate takes the navigator, a coroutine scope, the update use
 * case and the state stream from viewComponent, and onCreateView builds the view. Between onStart
 * and onStop the fragment listens to the view and renders each state the stream emits. A click on
 * the update button runs the use case on coroutineScope, and a click on the create button
 * navigates on uiScope. The lateinit fields make this order required: onCreate, then onCreateView,
 * then onStart.
 */
package com.talvitra.screens.briberex.promotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.fragment.BaseFragment
import app.macros.PromotionState
import navigation.ScreensNavigator
import app.nutrition.fetch.PromotionStateStream
import app.ui.listener.ViewProvider as ViewMvc
import app.usecase.UpdatePromotionStateUseCase
import com.talvitra.screens.briberex.activitylevel.ActivityLevelView
import com.talvitra.screens.briberex.activitylevel.ActivityLevelViewMvc
import com.talvitra.screens.briberex.age.AgeView
import com.talvitra.screens.briberex.age.AgeViewMvc
import com.talvitra.screens.briberex.calories.CaloriesView
import com.talvitra.screens.briberex.calories.CaloriesViewMvc
import com.talvitra.screens.briberex.gender.GenderView
import com.talvitra.screens.briberex.gender.GenderViewMvc
import com.talvitra.screens.briberex.goal.GoalView
import com.talvitra.screens.briberex.goal.GoalViewMvc
import com.talvitra.screens.briberex.height.HeightView
import com.talvitra.screens.briberex.height.HeightViewMvc
import com.talvitra.screens.briberex.height.feet.HeightFeetView
import com.talvitra.screens.briberex.height.feet.HeightFeetViewMvc
import com.talvitra.screens.briberex.weight.WeightView
import com.talvitra.screens.briberex.weight.WeightViewMvc
import com.talvitra.screens.briberex.weight.pounds.WeightPoundsView
import com.talvitra.screens.briberex.weight.pounds.WeightPoundsViewMvc
import com.talvitra.screens.briberex.weightprogression.WeightProgressionView
import com.talvitra.screens.briberex.weightprogression.WeightProgressionViewMvc
import com.talvitra.screens.briberex.weightprogression.pounds.WeightProgressionPoundsView
import com.talvitra.screens.briberex.weightprogression.pounds.WeightProgressionPoundsViewMvc
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PromotionStateFragment :
    BaseFragment(),
    PromotionStateViewMvc.Listener {

    /**
     * Assigned in onCreateView. onStart and onStop read it, so neither may run before the view is
     * created.
     */
    private lateinit var viewMvc: PromotionStateViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var updatePromotionStateUseCase: UpdatePromotionStateUseCase
    private lateinit var promotionStateStreamProvider: PromotionStateStream
    /**
     * The running collection of the state stream. It is non-null only between onStart and onStop.
     */
    private var promotionStateJob: Job? = null

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Every emitted state is pushed to the view. launchIn returns the job, and the job is kept
        // so onStop can end the collection.
        promotionStateJob = promotionStateStreamProvider.promotionStateStream
            .onEach { promotionState ->
                viewMvc.renderPromotionState(promotionState)
            }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        // These steps mirror onStart, so a stopped fragment neither handles clicks nor renders
        // states. Nulling the field leaves nothing stale for the next onStart.
        viewMvc.removeListener(this)
        promotionStateJob?.cancel()
        promotionStateJob = null
    }

    override fun onUpdatePromotionStateClicked(promotionState: PromotionState) {
        // The update is launched on coroutineScope from viewComponent, while navigation below uses
        // uiScope.
        coroutineScope.launch {
            updatePromotionStateUseCase.execute(promotionState)
        }
    }

    override fun onCreateBribeRexClicked() {
        // Navigation is launched on uiScope, the same scope that renders states in onStart.
        uiScope.launch {
            screensNavigator.navigateToCreateBribeRex()
        }
    }

    /**
     * This fills four of the lateinit dependencies. If onStart or a click handler ran before it,
     * reading them would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = viewComponent.screensNavigator
        coroutineScope = viewComponent.coroutineScope
        updatePromotionStateUseCase = viewComponent.updatePromotionStateUseCase
        promotionStateStreamProvider = viewComponent.promotionStateStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val factory = viewMvcFactory
        // The value is fixed to PromotionStateViewMvc::class, so the when resolves to the
        // PromotionStateView branch. Each other branch builds a different screen view and casts it
        // to PromotionStateViewMvc. That cast succeeds only if the view implements this interface.
        val viewMvcClass: KClass<*> = PromotionStateViewMvc::class
        // Picks the view implementation that matches the requested view interface
        val newViewMvc: PromotionStateViewMvc = when (viewMvcClass) {
            ActivityLevelViewMvc::class ->
                ActivityLevelView(factory.layoutInflater, container) as PromotionStateViewMvc
            GoalViewMvc::class ->
                GoalView(factory.layoutInflater, container) as PromotionStateViewMvc
            WeightProgressionViewMvc::class ->
                WeightProgressionView(factory.layoutInflater, container) as PromotionStateViewMvc
            WeightProgressionPoundsViewMvc::class ->
                WeightProgressionPoundsView(factory.layoutInflater, container) as PromotionStateViewMvc
            GenderViewMvc::class ->
                GenderView(factory.layoutInflater, container) as PromotionStateViewMvc
            AgeViewMvc::class ->
                AgeView(factory.layoutInflater, container) as PromotionStateViewMvc
            HeightViewMvc::class ->
                HeightView(factory.layoutInflater, container) as PromotionStateViewMvc
            HeightFeetViewMvc::class ->
                HeightFeetView(factory.layoutInflater, container) as PromotionStateViewMvc
            WeightViewMvc::class ->
                WeightView(factory.layoutInflater, container) as PromotionStateViewMvc
            WeightPoundsViewMvc::class ->
                WeightPoundsView(factory.layoutInflater, container) as PromotionStateViewMvc
            CaloriesViewMvc::class ->
                CaloriesView(factory.layoutInflater, container) as PromotionStateViewMvc
            // This is the only branch whose view needs no cast, since PromotionStateView
            // implements PromotionStateViewMvc directly.
            PromotionStateViewMvc::class ->
                PromotionStateView(factory.layoutInflater, container)
            else -> throw IllegalArgumentException(
                "${PromotionStateViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // The field is stored before returning, so onStart registers on the same instance whose
        // root view the fragment displays.
        viewMvc = newViewMvc
        return newViewMvc.view
    }
}
