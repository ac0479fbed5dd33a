/*
 * Wraps the JSON "product" object, which must be present, as Attributes.
 */
package nutrition.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Product(
    @SerialName("product")
    val attributes: Attributes
)
