package app.meal.modify

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.MealFoodItem
import app.food.ServableFoodItem
import app.food.ServingProvider
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.FoodItemEditor
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.fooditem.nav.FoodItemNavigator
import app.snackbar.SnackbarDataBus
import food.serialization.decodeId
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nutrition.FoodItemMacrosCalories

/**
 * Edits a stored food item: it shows with its values, the amount typed here is stored as its
 * serving and the screen that opened it shows again. The serving can also be given in its own
 * step, and the item deleted.
 */
class ModifyMellaRenFoodItemFragment : BaseFoodScreenFragment(), FoodItemEditor.Listener {

    private lateinit var viewMvc: FoodItemEditor
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchFoodItemIdMacrosCaloriesUseCase: FetchFoodItemIdMacrosCaloriesUseCase
    private lateinit var createFoodItemServingUseCase: CreateFoodItemServingUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase

    private val foodItemId: FoodItem.FoodItemId
        get() = ModifyMellaRenFoodItemFragmentArgs.fromBundle(requireArguments()).foodItemId.decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.foodItemNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchFoodItemIdMacrosCaloriesUseCase = screenComponent.mealEntryFetchFoodItemIdMacrosCaloriesUseCase()
        createFoodItemServingUseCase = screenComponent.createFoodItemServingUseCase
        deleteFoodItemServingUseCase = screenComponent.deleteFoodItemServingUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodItemEditorViewMvc(container).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItemId = foodItemId
        // An item gone meanwhile leaves the screen.
        coroutineScopeOfView.launch {
            fetchFoodItemIdMacrosCaloriesUseCase(foodItemId)
                .onSuccess { viewMvc.saveFoodItem(FoodItemDetails(it)) }
                .onFailure { foodItemNavigator.goBack() }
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

    /**
     * The typed amount becomes the item's serving: an item keeps one serving, so a stored one is
     * deleted first. The screen that opened this one shows once it is stored.
     */
    override fun onFoodItemUpdated(foodItem: ServingProvider) {
        coroutineScope.launch {
            deleteFoodItemServingUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId))
            createFoodItemServingUseCase(MealFoodItem.create(foodItem, FoodItem.ServingSize.create(foodItem.serving.servingSize))).onSuccess {
                withContext(Dispatchers.Main) { foodItemNavigator.goBack() }
            }
        }
    }

    override fun onDataReady(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    override fun onDeleteRequested(foodItem: ServableFoodItem) {
        foodItemNavigator.deleteFoodItem(FoodItem2.FoodItemKey(foodItem, foodItemId))
    }

    override fun onEditRequested(foodItem: ServableFoodItem) {
        foodItemNavigator.provideFoodItemServing(FoodItem2.FoodItemKey(foodItem, foodItemId))
    }

    override fun onSavePressed() {
        foodItemNavigator.goBack()
    }

    override fun onBackPressed() {
        foodItemNavigator.goBack()
    }

    /** The fetched item as the editor shows it, with the calories of its macros. */
    private data class FoodItemDetails(private val foodItem: FoodItemMacrosCalories) : ServableFoodItem, FoodItem by foodItem {
        override val macros: FoodItem.Macros get() = foodItem.macrosCalories
    }
}
