/*
 * Carries the required recipeId and barcode arguments as a NavArgs value. fromBundle reads
 * recipeId first and then barcode, and it throws on the first one that is absent or null. Equality
 * and hashing combine both fields.
 */
package zenlavo

import android.os.Bundle
import androidx.navigation.NavArgs

class ZenlaVoFragmentArgs(
        val recipeId: String
        , val barcode: String
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ZenlaVoFragmentArgs

        // Fields are compared in declaration order, and the first mismatch decides the result.
        if (recipeId != other.recipeId) return false
        if (barcode != other.barcode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recipeId.hashCode()
        // Combines the fields as 31 * hash(recipeId) + hash(barcode). For example, hashes 1 and 2
        // give 33, while swapping them gives 31 * 2 + 1 = 63, so the order of the fields matters.
        result = 31 * result + barcode.hashCode()
        return result
    }


    override fun toString(): String {
        return "CreateNutritionFactsFragmentArgs(recipeId=$recipeId, barcode=$barcode)"
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ZenlaVoFragmentArgs {
            // The class loader is set before any value is read, so the Bundle unmarshals its
            // contents with this class's loader.
            bundle.setClassLoader(ZenlaVoFragmentArgs::class.java.classLoader)
            val recipeId: String?
            if (bundle.containsKey("recipeId")) {
                recipeId = bundle.getString("recipeId")
                // An explicit null under the key gets a different message from an absent key.
                if (recipeId == null) {
                    throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
            val barcode: String?
            if (bundle.containsKey("barcode")) {
                // barcode is checked only after recipeId has passed, so a Bundle missing both keys
                // reports recipeId.
                barcode = bundle.getString("barcode")
                if (barcode == null) {
                    throw IllegalArgumentException("Argument \"barcode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"barcode\" is missing and does not have an android:defaultValue")
            }
            // Both values are proven non-null at this point, which allows the smart cast to
            // String.
            return ZenlaVoFragmentArgs(recipeId, barcode)
        }
    }
}
