package app.ui.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.food.NutritionalFoodItem
import app.food.items.SearchFoodItem
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The found food items of the search screen, one row each with the name, the calories and macros
 * per 100 g and an add button. A tap on a stored item (one with an id, as the favourites are) is
 * reported as a favourite selection; any other tap as a plain selection.
 */
class FoodItemsAdapter(
    private val listener: Listener,
    private val coroutineScope: CoroutineScope,
    private val viewMvcFactory: FoodItemModifierFactory,
) : ListAdapter<SearchFoodItem, FoodItemsAdapter.FoodItemViewHolder>(FoodItemDiff) {

    interface Listener {
        fun onFoodItemSelected(foodItem: SearchFoodItem)
        fun onFavoriteFoodItemSelected(foodItem: SearchFoodItem)
        fun onFoodItemAdded(foodItem: SearchFoodItem)
    }

    /**
     * Items are the same when all five values are; the macro calories decide whether a row is
     * redrawn.
     */
    private object FoodItemDiff : DiffUtil.ItemCallback<SearchFoodItem>() {
        override fun areItemsTheSame(oldItem: SearchFoodItem, newItem: SearchFoodItem): Boolean =
            oldItem.name == newItem.name && oldItem.calories == newItem.calories &&
                oldItem.protein == newItem.protein && oldItem.carbs == newItem.carbs &&
                oldItem.fats == newItem.fats

        override fun areContentsTheSame(oldItem: SearchFoodItem, newItem: SearchFoodItem): Boolean =
            areItemsTheSame(oldItem, newItem) && oldItem.macrosCalories == newItem.macrosCalories
    }

    /**
     * Reports the item bound last, so a recycled row reports its current item.
     */
    inner class FoodItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.foodItemNameTextView)
        private val caloriesTextView: TextView = itemView.findViewById(R.id.foodItemCaloriesTextView)
        private val macrosTextView: TextView = itemView.findViewById(R.id.foodItemMacrosTextView)
        private val addButton: View = itemView.findViewById(R.id.addFoodItemButton)
        private lateinit var boundFoodItem: SearchFoodItem

        init {
            itemView.setOnClickListener { notifySelected(boundFoodItem) }
            // Adding may store the item, so the listener is called from the adapter's scope.
            addButton.setOnClickListener {
                val foodItem = boundFoodItem
                coroutineScope.launch { listener.onFoodItemAdded(foodItem) }
            }
        }

        fun bind(foodItem: SearchFoodItem) {
            boundFoodItem = foodItem
            val context = itemView.context
            nameTextView.text = foodItem.name
            caloriesTextView.text = context.getString(R.string.food_item_calories_per_100g, foodItem.calories)
            macrosTextView.text = context.getString(
                R.string.food_item_macros_per_100g, foodItem.protein, foodItem.carbs, foodItem.fats,
            )
        }
    }

    private fun notifySelected(foodItem: SearchFoodItem) {
        if (foodItem is NutritionalFoodItem) listener.onFavoriteFoodItemSelected(foodItem)
        else listener.onFoodItemSelected(foodItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodItemViewHolder =
        FoodItemViewHolder(viewMvcFactory.layoutInflater.inflate(R.layout.row_food_item_search, parent, false))

    override fun onBindViewHolder(holder: FoodItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
