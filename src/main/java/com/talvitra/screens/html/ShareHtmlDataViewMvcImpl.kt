/*
 * Inflates the report screen, relays the back arrow and the three export buttons to all listeners,
 * and toggles a busy state. showProgress shows the indicator and disables all three export
 * buttons, and hideProgress reverses both. Nothing here calls either method, so the caller owns
 * the pairing around an export.
 */
package com.talvitra.screens.html

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.ui.listener.ListenerSupport
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R

/**
 * The HTML report screen: one button per report and the toolbar's back arrow. While a report is
 * being made the progress bar shows and the buttons are disabled, so one export runs at a time.
 */
class ShareHtmlDataViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<ShareHtmlDataViewMvc.Listener>(), ShareHtmlDataViewMvc {

    override val view: View = inflater.inflate(R.layout.fragment_share_html_data, parent, false)

    private val toolbar: Toolbar = findViewById(R.id.share_html_toolbar)
    private val progressIndicator: LinearProgressIndicator = findViewById(R.id.share_html_progress)
    /**
     * The same three buttons wired in init, so the busy state covers exactly the buttons that
     * start exports.
     */
    private val exportButtons: List<View> = listOf(
        findViewById(R.id.export_activity_day_summary_button),
        findViewById(R.id.export_body_weight_button),
        findViewById(R.id.export_meal_entries_button),
    )

    init {
        toolbar.setNavigationOnClickListener { listeners.forEach { it.onBackClicked() } }
        findViewById<View>(R.id.export_activity_day_summary_button).setOnClickListener {
            listeners.forEach { it.onExportActivityDaySummaryClicked() }
        }
        findViewById<View>(R.id.export_body_weight_button).setOnClickListener {
            listeners.forEach { it.onExportBodyWeightClicked() }
        }
        findViewById<View>(R.id.export_meal_entries_button).setOnClickListener {
            listeners.forEach { it.onExportMellaRenClicked() }
        }
    }

    override fun showProgress() {
        progressIndicator.visibility = View.VISIBLE
        exportButtons.forEach { it.isEnabled = false }
    }

    override fun hideProgress() {
        progressIndicator.visibility = View.GONE
        exportButtons.forEach { it.isEnabled = true }
    }
}
