package app.activity.serialization

import app.activity.Activity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * As a serializable value class, it is encoded as a bare float, not an object.
 */
@Serializable
@SerialName("com.talvitra.activity.serialization.CalKgMinDto")
@JvmInline
value class CalKgMinDto(override val value: Float) : Activity.CalorieRate {

    // Copies the value of any other rate implementation.
    constructor(calKgMin: Activity.CalorieRate) : this(calKgMin.value)
}
