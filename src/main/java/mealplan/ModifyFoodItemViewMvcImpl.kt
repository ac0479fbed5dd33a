/*
 * The view is inflated from one layout and holds two RecyclerViews. Both are fed by the generic
 * RowAdapter, which shares one row layout and RowHolder between them. Each adapter is given a
 * function that fills a row and a click callback that forwards the row's item to every registered
 * listener. The bind methods replace an adapter's items and show that list's empty text when it
 * has no rows. The toolbar's navigation click reports onBack.
 */
package mealplan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.food.MealFoodItem
import app.food.portion.AmountHolder
import app.ui.listener.ListenerSupport
import com.talvitra.R

/**
 * Two lists under a toolbar: the food items to choose from (name, calories per 100 g and serving)
 * and the summaries of the amounts already logged (amount and the calories of each macronutrient).
 * A list without rows shows its empty text instead.
 */
class ModifyFoodItemViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<ModifyFoodItemViewMvc.ModifyFoodItemListener>(), ModifyFoodItemViewMvc {

    /**
     * attachToRoot is false, so parent only supplies layout parameters and may be null; whoever
     * shows this view adds it.
     */
    override val view: View = inflater.inflate(R.layout.view_pick_food_item, parent, false)

    /**
     * All four views are looked up once at construction and reused on every bind.
     */
    private val foodItemsList: RecyclerView = findViewById(R.id.pick_food_item_list)
    private val summariesList: RecyclerView = findViewById(R.id.pick_food_item_summaries)
    private val foodItemsEmpty: View = findViewById(R.id.pick_food_item_list_empty)
    private val summariesEmpty: View = findViewById(R.id.pick_food_item_summaries_empty)

    /**
     * Clicks on food item rows go to onFoodItemSelected.
     */
    private val foodItemsAdapter = RowAdapter<MealFoodItem>(::bindFoodItemRow) { foodItem ->
        listeners.forEach { it.onFoodItemSelected(foodItem) }
    }
    /**
     * Clicks on summary rows go to onFoodItemClicked with the AmountHolder shown in that row.
     */
    private val summariesAdapter = RowAdapter<AmountHolder>(::bindSummaryRow) { summary ->
        listeners.forEach { it.onFoodItemClicked(summary) }
    }

    init {
        // The toolbar's navigation (up) button is the only way this view reports onBack.
        findViewById<Toolbar>(R.id.pick_food_item_toolbar).setNavigationOnClickListener {
            listeners.forEach { it.onBack() }
        }
        // Each list gets its own LinearLayoutManager because a RecyclerView rejects a layout
        // manager already attached to another RecyclerView.
        foodItemsList.layoutManager = LinearLayoutManager(context)
        foodItemsList.adapter = foodItemsAdapter
        summariesList.layoutManager = LinearLayoutManager(context)
        summariesList.adapter = summariesAdapter
    }

    override fun bindFoodItemList(foodItems: List<MealFoodItem>) {
        // The empty text shows exactly when the list is empty: with no items it is VISIBLE and the
        // adapter binds zero rows, with any items it is GONE.
        foodItemsEmpty.visibility = if (foodItems.isEmpty()) View.VISIBLE else View.GONE
        foodItemsAdapter.bind(foodItems)
    }

    override fun bindFoodItemSummaries(foodItems: List<AmountHolder>) {
        summariesEmpty.visibility = if (foodItems.isEmpty()) View.VISIBLE else View.GONE
        summariesAdapter.bind(foodItems)
    }

    private fun bindFoodItemRow(row: RowHolder, foodItem: MealFoodItem) {
        row.title.text = foodItem.name
        // The first format argument is the food's calories value and the second its serving's
        // servingSize.
        row.subtitle.text = getString(R.string.pick_food_item_row, foodItem.calories, foodItem.serving.servingSize)
    }

    private fun bindSummaryRow(row: RowHolder, summary: AmountHolder) {
        // The title shows only the numeric amount of the logged portion.
        row.title.text = getString(R.string.pick_food_item_summary_amount, summary.amount.amount)
        // The subtitle shows the protein, carbohydrate and fat calories of the portion, in that
        // order.
        with(summary.macrosCalories) {
            row.subtitle.text = getString(
                R.string.pick_food_item_summary_macros, proteinCalories, carbohydratesCalories, fatsCalories,
            )
        }
    }

    /**
     * Both lists use this holder, so the row layout must contain both the title and the subtitle
     * ids.
     */
    private class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.pick_food_item_row_title)
        val subtitle: TextView = itemView.findViewById(R.id.pick_food_item_row_subtitle)
    }

    /** Rows of one list; a click on a row reports the item it shows. */
    private class RowAdapter<T>(
        private val bindRow: (RowHolder, T) -> Unit,
        private val onClick: (T) -> Unit,
    ) : RecyclerView.Adapter<RowHolder>() {

        /**
         * Replaced as a whole by bind; rows read this list by position.
         */
        private var items: List<T> = emptyList()

        fun bind(items: List<T>) {
            this.items = items
            // Rebinds every visible row with no diffing, so a rebind shows no item animations.
            notifyDataSetChanged()
        }

        /**
         * The viewType is ignored: every row of both lists inflates the same layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
            RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_pick_food_item, parent, false))

        /**
         * The click listener is set again on every bind because holders are recycled. It captures
         * the item now at this position, so a reused row never reports the item it showed before.
         */
        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val item = items[position]
            bindRow(holder, item)
            holder.itemView.setOnClickListener { onClick(item) }
        }

        /**
         * Zero items gives zero rows, and the empty text from the bind methods covers that case.
         */
        override fun getItemCount(): Int = items.size
    }
}
