/*
 * Inflates the deletable food chip cell and gets its listener handling from ListenerSupport.
 */
package app.recipes.nutritionfacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.listener.ListenerSupport
import com.talvitra.R

class FoodItemViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<Any>(), FoodItemViewMvc {

    /**
     * Not attached here; the caller adds it to parent.
     */
    override val view: View =
        inflater.inflate(R.layout.cell_food_chip_deletable, parent, false)

}
