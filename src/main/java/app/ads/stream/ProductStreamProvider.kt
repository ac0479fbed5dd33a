/*
 * Maps each ad visibility event to a stream item. A visible or invisible ad gives no product; an
 * ad error gives a random product from the cached list. The flow is shared eagerly in the given
 * scope, and the last item is replayed to new collectors.
 */
package app.ads.stream

import ads.stream.AdStreamProvider
import ads2.AdVisibility
import affiliate.model.ProductStreamItem
import arrow.core.None
import arrow.core.Some
import arrow.core.firstOrNone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn

abstract class ProductStreamProvider(
    private val coroutineScope: CoroutineScope,
    private val adStreamProvider: AdStreamProvider,
    private val fetchAndCacheProductsUseCase: FetchAndCacheProductsUseCase
) {

    /**
     * The getter below is read once here, at construction, so one shared flow starts at once in
     * coroutineScope. Each further read of that getter would start another.
     */
    val productStream: Flow<ProductStreamItem> = _productStream

    /**
     * mapLatest cancels a lookup still running when a newer event arrives. distinctUntilChanged
     * drops repeats, so Visible then Invisible emits None only once. conflate lets a slow
     * collector skip past intermediate items.
     */
    private val _productStream: Flow<ProductStreamItem>
        get() = adEvents.mapLatest { resolveEvent(it) }
            .distinctUntilChanged()
            .conflate()
            .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    private val adEvents: Flow<AdVisibility>
        get() = adStreamProvider.adStream

    // Only the error state yields a product.
    private suspend fun resolveEvent(event: AdVisibility): ProductStreamItem =
        when (event) {
            is AdVisibility.Visible -> ProductStreamItem.None
            is AdVisibility.Invisible -> ProductStreamItem.None
            is AdVisibility.Error -> randomProduct()
        }

    /**
     * Shuffles the whole cached list and takes its head. An empty list gives None, and a failed
     * fetch propagates.
     */
    private suspend fun randomProduct(): ProductStreamItem =
        fetchAndCacheProductsUseCase()
            .shuffled()
            .firstOrNone()
            .let { product ->
                when (product) {
                    is None -> ProductStreamItem.None
                    is Some -> ProductStreamItem.Some(product.value)
                }
            }
}
