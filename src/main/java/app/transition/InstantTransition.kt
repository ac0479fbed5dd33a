/*
 * Applies an image result to its target at once, without animation; the factory simply wraps each
 * target and result pair.
 */
package app.transition

import app.image.ErrorResult
import app.image.ImageResult
import app.image.SuccessResult

internal class InstantTransition(
  private val target: TransitionTarget,
  private val result: ImageResult
) : Transition {

  override fun transition() {
    when (result) {
      is SuccessResult -> target.onSuccess(result.drawable)
      is ErrorResult -> target.onError(result.drawable)
    }
  }

  class Factory : Transition.Factory {
    override fun create(target: TransitionTarget, result: ImageResult): Transition {
      return InstantTransition(target, result)
    }

    /**
     * All instances of this factory compare equal, since they hold no state.
     */
    override fun equals(other: Any?) = other is Factory
    override fun hashCode() = Factory::class.java.hashCode()
  }
}
