package app.food.provide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.CreateFoodItemPresenter
import app.fooditem.provide.ProvideFoodItemViewMvc
import details.FoodItemDetails
import food.serialization.decodeFoodItemMacrosCalories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import servingsize.ServingSizeStateStreamProvider

/**
 * The nutrition-facts step of creating a food item: the name, calories and macros per 100 g are
 * typed (over the item given in [ProvideFoodItemFragmentArgs], if any); the item is stored with
 * its serving and the amount step of the stored item opens.
 */
class ProvideFoodItemFragment : BaseFoodScreenFragment(), ProvideFoodItemViewMvc.Listener {

    private lateinit var viewMvc: ProvideFoodItemViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var createFoodItemPresenter: CreateFoodItemPresenter
    private lateinit var servingSizeStateStreamProvider: ServingSizeStateStreamProvider

    /** The item to start from when one is given; by hand the form starts empty. */
    private val foodItem: FoodItemDetails?
        get() = arguments?.takeIf { it.containsKey("foodItemMacrosCalories") }
            ?.let { ProvideFoodItemFragmentArgs.fromBundle(it).foodItemMacrosCalories.decodeFoodItemMacrosCalories() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.provideFoodItemNavigator()
        createFoodItemPresenter = screenComponent.createFoodItemPresenter()
        servingSizeStateStreamProvider = screenComponent.servingSizeStateStreamProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.provideFoodItemViewMvc(container, uiScope).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItem = foodItem
        coroutineScopeOfView.launch {
            if (foodItem != null) viewMvc.bindFoodItem(foodItem)
            servingSizeStateStreamProvider.servingSizeStates().onEach(viewMvc::setServingSizeState).launchIn(this)
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /** Stored in the application's scope; the amount step opens once it is stored, a failure keeps the form. */
    override fun onFoodItemAdded(foodItem: FoodItemDetails) {
        coroutineScope.launch {
            createFoodItemPresenter.createFoodItem(foodItem).onSuccess {
                withContext(Dispatchers.Main) { foodItemNavigator.openProvideFoodItem(it) }
            }
        }
    }

    override fun onNavigateUp() {
        foodItemNavigator.popBackStack()
    }

    override fun onCancelClicked() {
        foodItemNavigator.popBackStack()
    }

    override fun onMenuItemSelected() {
        foodItemNavigator.popBackStack()
    }
}
