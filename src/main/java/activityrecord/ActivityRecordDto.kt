/*
 * Serializable record pairing an activity duration with a local date that implements
 * ActivityRecord, so it can stand in wherever that interface is read. The second constructor turns
 * any ActivityRecord into this form.
 */
package activityrecord

import activity.ActivityDurationDto
import app.summary.ActivityRecord
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.aggregateddata.activityrecord.ActivityRecordDto")
internal data class ActivityRecordDto(
    @SerialName("activity_duration")
    override val activityDuration: ActivityDurationDto,
    @SerialName("local_date")
    override val localDate: LocalDate,
) : ActivityRecord {

    /**
     * Wraps the source duration in a new ActivityDurationDto so the nested value is serializable
     * too, and passes the date through unchanged.
     */
    constructor(activityRecord: ActivityRecord) : this(
        activityDuration = ActivityDurationDto(activityRecord.activityDuration),
        localDate = activityRecord.localDate,
    )
}
