/*
 * Builds navigation directions for a navigation controller. Every companion factory but one wraps
 * a fixed action id in an ActionOnlyNavDirections, which carries no arguments. forProductImage
 * instead returns a private NavDirections that carries one string argument under the key
 * productImage.
 */
package app.activities

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ActionAttributions {
  companion object {
    /**
     * Each call allocates a new directions object, so returned values share no state with each
     * other.
     */
    public fun toDashboard(): NavDirections = ActionOnlyNavDirections(2131361899)
    public fun toHome(): NavDirections = ActionOnlyNavDirections(2131361912)
    public fun toCreateBodyWeight(): NavDirections = ActionOnlyNavDirections(2131361913)
    public fun toAddRecipe(): NavDirections = ActionOnlyNavDirections(2131361919)
    public fun toWeightEntry(): NavDirections = ActionOnlyNavDirections(2131361923)
    public fun toProfile(): NavDirections = ActionOnlyNavDirections(2131361939)
    public fun attributionFor2131361940(): NavDirections = ActionOnlyNavDirections(2131361940)
    /**
     * This is the only factory that takes input, and the string travels in the argument Bundle of
     * the returned directions.
     */
    public fun forProductImage(productImage: String): NavDirections = ActionToImageAttribution(productImage)
    public fun attributionFor2131361953(): NavDirections = ActionOnlyNavDirections(2131361953)
    public fun attributionFor2131361976(): NavDirections = ActionOnlyNavDirections(2131361976)
    public fun attributionFor2131362000(): NavDirections = ActionOnlyNavDirections(2131362000)
    public fun attributionFor2131362008(): NavDirections = ActionOnlyNavDirections(2131362008)
    public fun attributionFor2131362009(): NavDirections = ActionOnlyNavDirections(2131362009)
    public fun attributionFor2131362010(): NavDirections = ActionOnlyNavDirections(2131362010)
    public fun attributionFor2131362020(): NavDirections = ActionOnlyNavDirections(2131362020)
  }

  /**
   * Equality and hash depend only on productImage, because actionId is the same constant for every
   * instance.
   */
  private class ActionToImageAttribution(
    private val productImage: String
  ) : NavDirections {
    override val actionId: Int = 2131361949

    /** Arguments */
    override val arguments: Bundle
      get() = Bundle().apply {
        // A fresh Bundle is built on every read of arguments, so editing a returned Bundle does
        // not change this object.
        this.putString("productImage", this@ActionToImageAttribution.productImage)
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionToImageAttribution

      if (productImage != other.productImage) return false

      return true
    }

    override fun hashCode(): Int = productImage.hashCode()

    override fun toString(): String = "ActionToImageAttribution(productImage=$productImage)"
  }
}
