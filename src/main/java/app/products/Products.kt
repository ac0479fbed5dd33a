/*
 * Holds a deserialized list of Attributes and acts as that list itself through delegation.
 */
package app.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nutrition.model.Attributes

@Serializable
@SerialName("com.example.networking.openfoodfacts.fulltextsearch.products.Products")
data class Products(
    val products: List<Attributes>
) : List<Attributes> by products
