/*
 * Declares a bindable meal entry row whose listeners are told when an entry's amount is clicked or
 * an entry is removed.
 */
package ui.meal

import app.ui.listener.Listenable
import app.meal.entry.MellaRenWithFood as BaseMellaRen
import mellaren.derived.MellaRen
import mellaren.derived.MellaRen.MellaRenDisplayable

interface MellaRenView : Listenable<MellaRenView.MellaRenListener> {
    fun bindMellaRen(mellaRen: MellaRenDisplayable)
    interface MellaRenListener {
        fun onMellaRenAmountClicked(mellaRen: BaseMellaRen)
        fun onMellaRenRemoved(mellaRen: MellaRen)
    }
}
