/*
 * Inflates the date-selection layout, forwards the previous and next arrows' clicks to every
 * registered listener, and shows the label the fragment passes in, unchanged.
 */
package com.talvitra.screens.dateselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import com.talvitra.R

class DateSelectionView(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<DateSelectionViewMvc.Listener>(), DateSelectionViewMvc {

    override val view: View = inflater.inflate(R.layout.view_date_selection, parent, false)
    private val dateText: TextView = findViewById(R.id.date_selection_date)

    init {
        findViewById<View>(R.id.date_selection_previous).setOnClickListener { listeners.forEach { it.onPreviousDayClicked() } }
        findViewById<View>(R.id.date_selection_next).setOnClickListener { listeners.forEach { it.onNextDayClicked() } }
    }

    /**
     * The label arrives already formatted; the view does no date work of its own.
     */
    override fun showSelectedDate(selectedDateLabel: String) {
        dateText.text = selectedDateLabel
    }
}
