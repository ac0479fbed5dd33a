/*
 * Contract for the aggregated-data view: it displays a SyncDataDto, toggles progress, and reports
 * back and import clicks to registered listeners.
 */
package com.talvitra.screens.aggregateddata

import app.aggregate.SyncDataDto
import app.ui.listener.Listenable

interface AggregatedDataViewMvc : Listenable<AggregatedDataViewMvc.AggregatedDataViewListener>
{
    fun showAggregatedData(aggregatedData: SyncDataDto)

    fun showProgress()

    fun hideProgress()

    interface AggregatedDataViewListener
    {
        fun onBackClicked()

        fun onImportAggregatedDataClicked(aggregatedData: SyncDataDto)
    }
}
