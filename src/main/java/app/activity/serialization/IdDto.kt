package app.activity.serialization

import app.activity.Activity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as a bare JSON number, since value classes serialize as their wrapped Long.
 */
@Serializable
@SerialName("com.talvitra.activity.serialization.IdDto")
@JvmInline
value class IdDto(override val value: Long) : Activity.ActivityId {

    // Copies the value of any other id implementation.
    constructor(id: Activity.ActivityId) : this(id.value)
}
