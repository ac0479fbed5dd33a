/*
 * bindMealEntries hands the entries to the adapter, and the adapter reports check box changes back
 * through onOptionStateChanged. That callback recomputes the calories, gram and chart totals with
 * the calculator in a coroutine on the given scope. It also forwards the adapter's state to this
 * view's own listeners. The chart is attached once at construction, and registerListeners and
 * unregisterListeners only switch the adapter's listening on and off.
 */
package mealentries

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart2.MacrosChart
import app.dashboard.mealentries.MealEntriesViewMvc
import app.dashboard.mealentries.MellaRenAdapter
import app.meal.entry.MellaRenWithAmount
import app.meal.entry.ValidationResult
import app.meal2.ChartRendererProvider
import app.ui.listener.ListenerSupport
import app.ui.mvc.ViewMvcFactory
import com.talvitra.R
import com.talvitra.kchart.ratiochart.RatioChart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.MellaRen.MellaRenDisplayable
import mellaren.derived.MellaRenCalculator

/**
 * One meal of the copy screen, bound to the views inside [container]: the meal's entries with a
 * check box each (all checked when shown), its calories, macros chart and macronutrient grams.
 * Whenever the choice changes, the totals are worked out again over the checked entries and the
 * listeners hear the meal's select-all state.
 */
class MealEntriesViewMvcImpl(
    private val container: View,
    viewMvcFactory: ChartRendererProvider,
    private val macrosChart: MacrosChart,
    private val mellaRenCalculator: MellaRenCalculator,
    private val coroutineScope: CoroutineScope,
) : ListenerSupport<MealEntriesViewMvc.MealEntriesViewListener>(),
    MealEntriesViewMvc,
    MellaRenAdapter.OptionStateListener {

    /**
     * A getter over the constructor property, so it is already set while the property initializers
     * below run.
     */
    override val view: View get() = container

    /**
     * The adapter gets this object as its option state listener, which is how check box changes
     * reach onOptionStateChanged.
     */
    private val mellaRenAdapter = MellaRenAdapter(this, ViewMvcFactory(viewMvcFactory.layoutInflater))
    private val caloriesText: TextView = findViewById(R.id.duplicate_meal_calories_text)
    private val macrosText: TextView = findViewById(R.id.duplicate_meal_macros_text)

    init {
        // A RecyclerView lays out no rows without a layout manager, so one is set before the
        // adapter.
        with(findViewById<RecyclerView>(R.id.duplicate_meal_entries_list)) {
            layoutManager = LinearLayoutManager(container.context)
            adapter = mellaRenAdapter
        }
        // Attached once here, so every later showMacros renders into the same chart view.
        macrosChart.attach(findViewById<RatioChart>(R.id.duplicate_meal_ratio_chart))
    }

    /**
     * Read from the adapter on every access; this class keeps no copy of the entries.
     */
    override val mealEntries: List<MellaRenWithAmount> get() = mellaRenAdapter.getMealEntries()

    override fun bindMealEntries(mealEntriesDisplayable: List<MellaRenDisplayable>) {
        // An empty meal hides its whole section.
        container.visibility = if (mealEntriesDisplayable.isEmpty()) View.GONE else View.VISIBLE
        // Visibility is set before the rows change, so the rows of an empty meal are replaced
        // inside an already hidden section.
        mellaRenAdapter.setMealEntries(mealEntriesDisplayable)
    }

    override fun registerListeners() = mellaRenAdapter.registerListeners()

    override fun unregisterListeners() = mellaRenAdapter.unregisterListeners()

    override val optionState: ValidationResult get() = mellaRenAdapter.getOptionState()

    override fun showCalories(calories: Calories) {
        // The fraction is cut off, so 512.9 shows as 512.
        caloriesText.text = getString(R.string.meal_type_calories_text_format, calories.value.toInt())
    }

    /**
     * The grams are cut off like the calories: 12.7 g of protein shows as 12.
     */
    override fun showMealData(mealDataDerived: MealDataDerived) {
        macrosText.text = getString(
            R.string.duplicate_meal_macros_format_dashboard,
            mealDataDerived.protein.count.toInt(),
            mealDataDerived.carbs.count.toInt(),
            mealDataDerived.fats.count.toInt(),
        )
    }

    /**
     * Suspends, so it is only called from the coroutine launched in onOptionStateChanged.
     */
    override suspend fun showMacros(macrosCalories: MacrosCalories) = macrosChart.render(macrosCalories)

    override fun onOptionStateChanged(optionState: ValidationResult) {
        // Read before launching, so the calculations use the entries the adapter returned at the
        // moment of this change.
        val chosen = mellaRenAdapter.getMealEntries()
        // The three totals run one after another inside a single coroutine, and each change
        // launches a new one.
        coroutineScope.launch {
            showCalories(mellaRenCalculator.calculateCalories(chosen))
            showMealData(mellaRenCalculator.calculateMealDataDerived(chosen))
            showMacros(mellaRenCalculator.calculateMacrosCalories(chosen))
        }
        // Listeners are told at once and do not wait for the launched totals to finish.
        listeners.forEach { it.onOptionStateChanged(optionState) }
    }
}
