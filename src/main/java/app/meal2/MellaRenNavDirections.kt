/*
 * Builds the NavDirections for the meal screens. Each action that takes arguments is a private
 * data class whose arguments getter creates a new Bundle on every read, while actions without
 * arguments use ActionOnlyNavDirections. Callers reach these only through the companion functions,
 * which wrap their parameters without checking them.
 */
package app.meal2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R
import com.talvitra.mealtype.MealType
import java.io.Serializable

class MellaRenNavDirections {

    private data class ActionToCreateRecipe(val mealType: MealType) : NavDirections {
        override val actionId: Int = R.id.actionToCreateRecipe

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check runs on the MealType class, not on the value. Parcelable is used if
                // the class implements it; otherwise Serializable is used, which enum classes are.
                // If neither applies, the exception surfaces only when arguments is read,
                // typically while navigating.
                if (Parcelable::class.java.isAssignableFrom(MealType::class.java)) {
                    result.putParcelable("mealType", this.mealType as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(MealType::class.java)) {
                        throw UnsupportedOperationException(MealType::class.java.name + " must " +
                            "implement Parcelable or Serializable or must be an Enum.")
                    }

                    result.putSerializable("mealType", this.mealType as Serializable)
                }

                return result
            }
    }

    /**
     * All ids travel as one String under "mellaRenIds". This class adds or checks nothing.
     */
    private data class ActionToDeleteMealEntries(
        val mellaRenIds: String
    ) : NavDirections {
        override val actionId: Int = R.id.actionToDeleteMealEntries

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("mellaRenIds", this.mellaRenIds)

                return result
            }
    }

    private data class ActionToDeleteMellaRen(
        val mellaRenId: String
    ) : NavDirections {
        override val actionId: Int = R.id.actionToDeleteMellaRen

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The key "mellaRenId" is also used by ActionToSpecifyFoodItemAmount. Renaming it
                // here changes what the receiving screen finds in its arguments.
                result.putString("mellaRenId", this.mellaRenId)

                return result
            }
    }

    private data class ActionToSpecifyFoodItemAmount(
        val mellaRenId: String
    ) : NavDirections {
        override val actionId: Int = R.id.actionToSpecifyFoodItemAmount

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("mellaRenId", this.mellaRenId)

                return result
            }
    }

    companion object {
        /**
         * The MealType is stored as given, and its Bundle encoding is chosen only when arguments
         * is read.
         */
        fun toCreateRecipe(mealType: MealType) : NavDirections =
            ActionToCreateRecipe(mealType)

        fun toDeleteMealEntries(mellaRenIds: String) : NavDirections =
            ActionToDeleteMealEntries(mellaRenIds)

        fun toDeleteMellaRen(mellaRenId: String) : NavDirections =
            ActionToDeleteMellaRen(mellaRenId)

        /**
         * ActionOnlyNavDirections holds just the action id, so its arguments Bundle is empty.
         */
        fun toRecipeList() : NavDirections =
            ActionOnlyNavDirections(R.id.actionToRecipeList)

        fun toMealPlan() : NavDirections =
            ActionOnlyNavDirections(R.id.actionToMealPlan)

        fun toFoodSearch() : NavDirections =
            ActionOnlyNavDirections(R.id.actionToFoodSearch)

        /**
         * Carries no arguments, unlike the other actions that act on meal entries.
         */
        fun toDuplicateMealEntries() : NavDirections =
            ActionOnlyNavDirections(R.id.actionToDuplicateMealEntries)

        fun toSpecifyFoodItemAmount(mellaRenId: String) : NavDirections =
            ActionToSpecifyFoodItemAmount(mellaRenId)
    }
}
