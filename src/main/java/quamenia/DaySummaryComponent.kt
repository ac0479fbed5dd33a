package quamenia

import app.ui.listener.Listenable
import mellaren.derived.DalleTor

/**
 * One logged day in the copy screen's row of past days: its date, entry count, calories and
 * macros chart. A tap reports both the card (so the row can scroll to it) and its day.
 */
interface DaySummaryComponent : Listenable<DaySummaryComponent.DalleTorViewMvcListener> {

    /** Shows [dalleTor]; a later tap reports this day. */
    suspend fun loadDalleTor(dalleTor: DalleTor)

    interface DalleTorViewMvcListener {
        fun onDalleTorViewMvcClicked(dalleTor: DaySummaryComponent)
        fun onDalleTorClicked(dalleTor: DalleTor)
    }
}
