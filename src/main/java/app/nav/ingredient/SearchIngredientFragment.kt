/*
 * Drives the food search screen used to pick a recipe ingredient. injectDependencies fills the
 * collaborators from screenComponent, and onCreateView builds the view and keeps it in viewMvc.
 * onViewCreated then streams the found food items, the fetch state and the saved search terms into
 * that view. The fragment listens to view events only between onStart and onStop. Data-changing
 * events run in coroutineScope, while search input and item navigation run in the view's scope.
 */
package app.nav.ingredient

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FoodItemsByNameStreamProvider
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import app.search.state.SearchInput
import app.search.state.SearchTextState
import app.snackbar.SnackbarDataBus
import com.talvitra.screens.mellaren.searchfooditem.FoodItemsViewMvc
import com.talvitra.screens.mellaren.searchfooditem.FoodItemsViewMvcImpl
import fooditem.usecase.delete.DeleteSearchTermRecordUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import nutrition.FoodItemMacrosCalories as FoodItem
import nutrition.FoodItemServingDerived as FoodItemDetail
import search.SearchTermProcessor
import search.SearchTermRecords

/**
 * The diary's food search, for an ingredient of the recipe (its "recipeId" argument, the JSON of
 * an IdDto): a picked item goes on to its serving or amount for the recipe, the add-food button
 * creates a new food item as the ingredient.
 */
class SearchIngredientFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var searchTermsProvider: SearchTermProcessor
    private lateinit var foodItemsByNameStreamProvider: FoodItemsByNameStreamProvider
    private lateinit var searchTermRecordStreamProvider: SearchTermRecords
    private lateinit var deleteSearchTermRecordUseCase: DeleteSearchTermRecordUseCase
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase

    /**
     * Parsed from the arguments again on every read, and requireArguments throws when the fragment
     * has none.
     */
    private val recipeId: RecipeId
        get() = RecipeId(SearchIngredientFragmentArgs.fromBundle(requireArguments()).recipeId.parseIdDto().value)

    override fun injectDependencies(savedInstanceState: Bundle?) {
        coroutineScope = screenComponent.coroutineScope()
        screensNavigator = screenComponent.searchIngredientNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        searchTermsProvider = screenComponent.searchTermsProvider()
        foodItemsByNameStreamProvider = screenComponent.foodItemsByNameStreamProvider()
        searchTermRecordStreamProvider = screenComponent.searchTermRecordStreamProvider()
        deleteSearchTermRecordUseCase = screenComponent.deleteSearchTermRecordUseCase()
        upsertFoodItemIgnoredUseCase = screenComponent.upsertFoodItemIgnoredUseCase()
    }

    /**
     * The view is built with viewMvcFactory's inflater rather than the one passed in. viewMvc must
     * be set here, because onViewCreated and the listener calls use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FoodItemsViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory.foodItemViewMvcFactory, uiScope)
            .also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to coroutineScopeOfView, so it ends with that scope and is not left
        // running against a destroyed view.
        foodItemsByNameStreamProvider.getFoodItems().onEach(viewMvc::showFoodItems).launchIn(coroutineScopeOfView)
        foodItemsByNameStreamProvider.getState().onEach(viewMvc::showFetchFoodItemState).launchIn(coroutineScopeOfView)
        searchTermRecordStreamProvider.searchTerms.onEach(viewMvc::showSearchTermRecords).launchIn(coroutineScopeOfView)
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so view events reach this fragment only while it
        // is started.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onFoodItemSearchTermsProvided(searchTermState: SearchTextState) {
        // Search text is processed in the view's scope, so pending processing is dropped together
        // with the view.
        coroutineScopeOfView.launch { searchTermsProvider.processState(searchTermState) }
    }

    override fun onIgnoreFoodItemClicked(foodItem: FoodItem) {
        // Launched in the screen's coroutineScope rather than the view's, so marking an item
        // ignored is not cut short when the view goes away.
        coroutineScope.launch { upsertFoodItemIgnoredUseCase(foodItem) }
    }

    override fun onNavigateBackRequested() = screensNavigator.goBack()

    override fun onSnackbarDataReceived(data: AmountData) {
        coroutineScopeOfView.launch { snackbarDataBus.post(data) }
    }

    override fun onDeleteSearchTermRecordClicked(searchTermRecord: SearchInput) {
        // Like ignoring an item, deleting a saved search term runs in the screen's scope and is
        // not tied to the view.
        coroutineScope.launch { deleteSearchTermRecordUseCase(searchTermRecord) }
    }

    override fun onFoodItemClicked(foodItem: FoodItem) {
        // Launched as a coroutine so the navigator's call can suspend. The recipe id is read from
        // the arguments at that moment.
        coroutineScopeOfView.launch { screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, foodItem) }
    }

    /**
     * Closing the search does not go back. It opens the step that creates a new food item as the
     * ingredient of this recipe.
     */
    override fun onCloseRequested() = screensNavigator.toCreateIngredient(recipeId)

    override fun onSearchTermRecordClicked(searchTermRecord: SearchInput) {
        coroutineScopeOfView.launch { searchTermsProvider.submitRecord(searchTermRecord) }
    }

    /**
     * Opens the serving step directly, with no coroutine.
     */
    override fun onFoodItemDetailRequested(foodItem: FoodItemDetail) = screensNavigator.toSpecifyIngredientServing(recipeId, foodItem)
}
