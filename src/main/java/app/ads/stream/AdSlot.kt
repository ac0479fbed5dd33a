package app.ads.stream

import affiliate.model.ProductStreamItem
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import product.food.ProductFoodViewHolder

/**
 * A screen's ad slot (`list_item_product_food`): the affiliate product the ad stream falls back to
 * when the ad fails, else nothing.
 */
fun Flow<ProductStreamItem>.showInAdSlot(slot: View, owner: LifecycleOwner) {
    val holder = ProductFoodViewHolder(slot)
    onEach { item ->
        if (item is ProductStreamItem.Some) holder.showProductFoodItem(item.product)
        holder.view.isVisible = item is ProductStreamItem.Some
    }.launchIn(owner.lifecycleScope)
}
