/*
 * Holds the one required string argument of the food item screen and rebuilds it from a navigation
 * Bundle. fromBundle accepts the Bundle only when the key is present with a non-null value, and
 * throws IllegalArgumentException otherwise.
 */
package app.food.provide

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Class for storing type-safe navigation arguments for the food item.
 *
 */
class ProvideFoodItemFragmentArgs(

  val foodItemMacrosCalories: String

) : NavArgs {


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as ProvideFoodItemFragmentArgs

    if (foodItemMacrosCalories != other.foodItemMacrosCalories) return false

    return true
  }

  override fun hashCode(): Int {
    return foodItemMacrosCalories.hashCode()
  }

  override fun toString(): String {
    return "ProvideFoodItemFragmentArgs(foodItemMacrosCalories=$foodItemMacrosCalories)"
  }


  companion object {
    /**
     * Parses and extracts values from [Bundle].
     * @param bundle a [Bundle] with arguments
     *
     * @return Parsed arguments
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProvideFoodItemFragmentArgs {
      // The loader is set before the first read because a Bundle built from a parcel is unpacked
      // on first access using its current loader.
      bundle.classLoader = ProvideFoodItemFragmentArgs::class.java.classLoader
      val value: String
      // containsKey tells a missing key apart from one stored as null, so each case gets its own
      // message. An empty string passes both checks.
      if (bundle.containsKey("foodItemMacrosCalories")) {
        value = bundle.getString("foodItemMacrosCalories") ?: throw IllegalArgumentException("Argument \"foodItemMacrosCalories\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"foodItemMacrosCalories\" is missing and does not have an android:defaultValue")
      }

      return ProvideFoodItemFragmentArgs(foodItemMacrosCalories = value)
    }
  }
}
