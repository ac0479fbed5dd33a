/*
 * Re-exposes ProductStreamProvider as an ads view model, passing the coroutine scope, ad stream
 * provider and fetch-and-cache use case straight through.
 */
package ads

import ads.stream.AdStreamProvider
import app.ads.stream.FetchAndCacheProductsUseCase
import app.ads.stream.ProductStreamProvider
import kotlinx.coroutines.CoroutineScope

class AdStreamViewModel(
    coroutineScope: CoroutineScope,
    adStreamProvider: AdStreamProvider,
    fetchAndCacheProductsUseCase: FetchAndCacheProductsUseCase
) : ProductStreamProvider(
    coroutineScope,
    adStreamProvider,
    fetchAndCacheProductsUseCase
)
