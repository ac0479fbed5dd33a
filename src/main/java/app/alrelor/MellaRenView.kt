/*
 * Defines a selectable meal entry card: bind an entry, mark it selected or deselected, and let
 * listeners hear each change.
 */
package app.alrelor

import app.meal.entry.MellaRenWithAmount
import app.ui.listener.Listenable
import mellaren.derived.MellaRen

interface MellaRenView : Listenable<MellaRenView.Listener> {

    fun markSelected()

    fun markDeselected()

    fun bindMellaRen(mellaRen: MellaRen.MellaRenDisplayable)

    interface Listener {
        fun onSelected(mellaRen: MellaRenWithAmount)
        fun onDeselected(mellaRen: MellaRenWithAmount)
    }
}
