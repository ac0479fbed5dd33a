/*
 * Builds the NavDirections for ingredient screens: each factory wraps its string ids in a private
 * data class whose arguments getter packs them into a fresh Bundle under fixed keys, while the
 * default action carries no arguments.
 */
package app.ingredient

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientDirections private constructor() {
	companion object Factory {
		fun toProvideIngredient(recipeId: String, foodItemId: String): NavDirections =
			ActionToProvideIngredientIdAmount(recipeId, foodItemId)
		
		/**
		 * Data class, so two instances with equal ids compare equal.
		 */
		private data class ActionToProvideIngredientIdAmount(
			private val recipeId: String,
			private val foodItemId: String
		): NavDirections {
			override val actionId: Int = R.id.action_provideIngredientFragment
			
			// A new Bundle is built on every read, and the ids are stored exactly as given.
			override val arguments: Bundle
				get() {
					val result = Bundle()
					result.putString("recipeId", this.recipeId)
					result.putString("foodItemId", this.foodItemId)
					return result
				}
		}
		
		fun toSelectIngredient(recipeId: String): NavDirections = ActionToSelectIngredient(recipeId)
		
		private data class ActionToSelectIngredient(private val recipeId: String): NavDirections {
			override val actionId: Int = R.id.action_selectIngredientFragment
			
			override val arguments: Bundle
				get() {
					val result = Bundle()
					result.putString("recipeId", this.recipeId)
					return result
				}
		}
		
		fun defaultAction(): NavDirections = ActionOnlyNavDirections(R.id.defaultAction)
	}
}
