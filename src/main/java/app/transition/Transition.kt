package app.transition

import app.image.ImageResult

/**
 * Runs a transition animation between drawables.
 *
 * More: [Transition.Factory]
 */
fun interface Transition {

    fun transition()

    interface Factory {

        // Returns a transition that, when run, hands the result's drawable to the target.
        fun create(target: TransitionTarget, result: ImageResult): Transition

        companion object {

            /**
             * Factory for transitions that perform no animation.
             */
            @JvmField
            val instant: Factory = InstantTransition.Factory()
        }
    }
}
