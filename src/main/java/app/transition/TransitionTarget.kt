package app.transition

import android.graphics.drawable.Drawable
import app.image.Target

/**
 * A [Target] that exposes its current drawable to an [app.transition.Transition].
 */
interface TransitionTarget : Target {
  /**
   * Called to retrieve the current drawable set on the target.
   */
  val drawable: Drawable?
}
