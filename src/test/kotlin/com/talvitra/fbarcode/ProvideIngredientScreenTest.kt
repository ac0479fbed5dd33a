package com.talvitra.fbarcode

import com.talvitra.await
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.food.FoodItem
import app.recipe.Recipe
import com.talvitra.MainActivity
import com.talvitra.R
import details.FoodItemDetails
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The provide-ingredient step (jobs 28-30): opened by the ingredient navigator with a food item
 * for a recipe, it shows the item, and its add stores the item before the amount step.
 */
@RunWith(RobolectricTestRunner::class)
class ProvideIngredientScreenTest {

    @Test
    fun theStepShowsTheFoodItemAndItsAddStoresIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val oats = FoodItemDetails.Plain(FoodItem.create("Oats", 380f, 13f, 60f, 7f), FoodItem.Macros.Dto(52f, 240f, 63f))
            app.navigation.ingredient.IngredientNavigator(activity.activityComponent.navControllerProvider())
                .navigateToProvideIngredient(Recipe.RecipeId(1L), oats)
            idle()
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
            assertEquals(R.id.provideIngredientFragment, navHost.navController.currentDestination?.id)
            await { activity.findViewById<TextView>(R.id.foodTitleText)?.text?.toString() == "Oats" }

            val dao = activity.activityComponent.appDatabase().foodItemDao()
            assertTrue(runBlocking { runCatching { dao.getFoodItemIdByName("Oats") }.isFailure })
            activity.findViewById<android.view.View>(R.id.addFoodBtn).performClick()
            await { runBlocking { runCatching { dao.getFoodItemIdByName("Oats") }.isSuccess } }
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
