/*
 * Inflates a screen with two lists, meal items and recent items, each paired with its own adapter
 * and empty-state view. The bind methods pick which of a list and its empty view is visible, then
 * pass the items to the adapter. Item clicks arrive from the adapters through their Listener
 * interfaces and are forwarded to every registered FoodItemsView.Listener. A toolbar navigation
 * click becomes onNavigateBack on each listener.
 */
package app.mealplan.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.food.MealFoodItem
import app.food.FoodItem2 as RecentFoodItem
import app.ui.list.FoodItemModifierFactory
import app.ui.listener.ListenerSupport
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope

class FoodItemsViewMvc(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    coroutineScope: CoroutineScope,
    viewMvcFactory: FoodItemModifierFactory,
) : FoodItemsView,
    MealItemsAdapter.Listener,
    RecentItemsAdapter.Listener,
    ListenerSupport<FoodItemsView.Listener>()
{

    /**
     * Kotlin runs property initializers and init blocks top to bottom, so this inflation happens
     * before the toolbar lookup and the init block below.
     */
    override val view: View = inflater.inflate(R.layout.view_food_item_selector, parent, false)

    private val toolbar: Toolbar = findViewById(R.id.toolbar) as Toolbar

    private val mealItemsAdapter = MealItemsAdapter(this, coroutineScope,viewMvcFactory)
    /**
     * Despite its name, this adapter is attached to recentItemsList and is fed by bindRecentItems.
     */
    private val recipeItemsAdapter = RecentItemsAdapter(this, coroutineScope,viewMvcFactory)

    init {
        // Captures this as a named value for the click lambda, which passes it on to
        // onNavigationClick.
        val viewMvc = this
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(viewMvc, view) }
        // mealItemsList and recentItemsList are declared further down but are getters without
        // backing fields, so reading them here is allowed and performs the lookup on the spot.
        mealItemsList.adapter = mealItemsAdapter
        mealItemsList.layoutManager = LinearLayoutManager(context)
        recentItemsList.adapter = recipeItemsAdapter
        recentItemsList.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Every access repeats the lookup and cast; a view of another type under this id makes the
     * cast throw.
     */
    private val recentItemsList: RecyclerView
        get() = findViewById(R.id.recent_items_list) as RecyclerView
    private val recipeEmptyView: View
        get() = findViewById(R.id.recent_empty_view)
    private val mealItemsList: RecyclerView
        get() = findViewById(R.id.meal_items_list) as RecyclerView
    private val mealEmptyView: View
        get() = findViewById(R.id.meal_empty_view)

    private fun showRecentEmptyState() {
        recipeEmptyView.visibility = View.VISIBLE
        recentItemsList.visibility = View.GONE
    }

    private fun showMealEmptyState() {
        mealEmptyView.visibility = View.VISIBLE
        mealItemsList.visibility = View.GONE
    }

    private fun showRecentItems() {
        recipeEmptyView.visibility = View.GONE
        recentItemsList.visibility = View.VISIBLE
    }

    private fun showMealItems() {
        mealEmptyView.visibility = View.GONE
        mealItemsList.visibility = View.VISIBLE
    }

    /**
     * The clicked view argument is unused; only the passed instance's listeners are notified.
     */
    private fun onNavigationClick(
        viewMvcAppMainFragment: FoodItemsViewMvc,
        clickedView: View?
    ) {
        viewMvcAppMainFragment.notifyListeners()
    }

    private fun notifyListeners() {
        listeners.forEach { it.onNavigateBack() }
    }

    /**
     * Visibility is switched before binding, and the adapter still receives the list when it is
     * empty.
     */
    override fun bindRecentItems(recentItems: List<RecentFoodItem>) {
        if (recentItems.isEmpty()) {
            showRecentEmptyState()
        } else {
            showRecentItems()
        }
        recipeItemsAdapter.bindItems(recentItems)
    }

    override fun bindMealItems(mealItems: List<MealFoodItem>) {
        if (mealItems.isEmpty()) {
            showMealEmptyState()
        } else {
            showMealItems()
        }
        mealItemsAdapter.bindItems(mealItems)
    }

    /**
     * Relays an adapter click unchanged to every listener; the same pattern is used for recent
     * items below.
     */
    override fun onMealItemClicked(foodItem: MealFoodItem) {
        listeners.forEach { it.onMealItemClicked(foodItem) }
    }

    override fun onRecentItemClicked(foodItem: RecentFoodItem) {
        listeners.forEach { it.onRecentItemClicked(foodItem) }
    }
}
