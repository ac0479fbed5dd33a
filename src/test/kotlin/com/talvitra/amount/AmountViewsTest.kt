/*
 * Drives three amount screens: a recipe ingredient, a food item and a stored meal entry. Each
 * screen is inflated in a themed context, and a food item is bound on a main-thread scope. Each
 * test types text into the amount field and calls `settle()` so the screen's launched work
 * finishes before the button text is read. It then clicks the button and checks what reaches the
 * listener. Totals are 380 kcal per 100 of amount: 100 → 380, 150 → 570, 200 → 760 and 250 → 950.
 * Invalid text leaves the listener untouched and sets an error on the input layout.
 */
package com.talvitra.amount

import amount.AmountData
import android.view.ContextThemeWrapper
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosCaloriesChartImpl
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItem3
import app.food.FoodItemAmount
import app.food.FoodItemIdAmountEntry
import app.meal.entry.MellaRenWithFood
import app.nutrition.FoodItemMacrosCalories
import app.recipe.Recipe.RecipeId
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.mealtype.MealType
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountViewMvcImpl
import com.talvitra.screens.mellaren.providefooditemamount.FoodItemsViewMvc
import com.talvitra.screens.mellaren.providefooditemamount.ProvideFoodItemAmountViewMvcImpl
import com.talvitra.screens.recipes.ingredients.provideingredientamount.ProvideIngredientIdAmountViewMvcImpl
import details.FoodItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unitsystem.FetchUnitSystemStateUseCase
import com.talvitra.screens.recipes.ingredients.provideingredientamount.FoodItemsViewMvc as IngredientAmountViewMvc

/**
 * The amount typed on an amount screen gives the total calories and, once confirmed, the food
 * item with that amount; an amount that is not a number of 0 or more is refused with an error.
 */
@RunWith(RobolectricTestRunner::class)
class AmountViewsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    private val inflater = LayoutInflater.from(context)
    /**
     * The calculator takes the unit system from settings; nothing is stored here, and the tests
     * expect kcal totals.
     */
    private val calculator = FoodItemAmountCaloriesCalculator(
        FetchUnitSystemStateUseCase(UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))),
    )
    /**
     * The 380 calories are per 100 of amount, which gives every total the tests expect.
     */
    private val oats = FoodItem.create(name = "Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)

    /** The screens' scope: the main thread, as in the app. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Cancelling after each test stops any coroutine that is still collecting on the main thread.
     */
    @After
    fun cancel() = scope.cancel()

    /** Runs the main looper until the binds and calorie totals launched on [scope] are done. */
    private fun settle() {
        // The loop is bounded at 10 seconds, and on timeout it simply returns; the assertions that
        // follow then report the problem.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            // `idle()` runs every task queued on the paused main looper, including coroutines
            // dispatched to `Dispatchers.Main`.
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets work finishing on other threads post back to the main looper
            // before the next check.
            Thread.sleep(5)
        } while (scope.coroutineContext.job.children.any { it.isActive } && System.currentTimeMillis() < deadline)
    }

    @Test
    fun ingredientAmountGivesCaloriesAndTheIngredientAndRefusesANegativeAmount() {
        // The screen launches its calorie updates on the given scope, which is why `settle()`
        // follows each change.
        val view = ProvideIngredientIdAmountViewMvcImpl(inflater, null, scope, MacrosCaloriesChartImpl(context), calculator)
        val saved = mutableListOf<Pair<RecipeId, FoodItemIdAmountEntry>>()
        view.addListener(object : IngredientAmountViewMvc.CreateRecipeViewListener {
            override fun onNavigateBack() {}
            override fun onSaveIngredient(recipeId: RecipeId, foodItemAmount: FoodItemIdAmountEntry) { saved += recipeId to foodItemAmount }
            override fun onAmountData(data: AmountData) {}
            override fun onShowFoodItemDetails(recipeId: RecipeId, foodItem: FoodItem) {}
            override fun onUpdateIngredientAmount(recipeId: RecipeId, foodItem: FoodItem) {}
            override fun onCancelIngredientEdit(recipeId: RecipeId, foodItem: FoodItem) {}
            override fun onAddToFavorites(foodItem: FoodItem) {}
            override fun onRemoveFromFavorites(foodItem: FoodItem) {}
        })
        val amount = view.view.findViewById<EditText>(R.id.edittext_amount)
        val confirm = view.view.findViewById<Button>(R.id.button_confirm)
        val input = view.view.findViewById<TextInputLayout>(R.id.input_amount)
        // `bindFoodItem` suspends, so it is launched on the screen's scope and finished by
        // `settle()`.
        scope.launch { view.bindFoodItem(RecipeId(7), oats) }
        settle()

        amount.setText("150")
        settle()
        // 150 × 380 / 100 = 570, shown as the confirm button's text.
        assertEquals("570 kcal", confirm.text.toString())
        confirm.performClick()
        // The recipe id given at bind time comes back with the saved ingredient.
        assertEquals(7L, saved.single().first.value)
        assertEquals(150f, saved.single().second.amount.amount, 0f)
        assertEquals("Oats", saved.single().second.name)
        assertNull(input.error)

        // A negative amount is rejected even though it parses as a number.
        amount.setText("-1")
        settle()
        // Without a valid amount, the button falls back to its plain confirm label.
        assertEquals(context.getString(R.string.confirm), confirm.text.toString())
        confirm.performClick()
        // The click on an invalid amount saved nothing, so the list still holds only the first
        // ingredient.
        assertEquals(1, saved.size)
        assertEquals(context.getString(R.string.invalid_input), input.error)
    }

    @Test
    fun foodItemAmountGivesCaloriesAndTheAmountThenTheSavedMessage() {
        val view = ProvideFoodItemAmountViewMvcImpl(inflater, null, scope, MacrosCaloriesChartImpl(context), calculator)
        val events = mutableListOf<String>()
        view.addListener(object : FoodItemsViewMvc.CreateRecipeViewListener {
            override fun onFoodItemAmountSaved(foodItemAmount: FoodItemAmount) { events += "${foodItemAmount.name} ${foodItemAmount.amount.amount}" }
            override fun onSavedMessage(data: AmountData) { events += data.message }
            override fun onFoodItemInfoRequested(foodItem: FoodItemDetails) {}
            override fun onRemoveFoodItem(foodItem: FoodItemDetails) {}
            override fun onAddToFavorites(foodItem: FoodItemDetails) {}
            override fun onRemoveFromFavorites(foodItem: FoodItemDetails) {}
            override fun onIgnoreFoodItem(foodItem: FoodItemDetails) {}
            override fun onUnignoreFoodItem(foodItem: FoodItemDetails) {}
            override fun onCancelled() {}
            override fun onCloseRequested() {}
        })
        val amount = view.view.findViewById<EditText>(R.id.amount_edit_text)
        val save = view.view.findViewById<Button>(R.id.save)
        // The details carry their own macros next to the food item, while the total still comes
        // from the oats' 380 calories.
        scope.launch { view.bindFoodItem(FoodItemDetails.Plain(oats, FoodItem.Macros.Dto(52f, 240f, 63f))) }
        settle()

        // "abc" does not parse, so the save click only sets the format error.
        amount.setText("abc")
        settle()
        save.performClick()
        assertEquals(context.getString(R.string.error_invalid_amount_format), view.view.findViewById<TextInputLayout>(R.id.amount).error)

        amount.setText("200")
        settle()
        // 200 × 380 / 100 = 760.
        assertEquals("760 kcal", save.text.toString())
        save.performClick()
        // Events are recorded in order: the saved amount (a Float, hence "200.0") and then the
        // saved message, and nothing from the earlier invalid click.
        assertEquals(listOf("Oats 200.0", context.getString(R.string.msg_saved)), events)
    }

    @Test
    fun changedMealEntryAmountKeepsTheEntryAndGivesItsCalories() {
        // The entry has id 3, the food item has id 9, and the stored amount is 100; the test
        // checks that the ids survive an amount change.
        val entry = object : MellaRenWithFood {
            override val id = object : MellaRenWithFood.MellaRenId { override val value = 3L }
            override val foodItemAmount: FoodItem3 = FoodItem3.KeyedAmount(
                FoodItem2.FoodItemKey(oats, object : FoodItem.FoodItemId { override val value = 9L }),
                FoodItem.Amount.Dto(100f),
            )
            override val mealType = MealType.LUNCH
            override val localDate = LocalDate(2026, 3, 10)
        }
        // These macros only fill the details passed to the bind, since the screen's totals follow
        // the oats' calories.
        val macros = object : FoodItemMacrosCalories { override val macrosAndCalories = FoodItem.Macros.Dto(52f, 240f, 63f) }
        val view = ModifyFoodItemAmountViewMvcImpl(inflater, null, scope, MacrosCaloriesChartImpl(context), calculator)
        val updated = mutableListOf<MellaRenWithFood>()
        view.addListener(object : ModifyFoodItemAmountMvc.Listener {
            override fun onBackClicked() {}
            override fun onFoodItemClicked(foodItem: FoodItem) {}
            override fun onDataChanged(data: AmountData) {}
            override fun onCancelClicked() {}
            override fun onMellaRenUpdated(mellaRenIdFoodItemId: MellaRenWithFood) { updated += mellaRenIdFoodItemId }
        })
        val amount = view.view.findViewById<EditText>(R.id.amount_edittext)
        val total = view.view.findViewById<Button>(R.id.totalAmount)
        scope.launch {
            // The last argument is the starting text for the amount field, and "g" is the unit
            // label.
            view.bindMellaRen(MellaRenWithFood.MellaRenWithFoodDetails.Dto(entry, macros, FoodItem.Amount.AmountUnitLabel.Dto("g"), "100"))
        }
        settle()
        assertEquals("100", amount.text.toString())
        // Binding alone fills the field and shows 100 × 380 / 100 = 380.
        assertEquals("380 kcal", total.text.toString())

        amount.setText("x")
        settle()
        total.performClick()
        // Unparsable text replaces the total with the not-set label, and the click reports
        // nothing.
        assertEquals(context.getString(R.string.not_set), total.text.toString())
        assertEquals(context.getString(R.string.invalid_input_message), view.view.findViewById<TextInputLayout>(R.id.amount_layout).error)

        amount.setText("250")
        settle()
        // 250 × 380 / 100 = 950.
        assertEquals("950 kcal", total.text.toString())
        total.performClick()
        // The updated entry keeps entry id 3 and food item id 9, and only the amount changes to
        // 250.
        assertEquals(3L, updated.single().id.value)
        assertEquals(9L, updated.single().foodItemAmount.id.value)
        assertEquals(250f, updated.single().foodItemAmount.amount.amount, 0f)
        // A valid amount clears the error set by the earlier invalid input.
        assertNull(view.view.findViewById<TextInputLayout>(R.id.amount_layout).error)
    }
}
