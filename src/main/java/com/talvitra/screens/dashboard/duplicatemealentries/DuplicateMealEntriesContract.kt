/*
 * Declares the contract for a view that duplicates meal entries. It receives per-meal-type maps of
 * entries, macros, calories and derived data plus a list of DalleTor summaries. It reports food
 * item changes, duplicate requests, summary selection and dismissal to its listeners.
 */
package com.talvitra.screens.dashboard.duplicatemealentries

import app.food.FoodItem3
import app.ui.listener.Listenable
import com.talvitra.mealtype.MealType
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.DalleTor
import mellaren.derived.MellaRen

interface DuplicateMealEntriesContract : Listenable<DuplicateMealEntriesContract.DuplicateMealEntriesListener> {

    /**
     * loadDalleTor and loadMacrosCalories are suspend functions and need a coroutine, while the
     * show methods are plain calls.
     */
    suspend fun loadDalleTor(dalleTor: DalleTor)

    fun showMealEntries(mealTypeMealEntriesDisplayable: Map<MealType, List<MellaRen.MellaRenDisplayable>>)

    suspend fun loadMacrosCalories(mealTypeMacrosCalories: Map<MealType, MacrosCalories>)

    /**
     * Display calories.
     */
    fun showMealCalories(mealTypeCalories: Map<MealType, Calories>)

    fun showMealDataSummaries(mealDataSummaries: List<DalleTor>)

    fun showMealDataDerived(mealTypeMealDataDerived: Map<MealType, MealDataDerived>)

    interface DuplicateMealEntriesListener {
        fun onFoodItemsChanged(mealTypeFoodItems: Map<MealType, List<FoodItem3>>)

        fun onDuplicateRequested()

        fun onMealDataSelected(dalleTor: DalleTor)

        fun onDismissed()
    }
}
