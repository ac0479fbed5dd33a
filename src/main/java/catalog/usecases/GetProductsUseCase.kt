package catalog.usecases

import android.content.Context
import catalog.source.ProductSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import model.Product
import product.ProductSchema
import product.ProductSchemaAdapter

/**
 * Reads the products of one catalog, with their titles in the device language. Blocks while the
 * resource is read, so callers run it off the main thread. A malformed catalog throws Gson's
 * JsonParseException.
 */
class GetProductsUseCase(
    private val context: Context,
) {
    private val gson = Gson()
    private val schemaListType = object : TypeToken<List<ProductSchema>>() {}.type

    operator fun invoke(source: ProductSource): List<Product> =
        context.resources.openRawResource(source.resource).bufferedReader().use { reader ->
            // A catalog holding only "null" parses to null, which is read as an empty catalog.
            gson.fromJson<List<ProductSchema>?>(reader, schemaListType).orEmpty()
        }.map(::ProductSchemaAdapter)
}
