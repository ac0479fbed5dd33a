/*
 * Carries the single required barcode argument as a NavArgs value. fromBundle rebuilds it from a
 * Bundle and rejects a missing or null entry. Equality and hashing depend only on barcode.
 */
package nutritionfacts

import android.os.Bundle
import androidx.navigation.NavArgs

class NutritionFactsFragmentArgs(
        val barcode: String
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as NutritionFactsFragmentArgs

        if (barcode != other.barcode) return false

        return true
    }

    override fun hashCode(): Int {
        return barcode.hashCode()
    }

    override fun toString(): String {
        return "CreateNutritionFactsFragmentArgs(barcode=$barcode)"
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): NutritionFactsFragmentArgs {
            // The class loader is set before any value is read, so the Bundle unmarshals its
            // contents with this class's loader.
            bundle.setClassLoader(NutritionFactsFragmentArgs::class.java.classLoader)
            if (bundle.containsKey("barcode")) {
                val barcode: String?
                barcode = bundle.getString("barcode")
                // A key that is present but holds null gets its own message, so the two failure
                // cases can be told apart.
                if (barcode == null) {
                    throw IllegalArgumentException("Argument \"barcode\" is marked as non-null but was passed a null value.")
                }
                // Reached only when barcode is present and non-null, so the constructor always
                // receives a real String.
                return NutritionFactsFragmentArgs(barcode)
            } else {
                throw IllegalArgumentException("Required argument \"barcode\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
