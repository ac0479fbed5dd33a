package food.detail2

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItemAmount
import app.food.MealFoodItem
import app.food.ServableFoodItem
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.fooditem.nav.FoodItemNavigator
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCase
import app.nav.meal.NavigationHandler
import app.snackbar.SnackbarDataBus
import food.serialization.decodeFoodItemMacrosCalories
import food.serialization.decodeId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nutrition.FoodItemMacrosCalories

/**
 * The detail of the food item whose amount step opened it (that step's info button; the action
 * carries no arguments, so the item is the one that step holds: stored, by its id, or as picked).
 * An amount typed here is stored in the selected meal and the diary opens; a stored item can be
 * edited from here.
 */
class FoodDetailFragment : BaseFoodScreenFragment(), FoodDetailPresenter.FoodDetailListener {

    private lateinit var viewMvc: FoodDetailPresenter
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var navigationHandler: NavigationHandler
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchFoodItemIdMacrosCaloriesUseCase: FetchFoodItemIdMacrosCaloriesUseCase
    private lateinit var createMellaRenFoodItemUseCase: CreateMellaRenFoodItemUseCase

    /** The stored item's id, when the amount step holds one. */
    private val foodItemId: FoodItem.FoodItemId?
        get() = findNavController().previousBackStackEntry?.arguments?.getString("foodItemId")?.decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.foodItemNavigator()
        navigationHandler = screenComponent.mealEntryNavigationHandler()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchFoodItemIdMacrosCaloriesUseCase = screenComponent.mealEntryFetchFoodItemIdMacrosCaloriesUseCase()
        createMellaRenFoodItemUseCase = screenComponent.createMellaRenFoodItemUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodDetailViewMvc(container).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItemId = foodItemId
        val arguments = findNavController().previousBackStackEntry?.arguments
        coroutineScopeOfView.launch {
            val foodItem = if (foodItemId != null) fetchFoodItemIdMacrosCaloriesUseCase(foodItemId)
            else runCatching { arguments?.getString("foodItemMacrosCalories")!!.decodeFoodItemMacrosCalories() }
            foodItem.onSuccess { viewMvc.bindFoodItem(FoodItemDetails(it)) }.onFailure { foodItemNavigator.goBack() }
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

    /** Stored in the application's scope; the diary opens once it is stored. */
    override fun onMellaRenCreated(foodItem: MealFoodItem) {
        coroutineScope.launch {
            createMellaRenFoodItemUseCase(FoodItemAmount.Dto(foodItem, foodItem.amount)).onSuccess {
                withContext(Dispatchers.Main) { navigationHandler.openHome() }
            }
        }
    }

    override fun onFoodLogEntryCreated(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    /** Only a stored item is edited. */
    override fun onEditFoodItem(foodItem: ServableFoodItem) {
        foodItemId?.let { foodItemNavigator.modifyFoodItem(FoodItem2.FoodItemKey(foodItem, it)) }
    }

    override fun onFoodItemSelected(foodItem: ServableFoodItem) {
        foodItemNavigator.goBack()
    }

    override fun onNavigateBack() {
        foodItemNavigator.goBack()
    }

    override fun onCancel() {
        foodItemNavigator.goBack()
    }

    /** The item as the view shows it, with the calories of its macros. */
    private data class FoodItemDetails(private val foodItem: FoodItemMacrosCalories) : ServableFoodItem, FoodItem by foodItem {
        override val macros: FoodItem.Macros get() = foodItem.macrosCalories
    }
}
