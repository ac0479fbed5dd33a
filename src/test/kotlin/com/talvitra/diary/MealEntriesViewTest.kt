/*
 * Builds the meal-entries card, MacrosChartViewMvcImpl, with the app theme and checks its copy
 * panel. A labelled day shows the panel with the label text. Clicks on the panel and on both add
 * buttons reach the listener as copy and add. NoDayLabel hides the panel again.
 */
package com.talvitra.diary

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chart2.MacrosChartImpl
import app.dashboard.mealentries2.MealEntriesMvc
import app.meal.entry.MellaRenWithFood
import app.ui.mvc.ViewMvcFactory
import calendar.state.DayLabel
import com.talvitra.R
import macros.MacrosChartViewMvcImpl
import mellaren.derived.MellaRen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A meal card offers the day to copy from only while it has one, and its controls reach the screen.
 */
@RunWith(RobolectricTestRunner::class)
class MealEntriesViewTest {

    @Test
    fun copyPanelFollowsAvailabilityAndRoutesTheCopyAndAddClicks() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
        val inflater = LayoutInflater.from(context)
        val view = MacrosChartViewMvcImpl(inflater, null, ViewMvcFactory(inflater), MacrosChartImpl(context))
        val clicks = mutableListOf<String>()
        // Each listener method records its own word, so the final list shows which callbacks the
        // clicks reached and that no other callback fired.
        view.addListener(object : MealEntriesMvc.MvcListener {
            override fun onMellaRenClick(mellaRen: MellaRenWithFood) { clicks += "entry" }
            override fun onMellaRenRemoveClick(mellaRen: MellaRen) { clicks += "remove" }
            override fun onAddMellaRenClick() { clicks += "add" }
            override fun onMealEntriesSelected(mealEntries: List<MellaRenWithFood>) { clicks += "select" }
            override fun onCopyMealEntriesClick() { clicks += "copy" }
            override fun onSummaryClick() { clicks += "summary" }
        })
        val panel = view.view.findViewById<View>(R.id.meal_entries_empty)

        view.showMellaRenAvailability(DayLabel.LabelledDay.Dto("Tuesday, 10 March"))
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("Tuesday, 10 March", view.view.findViewById<TextView>(R.id.meal_entries_availability).text)
        // The clicks are made while the panel is visible; it is hidden only afterwards.
        panel.performClick()
        view.view.findViewById<View>(R.id.meal_entries_add).performClick()
        // Both add controls, the card's own and the one on the empty panel, lead to
        // onAddMellaRenClick.
        view.view.findViewById<View>(R.id.meal_entries_empty_add).performClick()
        view.showMellaRenAvailability(DayLabel.NoDayLabel)

        // NoDayLabel takes the panel out of the layout with GONE rather than INVISIBLE.
        assertEquals(View.GONE, panel.visibility)
        assertEquals(listOf("copy", "add", "add"), clicks)
    }
}
