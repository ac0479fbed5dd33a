/*
 * Shows the selected date and steps it. While the fragment is started, the label stream is
 * collected into the view and the previous and next clicks reach selectedDateProvider. onStop
 * undoes both, cancelling labelJob and setting it back to null.
 */
package com.talvitra.screens.dateselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import date.selection.SelectedDateLabelProvider
import date.selection.SelectedDateProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The diary's panel above the week strip: the selected day, stepped a day back or on. The week
 * strip and the other panels follow the selected date.
 */
class DateSelectionFragment : BaseFragment(), DateSelectionViewMvc.Listener {

    private lateinit var viewMvc: DateSelectionViewMvc
    private lateinit var selectedDateProvider: SelectedDateProvider
    private lateinit var selectedDateLabelProvider: SelectedDateLabelProvider
    /**
     * Null outside the onStart–onStop span. The safe call in onStop tolerates a stop with no
     * stored job.
     */
    private var labelJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedDateProvider = navigator.selectedDateProvider()
        selectedDateLabelProvider = navigator.selectedDateLabelProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DateSelectionView(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        labelJob = selectedDateLabelProvider.labelStream
            .onEach(viewMvc::showSelectedDate)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        labelJob?.cancel()
        labelJob = null
    }

    /**
     * Only the provider's selection changes here. The label on screen is set only from what the
     * label stream emits.
     */
    override fun onPreviousDayClicked() {
        selectedDateProvider.selectPreviousDay()
    }

    override fun onNextDayClicked() {
        selectedDateProvider.selectNextDay()
    }
}
