/*
 * Lists a meal's food items for the meal plan picker. bindItems passes a new list to ListAdapter,
 * which diffs it against the current one on a background thread with MealItemDiff and rebinds only
 * the changed rows through onBindViewHolder. Each row's holder remembers the item it last bound
 * and, on a click, calls the listener from a coroutine in the given scope.
 */
package app.mealplan.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.food.MealFoodItem
import app.ui.list.FoodItemModifierFactory
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The items of the meal, one row each with the name and the serving with its calories; a tap
 * reports the item of the row.
 */
class MealItemsAdapter(
    private val listener: Listener,
    private val coroutineScope: CoroutineScope,
    private val viewMvcFactory: FoodItemModifierFactory,
) : ListAdapter<MealFoodItem, MealItemsAdapter.MealItemViewHolder>(MealItemDiff) {

    interface Listener {
        fun onMealItemClicked(foodItem: MealFoodItem)
    }

    /**
     * Items are the same when their values are; the serving decides whether a row is redrawn.
     */
    private object MealItemDiff : DiffUtil.ItemCallback<MealFoodItem>() {
        /**
         * No id is compared, so two items with the same name and the same four values are matched
         * as one row even when their servings differ.
         */
        override fun areItemsTheSame(oldItem: MealFoodItem, newItem: MealFoodItem): Boolean =
            oldItem.name == newItem.name && oldItem.calories == newItem.calories &&
                oldItem.protein == newItem.protein && oldItem.carbs == newItem.carbs &&
                oldItem.fats == newItem.fats

        /**
         * Only reached for matched rows, so a changed serving alone rebinds the row in place
         * instead of replacing it.
         */
        override fun areContentsTheSame(oldItem: MealFoodItem, newItem: MealFoodItem): Boolean =
            areItemsTheSame(oldItem, newItem) && oldItem.serving.servingSize == newItem.serving.servingSize
    }

    /**
     * Reports the item bound last, so a recycled row reports its current item.
     */
    inner class MealItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.planFoodItemNameTextView)
        private val detailTextView: TextView = itemView.findViewById(R.id.planFoodItemDetailTextView)
        private lateinit var boundFoodItem: MealFoodItem

        init {
            itemView.setOnClickListener {
                // Copied to a local first, so the coroutine reports the item bound at the time of
                // the click even if the row is rebound before it runs.
                val foodItem = boundFoodItem
                coroutineScope.launch { listener.onMealItemClicked(foodItem) }
            }
        }

        fun bind(foodItem: MealFoodItem) {
            boundFoodItem = foodItem
            val servingSize = foodItem.serving.servingSize
            nameTextView.text = foodItem.name
            // Calories are per 100 g, so the shown amount scales with the serving: 250 calories at
            // a serving of 40 gives 250 × 40 / 100 = 100.
            detailTextView.text = itemView.context.getString(
                R.string.meal_plan_item_serving_food2, servingSize, foodItem.calories * servingSize / 100f,
            )
        }
    }

    fun bindItems(items: List<MealFoodItem>) = submitList(items)

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealItemViewHolder =
        MealItemViewHolder(viewMvcFactory.layoutInflater.inflate(R.layout.row_meal_plan_item_food2, parent, false))

    override fun onBindViewHolder(holder: MealItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
