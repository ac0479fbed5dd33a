/*
 * Defines the contract between the share screen's view and its controller: the view shows progress
 * and data, and reports export and back clicks to registered listeners.
 */
package com.talvitra.screens.aggregateddata.shareaggregateddata

import app.aggregate.SyncDataDto
import app.ui.listener.Listenable

interface ShareAggregatedDataViewMvc :
    Listenable<ShareAggregatedDataViewMvc.ShareAggregatedDataViewListener> {

    fun showProgress()

    fun hideProgress()

    fun bindAggregatedData(aggregatedData: SyncDataDto)

    interface ShareAggregatedDataViewListener {

        fun onExportAggregatedDataClicked(aggregatedData: SyncDataDto)

        fun onBackClicked()
    }
}
