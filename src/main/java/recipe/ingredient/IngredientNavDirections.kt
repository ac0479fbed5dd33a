/*
 * Builds the navigation requests for the four ingredient screens. Each companion factory wraps the
 * given strings in a private data class. That class's actionId selects the navigation action, and
 * its arguments getter packs the strings into a Bundle under fixed keys. The strings are passed
 * through as given, without parsing or checking.
 */
package recipe.ingredient

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientNavDirections {

	companion object ActionFactory {
		fun modifyIngredientServing(recipeId: String, foodItemServing: String): NavDirections
		= ActionToModifyIngredientServing(
		recipeId,
		foodItemServing
		)

		fun provideIngredient(recipeId: String, foodItemMacrosCalories: String): NavDirections
		= ActionToProvideIngredient(
		recipeId,
		foodItemMacrosCalories
		)

		fun provideIngredientAmount(recipeId: String, foodItemMacrosCalories: String): NavDirections
		= ActionToProvideIngredientAmount(
		recipeId,
		foodItemMacrosCalories
		)

		fun selectIngredient(recipeId: String): NavDirections = ActionToSelectIngredient(recipeId)
	}

	/**
	 * As a data class, two instances holding equal strings compare equal.
	 */
	private data class ActionToModifyIngredientServing(
		val recipeId: String,
		val foodItemServing: String
	) : NavDirections {
		override val actionId: Int = R.id.action_toModifyIngredientServing
		override val arguments: Bundle
			get() {
	        // A new Bundle is built on every read of arguments, so changing one returned Bundle
	        // does not affect later reads.
	        val result = Bundle()
			// These keys must match what the destination reads;
			// SpecifyIngredientServingFragmentArgs.fromBundle looks up exactly "recipeId" and
			// "foodItemServing".
			result.putString("recipeId", this.recipeId)
			result.putString("foodItemServing", this.foodItemServing)
	        return result
	    }
	}

	private data class ActionToProvideIngredient(
		val recipeId: String,
		val foodItemMacrosCalories: String
	) : NavDirections {
		override val actionId: Int = R.id.action_toProvideIngredient
		override val arguments: Bundle
			get() {
	        val result = Bundle()
			result.putString("recipeId", this.recipeId)
			result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
	        return result
	    }
	}

	private data class ActionToProvideIngredientAmount(
		val recipeId: String,
		val foodItemMacrosCalories: String
	) : NavDirections {
		override val actionId: Int = R.id.action_toProvideIngredientAmount
		override val arguments: Bundle
			get() {
	        val result = Bundle()
			result.putString("recipeId", this.recipeId)
			result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
	        return result
	    }
	}

	/**
	 * Carries only the recipe id; no food item goes to the selection screen.
	 */
	private data class ActionToSelectIngredient(
		val recipeId: String
	) : NavDirections {
		override val actionId: Int = R.id.action_toSelectIngredient
		override val arguments: Bundle
			get() {
	        val result = Bundle()
			result.putString("recipeId", this.recipeId)
	        return result
	    }
	}
}
