package app.mealplan.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem2 as RecentFoodItem
import app.ui.list.FoodItemModifierFactory
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The food items used recently, one row each with the name and the calories per 100 g; a tap
 * reports the item of the row.
 */
class RecentItemsAdapter(
    private val listener: Listener,
    private val coroutineScope: CoroutineScope,
    private val viewMvcFactory: FoodItemModifierFactory,
) : ListAdapter<RecentFoodItem, RecentItemsAdapter.RecentItemViewHolder>(RecentItemDiff) {

    interface Listener {
        fun onRecentItemClicked(foodItem: RecentFoodItem)
    }

    /**
     * Stored items are the same when their ids are; their values decide whether a row is redrawn.
     */
    private object RecentItemDiff : DiffUtil.ItemCallback<RecentFoodItem>() {
        override fun areItemsTheSame(oldItem: RecentFoodItem, newItem: RecentFoodItem): Boolean =
            oldItem.id.value == newItem.id.value

        override fun areContentsTheSame(oldItem: RecentFoodItem, newItem: RecentFoodItem): Boolean =
            oldItem.name == newItem.name && oldItem.calories == newItem.calories &&
                oldItem.protein == newItem.protein && oldItem.carbs == newItem.carbs &&
                oldItem.fats == newItem.fats
    }

    /**
     * Reports the item bound last, so a recycled row reports its current item.
     */
    inner class RecentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.planFoodItemNameTextView)
        private val detailTextView: TextView = itemView.findViewById(R.id.planFoodItemDetailTextView)
        private lateinit var boundFoodItem: RecentFoodItem

        init {
            itemView.setOnClickListener {
                val foodItem = boundFoodItem
                coroutineScope.launch { listener.onRecentItemClicked(foodItem) }
            }
        }

        fun bind(foodItem: RecentFoodItem) {
            boundFoodItem = foodItem
            nameTextView.text = foodItem.name
            detailTextView.text = itemView.context.getString(R.string.meal_plan_item_calories_food2, foodItem.calories)
        }
    }

    fun bindItems(items: List<RecentFoodItem>) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentItemViewHolder =
        RecentItemViewHolder(viewMvcFactory.layoutInflater.inflate(R.layout.row_meal_plan_item_food2, parent, false))

    override fun onBindViewHolder(holder: RecentItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
