/*
 * Helpers for the dashboard tests. onDashboard runs a block on a started MainActivity and closes
 * it afterwards, while click and text reach views by id. logOats stores a food item, then logs 50
 * g of it on the selected day through the activity component's use case.
 */
package com.talvitra.goal

import android.view.View
import android.widget.TextView
import app.food.FoodItem
import app.food.FoodItemIdAmount
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.TalvitraApplication
import fooditem.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/** Starts the app on the diary dashboard. */
internal fun onDashboard(block: (MainActivity) -> Unit) =
    Robolectric.buildActivity(MainActivity::class.java).setup().use { block(it.get()) }

internal fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

/**
 * Yields an empty string when the view or its text is missing, so await conditions compare without
 * null checks.
 */
internal fun MainActivity.text(id: Int): String = findViewById<TextView>(id)?.text?.toString().orEmpty()

/**
 * Casts the application to TalvitraApplication, so it only works where that class is the app's
 * application.
 */
internal val MainActivity.appContainer get() = (application as TalvitraApplication).appContainer

/** Logs 50 g of oats (380 kcal, 13 g protein, 60 g carbs, 7 g fats a 100 g) on the selected day: 190 kcal. */
internal fun MainActivity.logOats(name: String = "Oats") = runBlocking {
    val oats = FoodItem.create(name, calories = 380f, protein = 13f, carbs = 60f, fats = 7f)
    // The returned row id is wrapped as IdDto below, so the logged amount points to the stored
    // item.
    val id = activityComponent.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(oats))
    // The object takes every FoodItem field from oats by delegation and adds only the id and the
    // 50 g amount; getOrThrow turns a failed log into a test failure.
    activityComponent.createMellaRenUseCase()(object : FoodItemIdAmount, FoodItem by oats {
        override val id: FoodItem.FoodItemId = FoodItemDto.IdDto(id)
        override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
    }).getOrThrow()
}
