package weightlog

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of GET body/log/weight/date/{date}.json: the day's entries, {"weight":[...]}.
 */
@Serializable
data class WeightLogResponse(
    @SerialName("weight") val entries: List<WeightLogEntry> = emptyList(),
)
