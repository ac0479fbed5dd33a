package com.talvitra

import android.os.Looper
import android.widget.TextView
import androidx.datastore.dataStoreFile
import app.food.FoodItem
import app.food.FoodItemIdAmount
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: MainActivity opens on the diary dashboard, whose day summary shows the selected day
 * and, once a meal entry is stored through the app's own use case, that entry's calories.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheDashboardWhichShowsTheDayAndAStoredEntrysCalories() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            val date = activity.findViewById<TextView>(R.id.fragment_dashboard_daysummary_date_textview)
            val calories = activity.findViewById<TextView>(R.id.fragment_dashboard_daysummary_calories_text_view)
            awaitText(date, runBlocking { component.selectedDateLabelProvider().labelStream.first() })
            awaitText(calories, "0 kcal")

            runBlocking {
                val oats = FoodItem.create("Oats", calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
                val id = component.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
                val amount = object : FoodItemIdAmount, FoodItem by oats {
                    override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
                    override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
                }
                component.createMellaRenUseCase()(amount).getOrThrow()
            }

            awaitText(calories, "190 kcal")
        }
    }

    /** The billing stand-in holds no purchase, so the start's purchase check stores the app as unpaid. */
    @Test
    fun theStartChecksThePurchaseAndStoresItUnpaid() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val file = controller.get().dataStoreFile("talvitra_subscription_purchase.pb")
            for (attempt in 1..100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (file.exists() && file.length() > 0) break
                Thread.sleep(20)
            }
            val stored = SubscriptionPurchase.ADAPTER.decode(file.readBytes())
            assertEquals(SubscriptionPurchase.PurchaseState.UNPURCHASED, stored.purchaseState)
        }
    }

    /** The panels update from database flows off the main thread; waits for them a while. */
    private fun awaitText(view: TextView, expected: String) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (view.text.toString() == expected) return
            Thread.sleep(20)
        }
        assertEquals(expected, view.text.toString())
    }
}
