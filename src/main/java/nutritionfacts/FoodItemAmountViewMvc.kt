/*
 * A view contract that adds nothing beyond being Listenable with listeners of type Any.
 */
package nutritionfacts

import app.ui.listener.Listenable

interface FoodItemAmountViewMvc: Listenable<Any>
