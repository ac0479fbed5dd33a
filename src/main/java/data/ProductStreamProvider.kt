package data

import app.ads.stream.FetchAndCacheProductsUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import model.Product

/**
 * The affiliate product catalogue for the products screen: the products of every catalogue
 * source whose nutritional values are known, in source order. The catalogue is read once and
 * cached by [fetchAndCacheProductsUseCase].
 */
class ProductStreamProvider(
    private val fetchAndCacheProductsUseCase: FetchAndCacheProductsUseCase,
) {
    fun observeProducts(): Flow<List<Product>> = flow {
        emit(fetchAndCacheProductsUseCase().map { it.product })
    }
}
