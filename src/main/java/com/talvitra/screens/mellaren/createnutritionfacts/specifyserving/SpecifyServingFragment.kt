/*
 * Hosts the serving-specification step: onCreate fetches a ScreensNavigator and a
 * CreateFoodItemPresenter from activityComponent(), and onCreateView builds a
 * SpecifyServingViewMvcImpl around a FoodItemServingView. From onStart to onStop the fragment
 * listens to the view and collects the presenter's foodItems() and servings() flows into the
 * view's bind methods inside viewScope(). The view's four navigation events map directly onto
 * navigator calls. The Android lifecycle runs onCreate, then onCreateView, then onStart, so each
 * lateinit field is set before it is read.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.specifyserving

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.BaseFragment
import app.talnorix.FoodItemServingContract
import app.talnorix.FoodItemServingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.listener.ViewProvider
import navigation.ScreensNavigator
import app.fooditem.fetch.CreateFoodItemPresenter
import kotlin.reflect.KClass

class SpecifyServingFragment : BaseFragment(), SpecifyServingViewMvc.SpecifyServingListener {

    /**
     * Assigned in onCreateView; onStart and onStop read it, and both run only after the view
     * exists.
     */
    private lateinit var viewMvc: SpecifyServingViewMvc

    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var createFoodItemPresenter: CreateFoodItemPresenter

    /**
     * Both jobs are kept so that onStop can cancel the collectors; both are null while the
     * fragment is stopped.
     */
    private var foodItemsJob: Job? = null
    private var servingsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = activityComponent().screensNavigator()
        createFoodItemPresenter = activityComponent().createFoodItemPresenter()
    }

    override fun onStart() {
        super.onStart()
        // The listener is added on every start and removed in onStop, so repeated start/stop
        // cycles never register it twice.
        viewMvc.addListener(this)

        // Each emitted value goes to the matching bind method; bindFoodItem is a suspend function,
        // which onEach can call directly.
        foodItemsJob = createFoodItemPresenter.foodItems()
            .onEach(viewMvc::bindFoodItem)
            .launchIn(viewScope())

        servingsJob = createFoodItemPresenter.servings()
            .onEach(viewMvc::bindServing)
            .launchIn(viewScope())
    }

    /**
     * The listener is detached and the collectors started in onStart are cancelled here, so
     * navigation callbacks and bindings stop while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        foodItemsJob?.cancel()
        foodItemsJob = null
        servingsJob?.cancel()
        servingsJob = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val factory = viewMvcFactory()

        // The view MVC implementation is picked by its type, each one wrapping its matching component view
        val viewMvcClass: KClass<*> = SpecifyServingViewMvc::class
        // Because viewMvcClass is set to SpecifyServingViewMvc::class, the first branch runs; any
        // other type falls to else and throws IllegalArgumentException.
        val newViewMvc: SpecifyServingViewMvc = when (viewMvcClass) {
            SpecifyServingViewMvc::class -> {
                val componentFactory = factory.componentFactory()
                val componentClass: KClass<*> = FoodItemServingContract::class
                val component: FoodItemServingContract = when (componentClass) {
                    // The component is given the factory's view dependencies, its inflater and the
                    // parent container passed to onCreateView.
                    FoodItemServingContract::class -> FoodItemServingView(
                        componentFactory.viewDependencies(), componentFactory.layoutInflater(), container
                    )
                    else -> throw IllegalArgumentException(
                        "${FoodItemServingContract::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
                    )
                }
                SpecifyServingViewMvcImpl(component)
            }
            else -> throw IllegalArgumentException(
                "${SpecifyServingViewMvc::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }

        // The view is stored before its root view is returned, so that onStart finds it set.
        viewMvc = newViewMvc
        return newViewMvc.view
    }

    override fun onNextScreen() {
        screensNavigator.navigateToNextScreen()
    }

    override fun onPreviousScreen() {
        screensNavigator.navigateToPreviousScreen()
    }

    override fun onBack() {
        screensNavigator.navigateBack()
    }

    /**
     * Close and back both end in navigateBack.
     */
    override fun onClose() {
        screensNavigator.navigateBack()
    }

}
