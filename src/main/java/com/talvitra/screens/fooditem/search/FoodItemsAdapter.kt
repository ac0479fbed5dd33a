/*
 * Holds the scan results as a list of Either values, a Left for a barcode with no food item and a
 * Right for a found item, and renders both in one row layout. submitFoodItemResult puts a new
 * result first after dropping any earlier result with the same key, then redraws everything. Keys
 * are built from the barcode, or from an item's name and four nutrient values, so two items equal
 * in all five fields count as one. Row taps and buttons report to the Listener, and the add click
 * is launched on the given coroutineScope.
 */
package com.talvitra.screens.fooditem.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import app.ui.list.FoodItemModifierFactory
import arrow.core.Either
import barcode.ScanResult
import com.talvitra.R
import details.FoodItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The scan results of the barcode screen, newest first: a found item with its calories and add
 * and details buttons, or an unknown barcode that can be tapped to create its food item. A result
 * that is already listed moves to the top instead of standing twice.
 */
class FoodItemsAdapter(
    private val listener: Listener,
    private val coroutineScope: CoroutineScope,
    private val viewMvcFactory: FoodItemModifierFactory,
) : RecyclerView.Adapter<FoodItemsAdapter.ResultViewHolder>() {

    interface Listener {
        fun onBarcodeClicked(barcode: ScanResult.Barcode)
        fun onFoodItemClicked(foodItem: FoodItem)
        fun onFoodItemAddClicked(foodItem: FoodItem)
        fun onFoodItemDataClicked(foodItem: FoodItemDetails)
    }

    /**
     * Replaced, never changed in place, and only by submitFoodItemResult on the main thread.
     */
    private var results: List<Either<ScanResult.Barcode, FoodItem>> = emptyList()

    /**
     * Example: a scanned barcode 12345 gives barcode:12345; the barcode: and item: prefixes keep a
     * barcode key from ever equalling an item key.
     */
    private fun Either<ScanResult.Barcode, FoodItem>.key(): String = fold(
        { barcode -> "barcode:${barcode.barcode}" },
        { item -> "item:${item.name}|${item.calories}|${item.protein}|${item.carbs}|${item.fats}" },
    )

    /**
     * Runs on the main thread, where the list and the notifications must change together.
     */
    suspend fun submitFoodItemResult(foodItemResult: Either<ScanResult.Barcode, FoodItem>) =
        withContext(Dispatchers.Main) {
            val key = foodItemResult.key()
            // Example: with results [A, B, C] and a new B, filterNot leaves [A, C] and the list
            // becomes [B, A, C]; an unseen D gives [D, A, B, C].
            results = listOf(foodItemResult) + results.filterNot { it.key() == key }
            // The whole list is redrawn, since moving an item to the top shifts every position
            // above its old place.
            notifyDataSetChanged()
        }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.scanResultTitleTextView)
        private val subtitleTextView: TextView = itemView.findViewById(R.id.scanResultSubtitleTextView)
        private val addButton: View = itemView.findViewById(R.id.scanResultAddButton)
        private val detailsButton: View = itemView.findViewById(R.id.scanResultDetailsButton)

        /**
         * Sets every text, visibility and click listener on each bind, because holders are reused
         * for rows of either kind.
         */
        fun bind(result: Either<ScanResult.Barcode, FoodItem>) {
            val context = itemView.context
            when (result) {
                is Either.Left -> {
                    val barcode = result.value
                    titleTextView.text = context.getString(R.string.unknown_barcode_title, barcode.barcode)
                    subtitleTextView.text = context.getString(R.string.unknown_barcode_subtitle)
                    // A reused holder may last have shown a found item, so both buttons are hidden
                    // explicitly.
                    addButton.isVisible = false
                    detailsButton.isVisible = false
                    itemView.setOnClickListener { listener.onBarcodeClicked(barcode) }
                }

                is Either.Right -> {
                    val foodItem = result.value
                    titleTextView.text = foodItem.name
                    // The calories value is formatted into the string resource as it is; no
                    // scaling happens here.
                    subtitleTextView.text = context.getString(R.string.food_item_calories_per_100g, foodItem.calories)
                    addButton.isVisible = true
                    // Details are offered only for an item that comes with its macro calories.
                    detailsButton.isVisible = foodItem is FoodItemDetails
                    itemView.setOnClickListener { listener.onFoodItemClicked(foodItem) }
                    addButton.setOnClickListener {
                        // Launched on coroutineScope rather than called inline, so the callback
                        // runs after the click handler returns, on that scope's dispatcher.
                        coroutineScope.launch { listener.onFoodItemAddClicked(foodItem) }
                    }
                    detailsButton.setOnClickListener {
                        // Checked again so foodItem is smart-cast to FoodItemDetails inside the
                        // lambda.
                        if (foodItem is FoodItemDetails) listener.onFoodItemDataClicked(foodItem)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(viewMvcFactory.layoutInflater.inflate(R.layout.row_scan_result_food, parent, false))

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(results[position])
    }

    override fun getItemCount(): Int = results.size
}
