/*
 * Marks a food item view that accepts listeners of any type.
 */
package app.recipes.nutritionfacts

import app.ui.listener.Listenable

interface FoodItemViewMvc : Listenable<Any>
