package com.talvitra.screens.csv

import app.ui.listener.Listenable
import values.AvailabilityState

/**
 * The fragment brackets each export it starts with showProgress and hideProgress.
 */
interface CsvViewMvc : Listenable<CsvViewMvc.Listener> {

    fun showProgress()

    fun hideProgress()

    /** The exports while anything is stored to export, else a line that nothing is. */
    fun bindCsvDataState(csvDataState: AvailabilityState)

    interface Listener {

        fun onExportBodyWeightClicked()

        fun onExportActivityDaySummaryClicked()

        fun onBackClicked()
    }
}
