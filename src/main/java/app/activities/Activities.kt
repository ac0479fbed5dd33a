/*
 * Holds a list of Activity2 messages as one proto3 message and converts it to and from the
 * protobuf wire format through ADAPTER. decode reads each field-1 entry through Activity2.ADAPTER
 * and keeps unrecognized tags as raw bytes. The two encode methods write the list and then those
 * bytes back out, and encodedSize reports the same byte count they produce. equals, hashCode and
 * toString all rest on the same two properties, activities and unknownFields.
 */
package app.activities

import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import app.collections.immutableCopy

class Activities(
    activities: List<Activity2> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Activities, Nothing>(ADAPTER, unknownFields) {
    /**
     * Any call throws, so instances can only be made through the constructor or by decoding.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    /**
     * Only this property, not the constructor argument, is read by equals, hashCode, toString and
     * ADAPTER.
     */
    val activities: List<Activity2> = immutableCopy("activities", activities)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Activities) return false
        if (unknownFields != other.unknownFields) return false
        return activities == other.activities
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class's hashCode field, where 0 means not yet computed,
        // so a message whose hash works out to 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + activities.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out, so an empty message prints as Activities{}.
        if (activities.isNotEmpty()) result += """activities=$activities"""
        return result.joinToString(separator = ", ", prefix = "Activities{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Activities> = object : ProtoAdapter<Activities>(
            FieldEncoding.LENGTH_DELIMITED,
            Activities::class,
            "type.googleapis.com/Activities",
            Syntax.PROTO_3,
            null,
            "activity.proto"
        ) {
            // Redaction runs on each nested activity and drops this message's own unknown fields.
            override fun redact(value: Activities): Activities = Activities(activities = value.activities.map(Activity2.ADAPTER::redact), unknownFields = ByteString.EMPTY)
            override fun decode(reader: ProtoReader): Activities {
                val activities = mutableListOf<Activity2>()
                val d = reader.beginMessage()
                while (true) {
                    when (val h = reader.nextTag()) {
                        -1 -> break
                        // Each occurrence of tag 1 appends one decoded Activity2, so entries keep
                        // their wire order.
                        1 -> activities.add(Activity2.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(h)
                    }
                }
                return Activities(
                    activities = activities,
                    unknownFields = reader.endMessageAndGetUnknownFields(d)
                )
            }

            override fun encode(writer: ProtoWriter, value: Activities) {
                Activity2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.activities)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writer: fields are emitted last to first.
            override fun encode(writer: ReverseProtoWriter, value: Activities) {
                writer.writeBytes(value.unknownFields)
                Activity2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.activities)
            }

            override fun encodedSize(value: Activities): Int = value.unknownFields.size + Activity2.ADAPTER.asRepeated().encodedSizeWithTag(1, value.activities)
        }
    }
}
