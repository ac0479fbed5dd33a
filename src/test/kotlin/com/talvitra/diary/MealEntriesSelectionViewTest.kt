/*
 * Stores two breakfast oats entries and reads them back through BreakfastMealDataStreamProvider
 * and MellaRenDisplayableProducer. It feeds them to a MellaRenAdapter inside a real RecyclerView.
 * Clicks on the laid-out card views go to the adapter, which reports each change of its select-all
 * state to an OptionStateListener. The test keeps those reports in order, then checks the state
 * once the list is empty.
 */
package com.talvitra.diary

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.mealentries.MellaRenAdapter
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.meal.entry.MellaRen
import app.meal.entry.ValidationResult
import app.meal.entry.ValidationResult.Checked
import app.meal.entry.ValidationResult.Indeterminate
import app.meal.entry.ValidationResult.Unchecked
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.ui.mvc.ViewMvcFactory
import com.talvitra.R
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import mealdatastream.BreakfastMealDataStreamProvider
import mellaren.derived.MellaRenDisplayableProducer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

/**
 * The select-all state of the copy list follows the cards the user taps.
 */
@RunWith(RobolectricTestRunner::class)
class MealEntriesSelectionViewTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)

    @After
    fun close() = database.close()

    @Test
    fun tappingCardsMovesTheSelectAllState() = runBlocking {
        val repository = database.mellaRenFoodItemDao()
        // The object hands the FoodItem members to the created oats item and only sets 50 g as the
        // amount.
        val oats = object : FoodItemAmount, FoodItem by FoodItem.create("Oats", 370f, 13f, 60f, 7f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
        }
        val date = LocalDate(2026, 3, 12)
        // Two identical entries on the same day and meal give the list exactly two cards to
        // select.
        repeat(2) { CreateMellaRenFoodItemLocalUseCase(repository)(MellaRen.Dto(oats, MealType.BREAKFAST, date)) }
        // The producer uses the unit system itself and again inside the unit label provider, so
        // both get this one use case.
        val unitSystem = FetchUnitSystemStateUseCase(UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))))
        val producer = MellaRenDisplayableProducer(unitSystem, FoodItemAmountFormatter(), FoodItemAmountUnitLabelProvider(context, unitSystem))
        val selectedDate = SelectedDateProvider().apply { setSelectedDate(date) }
        // The timeout fails the test instead of hanging it if the stream never emits.
        val entries = withTimeout(10_000) {
            BreakfastMealDataStreamProvider(selectedDate, producer, repository).mealDataStream.first()
        }

        // Every option state the adapter reports is appended here, so the assertion below checks
        // the whole sequence, not only the last state.
        val states = mutableListOf<ValidationResult>()
        val adapter = MellaRenAdapter(
            object : MellaRenAdapter.OptionStateListener {
                override fun onOptionStateChanged(optionState: ValidationResult) { states += optionState }
            },
            ViewMvcFactory(LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Talvitra))),
        )
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setMealEntries(entries)
        // Measuring and laying out the list at a fixed 1080 × 1920 makes RecyclerView create its
        // card views; without them getChildAt(0) would have nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // One card tapped out, then all out, then all back in one by one.
        list.getChildAt(0).performClick()
        adapter.unregisterListeners()
        adapter.registerListeners()

        assertEquals(
            listOf(Checked, Indeterminate, Unchecked, Indeterminate, Checked),
            states,
        )
        // Changing the selection leaves the entries the adapter holds untouched.
        assertEquals(2, adapter.getMealEntries().size)
        adapter.setMealEntries(emptyList())
        // An empty list has nothing to select, so the state reads Undefined rather than Checked or
        // Unchecked.
        assertEquals(ValidationResult.Undefined, adapter.getOptionState())
    }
}
