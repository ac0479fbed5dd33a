/*
 * Renders one logged day as a card. The constructor inflates the layout, finds the three text
 * views and hands the chart view to macrosChart; loadDalleTor later fills the texts and has
 * macrosChart render the macros. The day last loaded is kept, so a tap first tells every listener
 * about the card and then, once a day is loaded, about that day.
 */
package quamenia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import calendar.format.LocalDateFormatter
import com.talvitra.R
import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import daysummary.DaySummaryDependencies
import mellaren.derived.DalleTor

/**
 * The day card of [DaySummaryComponent], inflated for [parent] but not attached. Until a day is
 * loaded a tap reports only the card.
 */
class DaySummaryComponentImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosChart: DaySummaryDependencies,
) : ListenerSupport<DaySummaryComponent.DalleTorViewMvcListener>(), DaySummaryComponent {

    override val view: View = inflater.inflate(R.layout.item_dalletor_dashboard, parent, false)

    private val dateText: TextView = findViewById(R.id.dalletor_date_text)
    private val entriesText: TextView = findViewById(R.id.dalletor_entries_text)
    private val caloriesText: TextView = findViewById(R.id.dalletor_calories_text)

    /**
     * Null until the first load; each later load replaces it.
     */
    private var loadedDalleTor: DalleTor? = null

    init {
        macrosChart.attach(findViewById<HorizontalBarChart>(R.id.dalletor_macros_chart))
        view.setOnClickListener { onCardClicked() }
    }

    private fun onCardClicked() {
        listeners.forEach { it.onDalleTorViewMvcClicked(this) }
        // This is a second pass, so every listener hears of the card before any listener hears of
        // the day.
        loadedDalleTor?.let { dalleTor -> listeners.forEach { it.onDalleTorClicked(dalleTor) } }
    }

    override suspend fun loadDalleTor(dalleTor: DalleTor) {
        loadedDalleTor = dalleTor
        dateText.text = LocalDateFormatter.format(dalleTor.localDate)
        val count = dalleTor.entriesCount.count.toInt()
        // The count both picks the plural form and fills the text: a count of 1 takes the singular
        // form, 3 the plural.
        entriesText.text = context.resources.getQuantityString(R.plurals.dalletor_entries_count_dashboard, count, count)
        // Whole calories, the fraction cut off as in the screen's header.
        caloriesText.text = getString(R.string.meal_type_calories_text_format, dalleTor.calories.count.toInt())
        macrosChart.render(dalleTor.macrosCalories)
    }
}
