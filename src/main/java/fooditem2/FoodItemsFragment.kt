package fooditem2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import com.google.android.material.tabs.TabLayout
import com.talvitra.R

/**
 * The food items' tab host, in front of the search that the diary's Add opens: the search fills it
 * under its tabs, and the search, barcode scan, favourites and product catalogue tabs open their
 * screens through [FoodItemNavigator].
 */
class FoodItemsFragment : BaseFoodScreenFragment(), TabLayout.OnTabSelectedListener {

    private lateinit var foodItemNavigator: FoodItemNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodItemNavigator = screenComponent.foodItemTabsNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_food_items, container, false).also {
            it.findViewById<TabLayout>(R.id.food_items_tabs).addOnTabSelectedListener(this)
        }

    override fun onTabSelected(tab: TabLayout.Tab) = when (tab.position) {
        0 -> foodItemNavigator.navigateToFirst()
        1 -> foodItemNavigator.navigateToSecond()
        2 -> foodItemNavigator.navigateToThird()
        else -> foodItemNavigator.navigateToFourth()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
