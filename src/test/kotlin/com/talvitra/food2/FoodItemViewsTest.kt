/*
 * Inflates three food screens directly, without fragments, each with a calories chart, and drives
 * them as a user would: FoodEntryView from a typed amount, FoodDetailScreen2 from serving steps,
 * and ProvideFoodItemViewMvcImpl from nutrition facts. Binding a food item is a suspend call, so
 * the tests launch it on scope and call settle() to run the main looper until it ends. After that,
 * clicks and typed text act synchronously, and recording listeners collect what each screen
 * reports.
 */
package com.talvitra.food2

import amount.AmountData
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosCaloriesChartImpl
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ServableFoodItem
import app.food.ServingProvider
import app.food.servings.macrosCalculator
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.fooditem.provide.ProvideFoodItemViewMvcImpl
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.ui.foodentry.FoodEntryPresenter
import app.ui.foodentry.FoodEntryView
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import details.FoodItemDetails
import details.MealFoodItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import model.FoodItem4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import servingsize.ServingSizeState
import ui.fooddetail.FoodDetailScreen2
import ui.fooddetail.FoodDetailView
import unitsystem.FetchUnitSystemStateUseCase

/**
 * The food item screens work out amounts and values from what is typed or stepped: the calories of
 * a typed amount, the grams of a number of servings, and a new food item from its nutrition facts;
 * input that is not a number of 0 or more is refused with an error and reaches no listener.
 */
@RunWith(RobolectricTestRunner::class)
class FoodItemViewsTest {

    /**
     * The app theme lets the Material views in the layouts inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    private val inflater = LayoutInflater.from(context)
    /**
     * Computes calories using the stored unit system.
     */
    private val calculator = FoodItemAmountCaloriesCalculator(
        FetchUnitSystemStateUseCase(UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))),
    )
    /**
     * Main runs on Robolectric's main looper, so launched binds only progress while settle() idles
     * it; SupervisorJob keeps one failed bind from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Oats per 100 g, with a serving of 30 g. */
    private val oats = object : FoodItem4, FoodItem by FoodItem.create("Oats", 380f, protein = 13f, carbs = 60f, fats = 7f) {
        // Everything but macros, id and serving is delegated to the created oats; at 380 kcal per
        // 100 g, the 30 g serving is 114 kcal.
        override val macros = macrosCalculator(this)
        override val id = object : FoodItem.FoodItemId { override val value = 7L }
        override val serving: FoodItem.Amount = FoodItem.Amount.Dto(30f)
    }

    @After
    fun cancel() = scope.cancel()

    /** Runs the main looper until the binds launched on [scope] are done. */
    private fun settle() {
        // Stops after ten seconds even if a bind is still active.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // Short sleeps let work dispatched off the main thread post back before the next idle.
            Thread.sleep(5)
        } while (scope.coroutineContext.job.children.any { it.isActive } && System.currentTimeMillis() < deadline)
    }

    @Test
    fun typedAmountGivesItsCaloriesAndIsLoggedAsTheServing() {
        val view = FoodEntryView(inflater, null, MacrosCaloriesChartImpl(context), calculator)
        val entered = mutableListOf<ServingProvider>()
        view.addListener(object : FoodEntryPresenter.FoodEntryListener {
            override fun onBackRequested() {}
            override fun onSpecifyServingRequested(foodItem: ServableFoodItem) {}
            override fun onSpecifyAmountRequested(foodItem: ServableFoodItem) {}
            override fun onCreateFoodItemRequested() {}
            override fun onFoodItemSaved(data: AmountData) {}
            override fun onFoodItemAmountEntered(foodItem: ServingProvider) { entered += foodItem }
        })
        // Bound on scope because showFoodItem suspends.
        scope.launch { view.showFoodItem(oats) }
        settle()
        val amount = view.view.findViewById<EditText>(R.id.vfep_takeAmount_input)
        val addButton = view.view.findViewById<Button>(R.id.vfep_autofill_button)

        amount.setText("50")
        // 380 kcal per 100 g times 50 g gives 190 kcal, shown on the add button.
        assertEquals("190 kcal", addButton.text.toString())
        addButton.performClick()
        // The typed amount is reported as a serving of 50 g.
        assertEquals(50f, entered.single().serving.servingSize)

        // -1 is below 0: the click is refused, the listener gets no second entry, and the field
        // shows the invalid-amount error.
        amount.setText("-1")
        addButton.performClick()
        assertEquals(1, entered.size)
        assertEquals(context.getString(R.string.amount_invalid), view.view.findViewById<TextInputLayout>(R.id.vfep_takeAmount_inputLayout).error)
    }

    @Test
    fun servingsStepBetween0And100AndGiveTheGramsOfThatManyServings() {
        val view = FoodDetailScreen2(inflater, null, MacrosCaloriesChartImpl(context))
        val amounts = mutableListOf<FoodItemAmount>()
        view.addListener(object : FoodDetailView.FoodDetailListener {
            override fun onFoodItemDuplicated(foodItem: FoodItem4) {}
            override fun onFoodItemDeleted(foodItem: FoodItem4) {}
            override fun onFoodItemAmountChanged(foodItemAmount: FoodItemAmount) { amounts += foodItemAmount }
            override fun onFoodItemCopied(foodItem: FoodItem4) {}
            override fun onFoodItemSelected(foodItem: FoodItem4) {}
            override fun onDataLoaded(data: AmountData) {}
            override fun onFoodItemMoved(foodItem: FoodItem4) {}
            override fun onFoodItemShared(foodItem: FoodItem4) {}
            override fun onFoodItemOpened(foodItem: FoodItem4) {}
            override fun onFoodItemCached(foodItem: FoodItem4) {}
            override fun onEditRequested() {}
            override fun onBackClicked() {}
        })
        scope.launch { view.updateFoodItem(oats) }
        settle()
        // One 30 g serving: 380 × 30 / 100 = 114 kcal.
        assertEquals("114 kcal", view.view.findViewById<TextView>(R.id.text_calories_value).text.toString())

        view.view.findViewById<Button>(R.id.button_increase_large).performClick()
        view.view.findViewById<Button>(R.id.button_increase_small).performClick()
        view.view.findViewById<Button>(R.id.button_add).performClick()
        // 63 g is 2.1 servings of 30 g; single() also shows that the step buttons report nothing
        // and only the add button does.
        assertEquals(63f, amounts.single().amount.amount, 0.01f)

        // Three large decreases stop at 0.0 servings rather than going below.
        repeat(3) { view.view.findViewById<Button>(R.id.button_decrease_large).performClick() }
        assertEquals("0.0 servings", view.view.findViewById<TextView>(R.id.text_servings).text.toString())
    }

    @Test
    fun nutritionFactsWithAServingMakeAFoodItemAndABlankNameIsRefused() {
        val view = ProvideFoodItemViewMvcImpl(inflater, null, MacrosCaloriesChartImpl(context), scope)
        val added = mutableListOf<FoodItemDetails>()
        view.addListener(object : ProvideFoodItemViewMvc.Listener {
            override fun onFoodItemAdded(foodItem: FoodItemDetails) { added += foodItem }
            override fun onNavigateUp() {}
            override fun onCancelClicked() {}
            override fun onMenuItemSelected() {}
        })
        // With the serving state set, the 40 typed into the sugar field ends up as the serving
        // size asserted below.
        view.setServingSizeState(ServingSizeState.Serving)
        fun type(id: Int, text: String) = view.view.findViewById<EditText>(id).setText(text)
        type(R.id.grams, "380"); type(R.id.protein, "13"); type(R.id.fat, "7"); type(R.id.carbs, "60"); type(R.id.sugar, "40")
        val addButton = view.view.findViewById<Button>(R.id.addFoodBtn)

        // No name yet: nothing is added and the name field shows its error.
        addButton.performClick()
        assertTrue(added.isEmpty())
        assertEquals(context.getString(R.string.lbl_food_name_error), view.view.findViewById<TextInputLayout>(R.id.name_layout).error)

        // A padded name; the item built from it is expected to equal one named Oats.
        type(R.id.name, " Oats ")
        addButton.performClick()
        val foodItem = added.single() as MealFoodItemDetails
        assertEquals(FoodItem.create("Oats", 380f, protein = 13f, carbs = 60f, fats = 7f), FoodItem.fromFoodItem(foodItem))
        assertEquals(40f, foodItem.serving.servingSize)
        // 380 per 100 g over a 40 g serving: 380 × 40 / 100 = 152 kcal.
        assertEquals(152f, foodItem.nutrients.calories, 0.01f)
    }
}
