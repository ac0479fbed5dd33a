package com.talvitra.screens.recipes.createnutritionfacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fooditem.fetch.CreateFoodItemPresenter
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.ingredient.IngredientNavigator
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import app.recipes.nutritionfacts.CreateNutritionFactsFragmentArgs
import base.BaseFragment
import details.FoodItemDetails
import food.serialization.decodeBarcode
import fooditem.create.CreateFoodItemBarcodeUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import servingsize.ServingSizeStateStreamProvider

/**
 * The nutrition-facts step of a recipe's new ingredient, after the food-item serving steps of its
 * host (this package's NavHostFragment, or the one for a scanned barcode, whose arguments give the
 * recipe and the barcode): the name, calories and macros per 100 g are typed, the item is stored
 * with the serving typed (and the barcode), and the ingredient's amount step opens.
 */
class CreateNutritionFactsFragment : BaseFragment(), ProvideFoodItemViewMvc.Listener {

    private lateinit var viewMvc: ProvideFoodItemViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var createFoodItemPresenter: CreateFoodItemPresenter
    private lateinit var createFoodItemBarcodeUseCase: CreateFoodItemBarcodeUseCase
    private lateinit var servingSizeStateStreamProvider: ServingSizeStateStreamProvider

    /** The host's arguments: the recipe's IdDto JSON, and the barcode's JSON when one was scanned. */
    private val hostArguments: Bundle get() = requireParentFragment().requireArguments()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = compositionRoot.coroutineScope()
        ingredientNavigator = compositionRoot.ingredientNavigator()
        createFoodItemPresenter = compositionRoot.createFoodItemPresenter()
        createFoodItemBarcodeUseCase = compositionRoot.createFoodItemBarcodeUseCase
        servingSizeStateStreamProvider = compositionRoot.servingSizeStateStreamProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        compositionRoot.provideFoodItemViewMvc(container, fragmentScope).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        servingSizeStateStreamProvider.servingSizeStates().onEach(viewMvc::setServingSizeState).launchIn(fragmentScope)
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
        val recipeId = Recipe.RecipeId(CreateNutritionFactsFragmentArgs.fromBundle(hostArguments).recipeId.parseIdDto().value)
        val barcode = hostArguments.getString("barcode")?.decodeBarcode()
        coroutineScope.launch {
            createFoodItemPresenter.createFoodItem(foodItem).onSuccess { storedFoodItem ->
                if (barcode != null) createFoodItemBarcodeUseCase.create(storedFoodItem, barcode)
                withContext(Dispatchers.Main) { ingredientNavigator.openProvideIngredient(recipeId, storedFoodItem) }
            }
        }
    }

    override fun onNavigateUp() = ingredientNavigator.goBack()

    override fun onCancelClicked() = ingredientNavigator.goBack()

    override fun onMenuItemSelected() = ingredientNavigator.goBack()
}
