package weightlog

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of POST body/log/weight.json: the entry that was logged, {"weightLog":{...}}.
 */
@Serializable
data class WeightLogItem(
    @SerialName("weightLog") val entry: WeightLogEntry,
)
