/*
 * Wraps a serving size for serialization; as a value class it encodes as the bare Float, not an
 * object.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
value class ServingDto(
    override val servingSize: Float,
) : FoodItem.Serving {

    constructor(serving: FoodItem.Serving) : this(
        servingSize = serving.servingSize
    )

}
