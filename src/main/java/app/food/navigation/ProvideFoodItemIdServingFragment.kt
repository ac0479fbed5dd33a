/*
 * Shows a stored food item with its serving and turns the view's actions into use case calls. The
 * item is fetched by the id in the arguments, in grams or, when the ounces argument is set,
 * through the ounces use cases. Dependencies come from screenComponent in onCreate, the view is
 * built in onCreateView and filled in onViewCreated, and the fragment listens to the view only
 * between onStart and onStop. Stores, deletes and favourite changes run in coroutineScope and
 * switch to the main dispatcher before navigating; the fetch, the favourite stream and sharing run
 * in coroutineScopeOfView.
 */
package app.food.navigation

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.MealFoodItem
import app.food2.FoodListView
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase
import app.mellaren.MellaRenFoodItem
import app.sharing.ProvideSharingFoodItemUseCase
import app.snackbar.SnackbarDataBus
import fetch.FoodItemFavoriteStreamProvider
import food.serialization.decodeId
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nutrition.FoodItemServingDerived
import ui.toast.ToastPresenter

/**
 * The serving of a stored food item in grams (or ounces): the item shows with its serving, the
 * amount typed here is stored as its serving and the serving step opens again. The serving can be deleted,
 * the item edited or marked a favourite, and the food items shared from here.
 */
class ProvideFoodItemIdServingFragment : BaseFoodScreenFragment(), FoodListView.FoodListListener {

    private lateinit var viewMvc: FoodListView
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var fetchFoodItemIdServingDerivedUseCase: FetchFoodItemIdServingDerivedUseCase
    private lateinit var fetchFoodItemIdServingDerivedOuncesUseCase: FetchFoodItemIdServingDerivedOuncesUseCase
    private lateinit var createFoodItemServingUseCase: CreateFoodItemServingUseCase
    private lateinit var createFoodItemServingOuncesUseCase: CreateFoodItemServingUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var provideSharingFoodItemUseCase: ProvideSharingFoodItemUseCase

    /**
     * Decoded from the arguments on each read; requireArguments throws when the fragment was
     * created without arguments.
     */
    private val foodItemId: FoodItem.FoodItemId
        get() = ProvideFoodItemIdServingFragmentArgs.fromBundle(requireArguments()).foodItemId.decodeId()

    /** Set by the ounces action: the serving is shown and typed in ounces, and stored in grams. */
    private val ounces: Boolean
        get() = requireArguments().getBoolean("ounces")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.foodItemIdServingNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        toastPresenter = screenComponent.toastPresenter()
        fetchFoodItemIdServingDerivedUseCase = screenComponent.fetchFoodItemIdServingDerivedUseCase()
        fetchFoodItemIdServingDerivedOuncesUseCase = screenComponent.fetchFoodItemIdServingDerivedOuncesUseCase()
        createFoodItemServingUseCase = screenComponent.createFoodItemServingUseCase
        createFoodItemServingOuncesUseCase = screenComponent.createFoodItemServingOuncesUseCase()
        deleteFoodItemServingUseCase = screenComponent.deleteFoodItemServingUseCase()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
        provideSharingFoodItemUseCase = screenComponent.provideSharingFoodItemUseCase()
    }

    /**
     * The ounces flag goes to the view so it shows and takes the serving in that unit; the view is
     * kept for the listener and bind calls below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodItemIdServingGramsViewMvc(container, ounces).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here, so the bundle is decoded a single time for this fetch.
        val foodItemId = foodItemId
        // An item without a serving (deleted meanwhile) leaves the step.
        coroutineScopeOfView.launch {
            (if (ounces) fetchFoodItemIdServingDerivedOuncesUseCase(foodItemId) else fetchFoodItemIdServingDerivedUseCase(foodItemId))
                .onSuccess { foodItemServing ->
                    val foodItem = FoodItemIdServing(foodItemServing)
                    viewMvc.logFood(foodItem)
                    // launchIn(this) collects the favourite state inside the launched coroutine,
                    // so the collection stops when coroutineScopeOfView is cancelled.
                    favoriteStateProvider.getFavoriteStateStream(foodItem).onEach(viewMvc::setFavoriteState).launchIn(this)
                }
                .onFailure { foodItemNavigator.navigateBack() }
        }
    }

    override fun onStart() {
        super.onStart()
        // Listening only while started means view events after onStop reach no handler here.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /**
     * The typed grams become the item's serving: an item keeps one serving, so the stored one is
     * deleted first. The serving step opens again once stored.
     */
    override fun onFoodSelectedForLog(foodItem: MellaRenFoodItem) {
        coroutineScope.launch {
            // The id comes from the arguments, not from the item the view passed back.
            deleteFoodItemServingUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId))
            val createServing = if (ounces) createFoodItemServingOuncesUseCase else createFoodItemServingUseCase
            // The serving stored is the one the view put on the tapped item; only a successful
            // create leaves the step, and a failure keeps the screen.
            createServing(MealFoodItem.create(foodItem, foodItem.serving)).onSuccess {
                // withContext moves the navigation onto the main thread whatever dispatcher
                // coroutineScope uses.
                withContext(Dispatchers.Main) { foodItemNavigator.navigateBack() }
            }
        }
    }

    override fun onStateChanged(data: AmountData) {
        // Each amount state is handed to the snackbar bus from coroutineScope rather than shown by
        // this fragment.
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    override fun onRefresh() {
        // A refresh is answered by leaving the step rather than fetching again.
        foodItemNavigator.navigateBack()
    }

    override fun onFoodDetails(foodItem: MellaRenFoodItem) {
        // The edit screen gets the tapped item keyed by the argument's id.
        foodItemNavigator.openModifyFood(FoodItem2.FoodItemKey(foodItem, foodItemId))
    }

    override fun onFoodRemoved(foodItem: MellaRenFoodItem) {
        coroutineScope.launch {
            // Only a successful delete leaves the step; on failure the screen stays as it is.
            deleteFoodItemServingUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId)).onSuccess {
                withContext(Dispatchers.Main) { foodItemNavigator.navigateBack() }
            }
        }
    }

    /** Shares the food items (favourites and servings) as JSON. */
    override fun onFoodShared(foodItem: MellaRenFoodItem) {
        coroutineScopeOfView.launch {
            // Runs in the view's scope, so it ends with that scope; the toast shows only when the
            // use case returns a value.
            if (provideSharingFoodItemUseCase.invoke().isSome()) toastPresenter.showSharingToast()
        }
    }

    override fun onFoodClicked(foodItem: MellaRenFoodItem) {
        // Nothing is set on the view here; the view's favourite state comes only from the stream
        // collected in onViewCreated.
        coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
    }

    override fun onFoodChecked(foodItem: MellaRenFoodItem) {
        // Checking removes the favourite, keyed by the argument's id rather than by anything on
        // the tapped item.
        coroutineScope.launch { deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId)) }
    }

    /** The fetched item as the view shows it: its macros' calories and its serving in grams. */
    private data class FoodItemIdServing(
        private val foodItemServing: FoodItemServingDerived,
    ) : MellaRenFoodItem, FoodItem by foodItemServing {
        /**
         * The macros the view draws are the fetched macrosCalories, not worked out again from the
         * five values.
         */
        override val macros: FoodItem.Macros get() = foodItemServing.macrosCalories
        /**
         * Only the number of the fetched serving is kept, rebuilt as a ServingSize for the view.
         */
        override val serving: FoodItem.ServingSize get() = FoodItem.ServingSize.create(foodItemServing.serving.servingSize)
    }
}
