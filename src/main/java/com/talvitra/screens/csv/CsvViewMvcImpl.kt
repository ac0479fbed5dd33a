/*
 * Binds the CSV layout to CsvViewMvc. Clicks on the toolbar arrow and on both export buttons fan
 * out to every registered listener. The fragment's calls switch the progress bar, the buttons'
 * enabled state, and whether the empty text or the buttons are shown.
 */
package com.talvitra.screens.csv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import app.ui.listener.ListenerSupport
import com.talvitra.R
import values.AvailabilityState

/**
 * The CSV screen: one button per export and the toolbar's back arrow. While an export runs the
 * progress bar shows and the buttons are disabled, so one export runs at a time.
 */
class CsvViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<CsvViewMvc.Listener>(), CsvViewMvc {

    override val view: View = inflater.inflate(R.layout.fragment_csv, parent, false)

    private val progressIndicator: View = findViewById(R.id.csv_progress)
    private val emptyText: View = findViewById(R.id.csv_empty_text)
    private val bodyWeightButton: View = findViewById(R.id.csv_export_body_weight_button)
    private val activityDaySummaryButton: View = findViewById(R.id.csv_export_activity_day_summary_button)

    init {
        // Listeners are only those CsvFragment adds between onStart and onStop, so a click while
        // the fragment is stopped reaches nobody.
        findViewById<Toolbar>(R.id.csv_toolbar).setNavigationOnClickListener { listeners.forEach { it.onBackClicked() } }
        bodyWeightButton.setOnClickListener { listeners.forEach { it.onExportBodyWeightClicked() } }
        activityDaySummaryButton.setOnClickListener { listeners.forEach { it.onExportActivityDaySummaryClicked() } }
    }

    override fun showProgress() {
        progressIndicator.visibility = View.VISIBLE
        bodyWeightButton.isEnabled = false
        activityDaySummaryButton.isEnabled = false
    }

    override fun hideProgress() {
        progressIndicator.visibility = View.GONE
        bodyWeightButton.isEnabled = true
        activityDaySummaryButton.isEnabled = true
    }

    /**
     * Any state other than Available hides both buttons and shows the empty text. The enabled flag
     * set by showProgress is left as it is, so visibility and enabling stay independent.
     */
    override fun bindCsvDataState(csvDataState: AvailabilityState) {
        val available = csvDataState is AvailabilityState.Available
        emptyText.isVisible = !available
        bodyWeightButton.isVisible = available
        activityDaySummaryButton.isVisible = available
    }
}
