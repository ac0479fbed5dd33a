/*
 * Lets a Float property be stored as a list of activity-distance entries, reading only the total
 * entry and writing a single total entry back.
 */
package activity2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Maps a list of per-activity distances to the distance of its "total" entry.
class DistanceSerializer : KSerializer<Float> {
    @Serializable
    @SerialName("com.example.networking.fitbit.activity.DistanceSerializer.Distance")
    data class Distance(val activity: String, val distance: Float)

    private val serializer = ListSerializer(Distance.serializer())

    override val descriptor: SerialDescriptor = serializer.descriptor

    override fun serialize(encoder: Encoder, value: Float) =
        serializer.serialize(encoder, listOf(Distance("total", value)))

    /**
     * Picks the first entry named total, so any later duplicates are ignored and a list without
     * one throws NoSuchElementException.
     */
    override fun deserialize(decoder: Decoder): Float =
        serializer.deserialize(decoder).first { it.activity == "total" }.distance
}
