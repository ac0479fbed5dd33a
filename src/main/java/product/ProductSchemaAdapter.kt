/*
 * Wraps a ProductSchema so the title comes from the translation for the default locale's language.
 * Image, nutritional values and store pass through unchanged.
 */
package product

import model.Product
import java.util.Locale

data class ProductSchemaAdapter(private val product: ProductSchema) : Product {
    override val title: String get() = product.resolve()
    override val image: Product.Image get() = product.image
    override val nutritionalValues: Product.NutritionalValues? get() = product.nutritionalValues
    override val store: Product.Store get() = product.store

    private companion object {
        // Picks the title translation for the default locale's language, falling back to English.
        private fun ProductSchema.resolve(): String {
            // Compares ISO three-letter codes, so a German default locale gives "deu" and the
            // German title, while French falls back to English. An empty translation is returned
            // as is, without falling back to product_title.
            return when(Locale.getDefault().isO3Language) {
                Locale.GERMAN.isO3Language -> titleTranslationsSchema.germanSchema
                Locale.ENGLISH.isO3Language -> titleTranslationsSchema.englishSchema
                else -> titleTranslationsSchema.englishSchema
            }
        }
    }
}
