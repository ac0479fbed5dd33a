/*
 * Tests the favourites tab of the food search. It stores two favourite food items through the
 * favourite-creation use case, opens the food search from the dashboard's add action and switches
 * to the third tab. It checks the listed names and calories, then deletes the first item through
 * its confirmation dialog. A separate stream provider over the same DAO reads the favourites back,
 * so the deletion is checked both on screen and in the database.
 */
package com.talvitra.ffood

import com.talvitra.await
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import com.talvitra.MainActivity
import com.talvitra.R
import fetch.FoodItemFavoriteStreamProvider
import fooditem.create.CreateFoodItemFavoriteUseCaseImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The favourites tab of the food search (the dashboard's Add) lists the stored favourite food items; deleting one through its dialog
 * takes it off the list and out of the database.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {

    @Test
    fun listsTheFavouritesAndDeletesOneThroughItsDialog() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val database = activity.activityComponent.appDatabase()
            // Reads favourites straight from the database the activity uses, apart from the
            // screen.
            val favorites = FoodItemFavoriteStreamProvider(database.foodMacrosDao())
            runBlocking {
                val createFavorite = CreateFoodItemFavoriteUseCaseImpl(
                    database.foodMacrosDao(), CreateOrFetchFoodItemUseCase(database.foodItemDao()),
                )
                // The 380 kcal given here is what the row later shows as "380 kcal per 100 g".
                createFavorite.createFoodItemFavorite(FoodItem.create("Oats", 380f, 13f, 60f, 7f))
                createFavorite.createFoodItemFavorite(FoodItem.create("Rice", 360f, 7f, 76f, 3f))
            }

            activity.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
            await { activity.findViewById<TabLayout>(R.id.food_items_tabs) != null }
            // Index 2 is the third tab. The tabs exist only once the search screen is shown, which
            // is why the line above waits for them.
            activity.findViewById<TabLayout>(R.id.food_items_tabs).getTabAt(2)!!.view.performClick()
            // The favourites load asynchronously; two child rows means both stored items are
            // bound.
            await { activity.findViewById<RecyclerView>(R.id.favoritesRecyclerView)?.childCount == 2 }
            val list = activity.findViewById<RecyclerView>(R.id.favoritesRecyclerView)
            assertEquals(listOf("Oats", "Rice"), names(list))
            assertEquals("380 kcal per 100 g", list.getChildAt(0).findViewById<TextView>(R.id.favoriteCaloriesTextView).text)

            list.getChildAt(0).findViewById<android.view.View>(R.id.favoriteDeleteButton).performClick()
            // Runs the work the click posted, so the dialog is shown before it is looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The dialog is titled with the item's name, which ties it to the row that was
            // clicked.
            assertEquals("Oats", shadowOf(dialog).title)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // Both the visible rows and the stored favourites must drop to one, so a row removed
            // only from the screen would not pass.
            await { list.childCount == 1 && runBlocking { favorites.observeFavorites().first().size } == 1 }
            assertEquals(listOf("Rice"), names(list))
            assertEquals(listOf("Rice"), runBlocking { favorites.observeFavorites().first().map { it.name } })
        }
    }

    /**
     * Reads the name of each bound row in order; only rows currently attached as children are
     * seen.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.favoriteNameTextView).text.toString()
    }

}
