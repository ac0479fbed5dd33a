/*
 * Shows a row for each day from Monday to Sunday, each with a pie chart, a day name, a
 * day-of-month number and an indicator whose tint marks selection. Construction inflates the
 * layout, looks up the seven rows and their child views, creates one MacrosChart per row, attaches
 * it to that row's chart and wires row clicks to listener callbacks. Callers then push data along
 * two independent paths: loadMacrosCaloriesWeek feeds calorie and macro data into the charts, and
 * renderWeek sets the labels and selection colours. A click only reports the tapped DayOfWeek to
 * listeners, and the highlight moves only when renderWeek is next called with new states.
 */
package com.talvitra.screens.dashboard.weekdayselection

import weekday.WeekDayState as LocalDateSelection
import labels.WeekdayLabels as DayLabelFormatter
import mellaren.derived.MacrosCalories
import app.dashboard.macros.MacrosChart
import app.dashboard.macros.MacrosChartImpl
import chart.ChartRendererFactory
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import java.time.DayOfWeek
import app.ui.listener.ListenerSupport as BaseObservableViewMvc

/**
 * Keeps separate fields and a separate update method for each of the seven rows rather than a
 * collection, so adding or removing a row means changing its fields, the init block, both public
 * methods and its update method together.
 */
class WeekdaySelectionViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    chartRendererFactory: ChartRendererFactory,
) : BaseObservableViewMvc<WeekdaySelectionViewMvc.Listener>(), WeekdaySelectionViewMvc {
    /**
     * Property initializers run top to bottom, so the layout is inflated before any row lookup
     * below runs; attachToRoot is false, so the caller decides where view is added.
     */
    final override val view: View = inflater.inflate(R.layout.view_weekday_selection, parent, false)
    /**
     * Every row is a container whose children reuse the same ids, and the find helpers search only
     * within the row they are called on, so the repeated ids never clash between days.
     */
    private val mondayRow: View = findViewById(R.id.monday_row)
    /**
     * The find helpers take their type from the declared field type, so each row layout must
     * contain chart, indicator, name_text and date_text views of these types.
     */
    private val mondayChart: PieChart = mondayRow.findChart()
    private val mondayIndicator: View = mondayRow.findIndicator()
    private val mondayNameText: TextView = mondayRow.findNameText()
    private val mondayDateText: TextView = mondayRow.findDateText()
    /**
     * Each day gets its own presenter built from the factory's context, and presenters are never
     * shared between rows.
     */
    private val mondayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val tuesdayRow: View = findViewById(R.id.tuesday_row)
    private val tuesdayChart: PieChart = tuesdayRow.findChart()
    private val tuesdayIndicator: View = tuesdayRow.findIndicator()
    private val tuesdayNameText: TextView = tuesdayRow.findNameText()
    private val tuesdayDateText: TextView = tuesdayRow.findDateText()
    private val tuesdayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val wednesdayRow: View = findViewById(R.id.wednesday_row)
    private val wednesdayChart: PieChart = wednesdayRow.findChart()
    private val wednesdayIndicator: View = wednesdayRow.findIndicator()
    private val wednesdayNameText: TextView = wednesdayRow.findNameText()
    private val wednesdayDateText: TextView = wednesdayRow.findDateText()
    private val wednesdayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val thursdayRow: View = findViewById(R.id.thursday_row)
    private val thursdayChart: PieChart = thursdayRow.findChart()
    private val thursdayIndicator: View = thursdayRow.findIndicator()
    private val thursdayNameText: TextView = thursdayRow.findNameText()
    private val thursdayDateText: TextView = thursdayRow.findDateText()
    private val thursdayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val fridayRow: View = findViewById(R.id.friday_row)
    private val fridayChart: PieChart = fridayRow.findChart()
    private val fridayIndicator: View = fridayRow.findIndicator()
    private val fridayNameText: TextView = fridayRow.findNameText()
    private val fridayDateText: TextView = fridayRow.findDateText()
    private val fridayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val saturdayRow: View = findViewById(R.id.saturday_row)
    private val saturdayChart: PieChart = saturdayRow.findChart()
    private val saturdayIndicator: View = saturdayRow.findIndicator()
    private val saturdayNameText: TextView = saturdayRow.findNameText()
    private val saturdayDateText: TextView = saturdayRow.findDateText()
    private val saturdayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    private val sundayRow: View = findViewById(R.id.sunday_row)
    private val sundayChart: PieChart = sundayRow.findChart()
    private val sundayIndicator: View = sundayRow.findIndicator()
    private val sundayNameText: TextView = sundayRow.findNameText()
    private val sundayDateText: TextView = sundayRow.findDateText()
    private val sundayPresenter: MacrosChart = MacrosChartImpl(chartRendererFactory.context)

    /**
     * ColorStateList.valueOf gives one colour for every state, so the indicator tint does not
     * change when pressed or disabled; only the selection branch in the update methods switches
     * between these two lists.
     */
    private val selectedTint = context.resolveColorStateList(R.color.bw_primary)
    private val unselectedTint = context.resolveColorStateList(R.color.bw_control_border)
    /**
     * Plain colour ints used only for the name text; the date text colour is never set here, so it
     * keeps its layout colour whether or not the day is selected.
     */
    private val selectedTextColor = context.resolveColor(R.color.bw_text_primary)
    private val unselectedTextColor = context.resolveColor(R.color.bw_text_secondary)

    init {
        // Each click only forwards its row's fixed day to selectDay; no view state changes here.
        mondayRow.setOnClickListener { selectDay(DayOfWeek.MONDAY) }
        tuesdayRow.setOnClickListener { selectDay(DayOfWeek.TUESDAY) }
        wednesdayRow.setOnClickListener { selectDay(DayOfWeek.WEDNESDAY) }
        thursdayRow.setOnClickListener { selectDay(DayOfWeek.THURSDAY) }
        fridayRow.setOnClickListener { selectDay(DayOfWeek.FRIDAY) }
        saturdayRow.setOnClickListener { selectDay(DayOfWeek.SATURDAY) }
        sundayRow.setOnClickListener { selectDay(DayOfWeek.SUNDAY) }

        // Attaching in init means every presenter already has its chart before
        // loadMacrosCaloriesWeek can render into it.
        mondayPresenter.attach(mondayChart)
        tuesdayPresenter.attach(tuesdayChart)
        wednesdayPresenter.attach(wednesdayChart)
        thursdayPresenter.attach(thursdayChart)
        fridayPresenter.attach(fridayChart)
        saturdayPresenter.attach(saturdayChart)
        sundayPresenter.attach(sundayChart)
    }

    /**
     * getValue throws NoSuchElementException for a missing key, so the map must hold all seven
     * days. Days are rendered Monday to Sunday one after another, so if Thursday is missing,
     * Monday to Wednesday are already drawn when the exception leaves this method.
     */
    override suspend fun loadMacrosCaloriesWeek(
        macrosCaloriesWeek: Map<DayOfWeek, MacrosCalories>,
    ) {
        mondayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.MONDAY))
        tuesdayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.TUESDAY))
        wednesdayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.WEDNESDAY))
        thursdayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.THURSDAY))
        fridayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.FRIDAY))
        saturdayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.SATURDAY))
        sundayPresenter.render(macrosCaloriesWeek.getValue(DayOfWeek.SUNDAY))
    }

    /**
     * The same rule as loadMacrosCaloriesWeek applies: all seven keys must be present or getValue
     * throws partway through. Nothing forces exactly one Selected entry; each row is coloured from
     * its own state, so zero or several rows can appear selected.
     */
    override fun renderWeek(week: Map<DayOfWeek, LocalDateSelection>) {
        updateMonday(week.getValue(DayOfWeek.MONDAY))
        updateTuesday(week.getValue(DayOfWeek.TUESDAY))
        updateWednesday(week.getValue(DayOfWeek.WEDNESDAY))
        updateThursday(week.getValue(DayOfWeek.THURSDAY))
        updateFriday(week.getValue(DayOfWeek.FRIDAY))
        updateSaturday(week.getValue(DayOfWeek.SATURDAY))
        updateSunday(week.getValue(DayOfWeek.SUNDAY))
    }

    /**
     * The label comes from the date's own dayOfWeek, not from the row, so a Wednesday date placed
     * under MONDAY shows a Wednesday label in the Monday row; the number is dayOfMonth, so a date
     * on the 5th shows 5.
     */
    private fun updateMonday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        mondayDateText.text = localDate.dayOfMonth.toString()
        mondayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        // Only the Selected subtype gets the selected tint and text colour; every other state
        // falls to the else branch.
        if (localDateSelection is LocalDateSelection.Selected) {
            mondayIndicator.backgroundTintList = selectedTint
            mondayNameText.setTextColor(selectedTextColor)
        } else {
            mondayIndicator.backgroundTintList = unselectedTint
            mondayNameText.setTextColor(unselectedTextColor)
        }
    }

    /**
     * Same steps as updateMonday, writing only to the Tuesday row's views.
     */
    private fun updateTuesday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        tuesdayDateText.text = localDate.dayOfMonth.toString()
        tuesdayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            tuesdayIndicator.backgroundTintList = selectedTint
            tuesdayNameText.setTextColor(selectedTextColor)
        } else {
            tuesdayIndicator.backgroundTintList = unselectedTint
            tuesdayNameText.setTextColor(unselectedTextColor)
        }
    }

    private fun updateWednesday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        wednesdayDateText.text = localDate.dayOfMonth.toString()
        wednesdayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            wednesdayIndicator.backgroundTintList = selectedTint
            wednesdayNameText.setTextColor(selectedTextColor)
        } else {
            wednesdayIndicator.backgroundTintList = unselectedTint
            wednesdayNameText.setTextColor(unselectedTextColor)
        }
    }

    private fun updateThursday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        thursdayDateText.text = localDate.dayOfMonth.toString()
        thursdayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            thursdayIndicator.backgroundTintList = selectedTint
            thursdayNameText.setTextColor(selectedTextColor)
        } else {
            thursdayIndicator.backgroundTintList = unselectedTint
            thursdayNameText.setTextColor(unselectedTextColor)
        }
    }

    private fun updateFriday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        fridayDateText.text = localDate.dayOfMonth.toString()
        fridayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            fridayIndicator.backgroundTintList = selectedTint
            fridayNameText.setTextColor(selectedTextColor)
        } else {
            fridayIndicator.backgroundTintList = unselectedTint
            fridayNameText.setTextColor(unselectedTextColor)
        }
    }

    private fun updateSaturday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        saturdayDateText.text = localDate.dayOfMonth.toString()
        saturdayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            saturdayIndicator.backgroundTintList = selectedTint
            saturdayNameText.setTextColor(selectedTextColor)
        } else {
            saturdayIndicator.backgroundTintList = unselectedTint
            saturdayNameText.setTextColor(unselectedTextColor)
        }
    }

    /**
     * Sunday's row follows the same rules; since each update method writes only its own row's
     * views, the order of the seven calls in renderWeek does not change the result.
     */
    private fun updateSunday(localDateSelection: LocalDateSelection) {
        val localDate = localDateSelection.date
        sundayDateText.text = localDate.dayOfMonth.toString()
        sundayNameText.text = DayLabelFormatter.format(localDate.dayOfWeek)
        if (localDateSelection is LocalDateSelection.Selected) {
            sundayIndicator.backgroundTintList = selectedTint
            sundayNameText.setTextColor(selectedTextColor)
        } else {
            sundayIndicator.backgroundTintList = unselectedTint
            sundayNameText.setTextColor(unselectedTextColor)
        }
    }

    /**
     * Resolves the resource through this context, so the colour follows the context it is called
     * on.
     */
    private fun Context.resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

    /**
     * Wraps a single resolved colour, which is why both tints stay fixed across view states.
     */
    private fun Context.resolveColorStateList(@ColorRes colorRes: Int): ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, colorRes))

    /**
     * T is inferred at the call site from the field's type; a layout view of a different type
     * fails with a ClassCastException when the field is assigned.
     */
    private fun <T : View> View.findChart(): T = findViewById(R.id.chart)

    private fun <T : View> View.findDateText(): T = findViewById(R.id.date_text)

    private fun <T : View> View.findNameText(): T = findViewById(R.id.name_text)

    private fun <T : View> View.findIndicator(): T = findViewById(R.id.indicator)

    /**
     * Notifies every registered listener, in the order listeners yields them, with the tapped day;
     * with no listeners a click has no effect. The highlight is not moved here, so a tap shows on
     * screen only after renderWeek is called again with updated states.
     */
    private fun selectDay(dayOfWeek: DayOfWeek) {
        for (listener in listeners) {
            listener.onDayOfWeekSelected(dayOfWeek)
        }
    }
}
