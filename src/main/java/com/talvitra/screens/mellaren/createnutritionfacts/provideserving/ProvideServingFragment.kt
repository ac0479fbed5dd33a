/*
 * Screen where the user enters a serving size for the food item being created. The fragment owns
 * no state of its own. It relays input to CreateFoodItemPresenter and renders the presenter's
 * flows through the view adapter. Collectors and the view listener run only between onStart and
 * onStop. Confirming first stores the serving, then starts a collector for validation results,
 * then asks the presenter to confirm. The screen navigates back only on success.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.provideserving

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import arrow.core.Either
import fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass
import navigation.ScreensNavigator
import app.fooditem.fetch.CreateFoodItemPresenter
import provideservingview.ProvideServingView
import provideservingview.ProvideServingViewImpl
import app.ui.listener.ViewProvider as ViewMvc

class ProvideServingFragment: BaseFragment(), ProvideServingViewMvc.Listener {

    private lateinit var viewMvc: ProvideServingViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var createFoodItemPresenter: CreateFoodItemPresenter
    /**
     * Collectors launched in onStart, kept so onStop can cancel them and a later onStart starts
     * fresh ones.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Collector of validation results started by the last confirm click. It is kept separately so
     * a new click can replace it.
     */
    private var confirmJob: Job? = null

    /**
     * Dependencies come from the activity component here, before onCreateView and onStart use
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = activityComponent.screensNavigator
        createFoodItemPresenter = activityComponent.createFoodItemPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = screenComponent
        // Picks the view implementations matching the requested view MVC type
        val viewMvcClass: KClass<*> = ProvideServingViewMvc::class
        // Builds a ProvideServingViewImpl and wraps it in the observable adapter. Any other
        // requested type throws IllegalArgumentException.
        val newViewMvc: ProvideServingViewMvc = when (viewMvcClass) {
            ProvideServingViewMvc::class -> {
                val viewFactory = factory.viewFactory
                val viewClass: KClass<*> = ProvideServingView::class
                val view: ProvideServingView = when (viewClass) {
                    ProvideServingView::class ->
                        ProvideServingViewImpl(viewFactory.viewMvcFactory, viewFactory.layoutInflater, container)
                    else -> throw IllegalArgumentException(
                        "${ProvideServingView::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
                    )
                }
                ObservableProvideServingViewMvc(view)
            }
            else -> throw IllegalArgumentException(
                "${ProvideServingViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Must be set before onStart, which reads this lateinit field.
        viewMvc = newViewMvc
        return newViewMvc.view
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so user input reaches the presenter only while
        // started.
        viewMvc.addListener(this)

        // bindFoodItem is suspend, so the collector waits for each bind to finish before taking
        // the next value.
        startedJobs += createFoodItemPresenter.observeFoodItem().onEach(viewMvc::bindFoodItem).launchIn(scope)

        startedJobs += createFoodItemPresenter.observeServing().onEach(viewMvc::bindServing).launchIn(scope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onServingChanged(serving: Float?) {
        createFoodItemPresenter.setServing(serving)
    }

    override fun onConfirmServingClicked(serving: Float?) {
        // The typed value is stored first, so confirmServing checks what was on screen at the
        // click.
        createFoodItemPresenter.setServing(serving)
        // Cancelling the previous collector keeps at most one validation collector per click
        // sequence.
        confirmJob?.cancel()
        confirmJob = createFoodItemPresenter
            .observeErrorsOrServing()
            .onEach(viewMvc::bindErrorsOrServing)
            .launchIn(scope)

        // A Right result navigates back. On a Left result the screen stays, and errors are
        // rendered by confirmJob.
        scope.launch {
            val servingSizeEither = createFoodItemPresenter.confirmServing()
            if (servingSizeEither.isRight()) {
                val servingSize = (servingSizeEither as Either.Right).value
                screensNavigator.navigateBack()
            }
        }
    }

    /**
     * Cancel closes the flow, whereas back only leaves this screen.
     */
    override fun onCancelClicked() {
        screensNavigator.close()
    }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }
}
