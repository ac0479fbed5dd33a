package com.talvitra.screens.dateselection

import app.ui.listener.Listenable

/**
 * The selected day above the week strip, with the buttons that step it a day back or on, past the
 * ends of the week.
 */
interface DateSelectionViewMvc : Listenable<DateSelectionViewMvc.Listener> {

    fun showSelectedDate(selectedDateLabel: String)

    interface Listener {
        fun onPreviousDayClicked()
        fun onNextDayClicked()
    }
}
