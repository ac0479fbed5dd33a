/*
 * Declares a view that toggles progress and reports three export clicks and a back click to its
 * listener.
 */
package com.talvitra.screens.html

import app.ui.listener.Listenable

interface ShareHtmlDataViewMvc : Listenable<ShareHtmlDataViewMvc.Listener> {
	
	fun showProgress()
	
	fun hideProgress()
	
	interface Listener {
		
		fun onExportActivityDaySummaryClicked()
		
		fun onExportBodyWeightClicked()
		
		fun onBackClicked()
		
		fun onExportMellaRenClicked()
		
	}
	
}
