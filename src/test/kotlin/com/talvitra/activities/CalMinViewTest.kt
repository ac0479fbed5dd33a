/*
 * Tests CalMinView without a parent view. The listener collects the change value of each step
 * button press. The tests check the steps a click or a long press sends, and the label shown for a
 * bound activity.
 */
package com.talvitra.activities

import android.view.LayoutInflater
import android.widget.TextView
import app.activity.Activity
import app.activity.data.CalKgMinDto
import com.talvitra.R
import com.talvitra.activity.ActivityData
import com.talvitra.activity.ActivityDerived
import com.talvitra.screens.activities.modifyactivity.calmin.CalMinView
import com.talvitra.screens.activities.modifyactivity.calmin.CalMinViewMvc
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalMinViewTest {

    private val view = CalMinView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null)
    /**
     * Holds each change value the view reports, in the order reported.
     */
    private val steps = mutableListOf<Float>()

    init {
        view.addListener(object : CalMinViewMvc.Listener {
            override fun onCalMinModified(change: ActivityData.Mass.MassChange) { steps.add(change.value) }
            override fun onCompleteDeterminationClicked() {}
            override fun onNavigateBack() {}
        })
    }

    @Test
    fun clicksStepByOneOrATenthAndALongPressByTen() {
        // A click on the +1 button sends 1, and a long press on it sends 10.
        view.view.findViewById<TextView>(R.id.cal_min_increase_one).performClick()
        view.view.findViewById<TextView>(R.id.cal_min_increase_one).performLongClick()
        // A click on the −0.1 button sends −0.1, and a long press on the −1 button sends −10.
        view.view.findViewById<TextView>(R.id.cal_min_decrease_tenth).performClick()
        view.view.findViewById<TextView>(R.id.cal_min_decrease_one).performLongClick()

        assertEquals(listOf(1f, 10f, -0.1f, -10f), steps)
    }

    @Test
    fun boundValueIsShownWithItsTenth() {
        // Only the mass is checked in the value label. It must show as 12.9, with one decimal.
        view.bindActivity(object : ActivityDerived {
            override val id = object : Activity.ActivityId { override val value = 1L }
            override val name = "Rowing"
            override val calorieRate: Activity.CalorieRate = CalKgMinDto(0.1f)
            override val mass: ActivityData.Mass = ActivityData.Mass.of(12.9f)
            override val detail = "0.100"
        })

        assertEquals("12.9", view.view.findViewById<TextView>(R.id.cal_min_value).text.toString())
    }
}
