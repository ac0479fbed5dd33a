/*
 * Contract for a body-weight view that shows one bound evaluation and reports change and status
 * taps to its listeners.
 */
package app.bodyweight.ui

import app.bodyweight2.BodyWeightEvaluationWithId
import app.ui.listener.Listenable

interface BodyWeightSource : Listenable<BodyWeightSource.BodyWeightListener> {

    fun bind(bodyWeight: BodyWeightEvaluationWithId)

    interface BodyWeightListener {
        fun onChangeClicked(bodyWeight: BodyWeightEvaluationWithId)
        fun onStatusClicked(bodyWeight: BodyWeightEvaluationWithId)
    }
}
