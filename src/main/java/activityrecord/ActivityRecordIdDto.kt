package activityrecord

import app.summary.ActivityRecord.ActivityRecordId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id of an activity record as a navigation argument; encoded as a bare JSON number.
 */
@Serializable
@SerialName("com.talvitra.activityrecord.ActivityRecordIdDto")
@JvmInline
value class ActivityRecordIdDto(override val value: Long) : ActivityRecordId {

    // Copies the value of any other id implementation.
    constructor(id: ActivityRecordId) : this(id.value)
}
