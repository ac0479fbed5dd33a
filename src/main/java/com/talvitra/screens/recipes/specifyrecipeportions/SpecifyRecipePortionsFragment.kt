/*
 * onCreate parses the argument once into three forms. The JSON string goes on to the delete
 * action, the parsed Id feeds the ingredient stream and the fetch use case, and the RecipeId goes
 * to navigation, logging and sharing. onViewCreated collects the ingredient stream in uiScope.
 * Each emission rebuilds the rows and fetches the recipe's totals again, so the title and values
 * follow ingredient edits. Logging and sharing each run one coroutine in uiScope, and a failure of
 * either shows the error toast.
 */
package com.talvitra.screens.recipes.specifyrecipeportions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.food.RecipeFoodItemAmount.RecipeFoodItemAmountDisplayImpl
import app.ingredients.navigation.IngredientNavigator
import app.meal2.BaseFragment
import app.nav.meal.NavigationHandler
import app.recipe.Recipe
import app.recipe.create.CreateRecipesMealEntriesUseCase
import app.recipe.fetch.FetchRecipeIdDerivedUseCase
import app.recipe.fetch.RecipeFoodItemIdAmountProvider
import app.recipe.id.parseIdDto
import app.sharing.ProvideSharingRecipeUseCase
import app.ads.stream.showInAdSlot
import com.talvitra.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import recipe.model.RecipeIdPortions
import ui.toast.ToastPresenter

/**
 * A stored recipe (its "recipeId" argument, the JSON of an IdDto): its values and the amount of
 * each ingredient in one portion, and a number of portions to log as entries of the selected day's
 * selected meal. The ingredient rows and the add button lead to the ingredient screens; the toolbar
 * shares the recipe as JSON or asks to delete it.
 */
class SpecifyRecipePortionsFragment : BaseFragment() {

    private lateinit var fetchRecipeIdDerivedUseCase: FetchRecipeIdDerivedUseCase
    private lateinit var recipeFoodItemIdAmountProvider: RecipeFoodItemIdAmountProvider
    private lateinit var createRecipesMealEntriesUseCase: CreateRecipesMealEntriesUseCase
    private lateinit var provideSharingRecipeUseCase: ProvideSharingRecipeUseCase
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var navigationHandler: NavigationHandler
    private lateinit var toastPresenter: ToastPresenter

    private lateinit var recipeIdJson: String
    private lateinit var id: Recipe.Id
    private lateinit var recipeId: Recipe.RecipeId

    private lateinit var toolbar: Toolbar
    private lateinit var nutritionText: TextView
    private lateinit var ingredientsView: LinearLayout
    private lateinit var portionsInput: EditText
    private lateinit var logButton: Button

    /** The share launcher registers here, before the fragment is started. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchRecipeIdDerivedUseCase = navigator.fetchRecipeIdDerivedUseCase()
        recipeFoodItemIdAmountProvider = navigator.recipeFoodItemIdAmountProvider()
        createRecipesMealEntriesUseCase = navigator.createRecipesMealEntriesUseCase()
        provideSharingRecipeUseCase = navigator.provideSharingRecipeUseCase
        ingredientNavigator = navigator.recipeIngredientNavigator()
        navigationHandler = navigator.mealEntryNavigationHandler()
        toastPresenter = navigator.toastPresenter
        // A missing argument throws here with this message, before any view is built.
        recipeIdJson = requireNotNull(requireArguments().getString("recipeId")) { "Argument \"recipeId\" is missing" }
        id = recipeIdJson.parseIdDto()
        recipeId = Recipe.RecipeId(id.value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_recipe, container, false)
        toolbar = view.findViewById(R.id.recipe_toolbar)
        nutritionText = view.findViewById(R.id.recipe_nutrition)
        ingredientsView = view.findViewById(R.id.recipe_ingredients)
        portionsInput = view.findViewById(R.id.recipe_portions)
        logButton = view.findViewById(R.id.recipe_log_portions)
        // The listener returns true for every item, including ids it doesn't handle, so each click
        // counts as handled.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.recipe_menu_share -> onShareClicked()
                // The delete step gets the same JSON string this screen received, not a newly
                // encoded one.
                R.id.recipe_menu_delete -> findNavController().navigate(R.id.action_to_delete_recipe, bundleOf("recipeId" to recipeIdJson))
            }
            true
        }
        view.findViewById<Button>(R.id.recipe_add_ingredient).setOnClickListener { ingredientNavigator.openSelectIngredient(recipeId) }
        logButton.setOnClickListener { onLogClicked() }
        return view
    }

    /** The recipe's values are read again whenever its ingredients change. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recipeFoodItemIdAmountProvider.getFoodItemIdAmountStream(id)
            .onEach { ingredients ->
                bindIngredients(ingredients)
                // Fetched inside the collector, after the rows are bound, so the totals are read
                // for the ingredients just emitted.
                val recipe = fetchRecipeIdDerivedUseCase(id).value
                val amounts = recipe.macrosAmountCalories
                toolbar.title = recipe.name
                nutritionText.text = getString(
                    R.string.recipe_nutrition_format, recipe.ingredientsCount.count, amounts.caloriesCount.toInt(),
                    amounts.proteinCount, amounts.carbohydratesCount, amounts.fatsCount
                )
            }
            .launchIn(uiScope)
        // Passes viewLifecycleOwner, the view's lifecycle rather than the fragment's.
        navigator.adStreamProviders().recipeUseCase.productStream.showInAdSlot(view.findViewById(R.id.ad_slot), viewLifecycleOwner)
    }

    private fun bindIngredients(ingredients: List<RecipeFoodItemAmountDisplayImpl>) {
        // Each emission clears the rows and inflates them again, so removed ingredients leave no
        // stale row.
        ingredientsView.removeAllViews()
        ingredients.forEach { ingredient ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_2, ingredientsView, false)
            row.findViewById<TextView>(android.R.id.text1).text = ingredient.name
            // An ingredient with amountText "150" and unit label "g" shows as "150 g".
            row.findViewById<TextView>(android.R.id.text2).text = "${ingredient.amountText} ${ingredient.amountUnitLabel.unitLabel}"
            // The whole display object is handed on, not only its id.
            row.setOnClickListener { ingredientNavigator.openModifyIngredient(recipeId, ingredient) }
            ingredientsView.addView(row)
        }
    }

    /** Logs the portions typed (a number above 0) in the selected meal of the selected day, then shows the diary. */
    private fun onLogClicked() {
        // The same rule as portions() on the create screen: "1.5" is accepted, while "0", "-1" and
        // "" are rejected.
        val portions = portionsInput.text.toString().trim().toFloatOrNull()?.takeIf { it > 0f }
        if (portions == null) {
            portionsInput.error = getString(R.string.recipe_portions_invalid)
            return
        }
        // Disabled so one click logs once. It is enabled again only on failure, because success
        // leaves for home.
        logButton.isEnabled = false
        uiScope.launch {
            createRecipesMealEntriesUseCase(RecipeIdPortions.Dto(recipeId, portions))
                .onSuccess {
                    toastPresenter.showFoodsAddedToast()
                    navigationHandler.openHome()
                }
                .onFailure {
                    toastPresenter.showErrorToast()
                    logButton.isEnabled = true
                }
        }
    }

    private fun onShareClicked() {
        uiScope.launch {
            // Only a Left result shows the error toast; a Right result is ignored here.
            provideSharingRecipeUseCase.provideSharingRecipeById(recipeId).onLeft { toastPresenter.showErrorToast() }
        }
    }
}
