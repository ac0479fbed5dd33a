package weightlog

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the Fitbit weight log, e.g.
 * {"logId":1553067494000,"weight":72.5,"date":"2019-03-01","time":"07:38:14","source":"API"}.
 */
@Serializable
data class WeightLogEntry(
    @SerialName("logId") val logId: Long,
    @SerialName("weight") val weight: Float,
    @SerialName("date") val date: LocalDate,
)
