/*
 * Shows favourites in a RecyclerView backed by a ListAdapter, with an empty view when the list is
 * empty. bindFoodItems submits a list and sets the empty view from it. removeFoodItem builds a new
 * list from the adapter's current one minus every item with the given id and binds that, so
 * removal works on what is shown, not on stored favourites. Rows forward taps and delete clicks to
 * every listener, and FavoriteDiff matches rows by id and redraws those whose contents differ.
 */
package com.talvitra.screens.mellaren.fooditems.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.ListenerSupport
import com.talvitra.R
import kotlin.math.roundToInt
import fooditem.FoodItemIdMacrosCaloriesDto as FoodItem

class FoodItemsViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<FoodItemsViewMvc.CreateRecipeViewListener>(), FoodItemsViewMvc {

    override val view: View = inflater.inflate(R.layout.screen_food_item_favorites, parent, false)
    private val recyclerView: RecyclerView = findViewById(R.id.favoritesRecyclerView)
    private val emptyView: View = findViewById(R.id.favoritesEmptyView)
    private val adapter = FavoritesAdapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun bindFoodItems(foodItems: List<FoodItem>) {
        adapter.submitList(foodItems)
        // Based on the list passed in, not on currentList, which ListAdapter updates only after
        // its diff finishes off the main thread.
        emptyView.isVisible = foodItems.isEmpty()
    }

    override fun removeFoodItem(foodItem: FoodItem) {
        // Example: shown ids [1, 2, 3] and a removal of 2 bind [1, 3]; an id that is not shown
        // leaves the list as it was.
        bindFoodItems(adapter.currentList.filter { it.id != foodItem.id })
    }

    private inner class FavoritesAdapter : ListAdapter<FoodItem, FavoriteViewHolder>(FavoriteDiff) {
        /**
         * Inflated with the parent's context rather than the constructor's inflater.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FavoriteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_food_item_favorite, parent, false)
        )

        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.favoriteNameTextView)
        private val calories: TextView = itemView.findViewById(R.id.favoriteCaloriesTextView)
        private val deleteButton: View = itemView.findViewById(R.id.favoriteDeleteButton)

        fun bind(foodItem: FoodItem) {
            name.text = foodItem.name
            // roundToInt rounds to the nearest whole number, halves up: 52.5 shows 53 and 52.4
            // shows 52.
            calories.text = itemView.context.getString(R.string.favorite_calories, foodItem.calories.roundToInt())
            // Listeners are read at click time, so a listener added after binding still receives
            // the click.
            itemView.setOnClickListener { listeners.forEach { it.onFavoriteClicked(foodItem) } }
            deleteButton.setOnClickListener { listeners.forEach { it.onDeleteFavorite(foodItem) } }
        }
    }

    private object FavoriteDiff : DiffUtil.ItemCallback<FoodItem>() {
        /**
         * Matching by id lets DiffUtil treat an item whose fields changed as one changed row
         * rather than a removal and an insertion; full equality then redraws the row on any field
         * change.
         */
        override fun areItemsTheSame(oldItem: FoodItem, newItem: FoodItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: FoodItem, newItem: FoodItem) = oldItem == newItem
    }
}
