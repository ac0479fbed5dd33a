/*
 * Holds a product's JSON name, serving size (decoded through GramsSerializer) and nutrients; each
 * is nullable, so absent keys decode to null.
 */
package nutrition.model

import app.food.grams.GramsSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Attributes(
    @SerialName("product_name")
    val productName: String? = null,
    @SerialName("serving_size")
    @Serializable(with = GramsSerializer::class)
    val servingSize: Float? = null,
    @SerialName("nutriments")
    val nutrients: Nutrients? = null,
)
