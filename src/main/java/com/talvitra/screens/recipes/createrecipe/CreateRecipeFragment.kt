/*
 * The screen runs two kinds of coroutines in uiScope. showPreview runs the preview use case for
 * the portions typed and cancels the run before it, so an older, slower result can't overwrite a
 * newer one. onSaveClicked runs the create use case and then navigates with the new id encoded as
 * IdDto JSON. Both read the field through portions() and hand the use cases a RecipePortions built
 * by recipePortions.
 */
package com.talvitra.screens.recipes.createrecipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import app.activities.SpecifyRecipePortionsDirections
import app.meal2.BaseFragment
import app.recipe.RecipePortions
import app.recipe.create.CreateMealEntriesRecipeUseCase
import app.recipe.fetch.PreviewMealEntriesRecipeDerivedUseCase
import app.recipe.id.IdDto
import com.talvitra.R
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ui.toast.ToastPresenter

/**
 * Makes a recipe of the entries of one meal of the selected day (its "mealType" argument, as the
 * meal's Summary button sends it): a name and the number of portions the meal makes, with the
 * values of one portion previewed as they are typed. Saving stores it and opens the recipe.
 */
class CreateRecipeFragment : BaseFragment() {

    private lateinit var previewMealEntriesRecipeDerivedUseCase: PreviewMealEntriesRecipeDerivedUseCase
    private lateinit var createMealEntriesRecipeUseCase: CreateMealEntriesRecipeUseCase
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var mealType: MealType

    private lateinit var nameInput: EditText
    private lateinit var portionsInput: EditText
    private lateinit var previewText: TextView
    private lateinit var saveButton: Button
    private var previewJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewMealEntriesRecipeDerivedUseCase = navigator.previewMealEntriesRecipeDerivedUseCase()
        createMealEntriesRecipeUseCase = navigator.createMealEntriesRecipeUseCase()
        toastPresenter = navigator.toastPresenter
        // Without a meal type the screen can't work, so a missing argument throws in onCreate with
        // this message.
        mealType = requireNotNull(BundleCompat.getSerializable(requireArguments(), "mealType", MealType::class.java)) {
            "Argument \"mealType\" is missing"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_create_recipe, container, false)
        nameInput = view.findViewById(R.id.create_recipe_name)
        portionsInput = view.findViewById(R.id.create_recipe_portions)
        previewText = view.findViewById(R.id.create_recipe_preview)
        saveButton = view.findViewById(R.id.create_recipe_save)
        // Only edits to the portions refresh the preview; typing the name doesn't start a new
        // preview.
        portionsInput.doAfterTextChanged { showPreview() }
        saveButton.setOnClickListener { onSaveClicked() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs a first preview for whatever is already in the field, before any edit.
        showPreview()
    }

    /** The values of one portion of the meal, for the portions typed; nothing while they aren't a number above 0. */
    private fun showPreview() {
        // Stops the last run so that its result can't land after this one's.
        previewJob?.cancel()
        val portions = portions()
        // Empty, non-numeric, zero or negative text clears the preview and leaves no job running.
        if (portions == null) {
            previewText.text = ""
            return
        }
        previewJob = uiScope.launch {
            // On failure nothing is written, so the text stays as it was.
            previewMealEntriesRecipeDerivedUseCase(mealType, recipePortions(portions)).onSuccess {
                val amounts = it.macrosAmountCalories
                // Calories are cut to a whole number, so 523.9 shows as 523.
                previewText.text = getString(
                    R.string.recipe_nutrition_format, it.ingredientsCount.count, amounts.caloriesCount.toInt(),
                    amounts.proteinCount, amounts.carbohydratesCount, amounts.fatsCount
                )
            }
        }
    }

    private fun onSaveClicked() {
        val name = nameInput.text.toString().trim()
        val portions = portions()
        // Both errors are set before the one return, so a missing name and invalid portions are
        // marked together.
        if (name.isEmpty()) nameInput.error = getString(R.string.create_recipe_name_missing)
        if (portions == null) portionsInput.error = getString(R.string.recipe_portions_invalid)
        if (name.isEmpty() || portions == null) return
        // Disabled so a second click can't start another create while one runs. It is enabled
        // again only on failure, since success navigates away.
        saveButton.isEnabled = false
        uiScope.launch {
            createMealEntriesRecipeUseCase(mealType, recipePortions(portions, name))
                .onSuccess { recipeId ->
                    findNavController().navigate(
                        SpecifyRecipePortionsDirections.actionToSpecifyRecipePortions(Json.encodeToString(IdDto.serializer(), IdDto(recipeId)))
                    )
                }
                .onFailure {
                    toastPresenter.showErrorToast()
                    saveButton.isEnabled = true
                }
        }
    }

    /**
     * " 2.5 " gives 2.5, while "0", "-3", "" and "abc" give null.
     */
    private fun portions(): Float? = portionsInput.text.toString().trim().toFloatOrNull()?.takeIf { it > 0f }

    /**
     * When no name is passed, the name field is read at the time of the call, so a preview also
     * carries the current name.
     */
    private fun recipePortions(portions: Float, name: String = nameInput.text.toString().trim()) = object : RecipePortions {
        override val name = name
        override val portionSize = portions
    }
}
