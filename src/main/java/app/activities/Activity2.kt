/*
 * Models an activity as a proto3 message with an optional nested Name of three language strings
 * and a float rate, and maps both types to and from the protobuf wire format through their ADAPTER
 * objects. Activity2.ADAPTER hands field 1 to Name.ADAPTER for decoding, encoding and sizing, so
 * the two adapters nest the same way the classes do. Both encoders skip fields that hold their
 * default value, and encodedSize applies the same checks so the size it reports matches the bytes
 * written. Tags neither adapter knows are kept as raw unknownFields and written back after the
 * known fields.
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
import app.collections.escapeString

class Activity2(
    val name: Name? = null,
    val kCalPerKgPerMin: Float = 0.0F,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Activity2, Nothing>(ADAPTER, unknownFields) {
    /**
     * Any call throws; build instances through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Activity2) return false
        // Unknown fields count toward equality, so two messages with equal known fields but
        // different retained bytes compare unequal.
        if (unknownFields != other.unknownFields) return false
        if (name != other.name) return false
        if (kCalPerKgPerMin != other.kCalPerKgPerMin) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, and a computed hash of 0 cannot be told apart from
        // one not yet computed, so it is recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (name?.hashCode() ?: 0)
            // Float.hashCode uses the float's bit pattern, so 0.0F and -0.0F hash differently.
            result = result * 37 + kCalPerKgPerMin.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (name != null) result += """name=$name"""
        // Unlike name, the rate is always printed, even when it is 0.0.
        result += """kCalPerKgPerMin=$kCalPerKgPerMin"""
        return result.joinToString(separator = ", ", prefix = "Activity{", postfix = "}")
    }

    /**
     * Holds one display string per language; an absent field decodes as the empty string, and the
     * empty string is never written to the wire.
     */
    class Name(
        val english: String = "",
        val german: String = "",
        val polish: String = "",
        unknownFields: ByteString = ByteString.EMPTY
    ) : Message<Name, Nothing>(ADAPTER, unknownFields) {
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Name) return false
            if (unknownFields != other.unknownFields) return false
            if (english != other.english) return false
            if (german != other.german) return false
            if (polish != other.polish) return false
            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + english.hashCode()
                result = result * 37 + german.hashCode()
                result = result * 37 + polish.hashCode()
                super.hashCode = result
            }
            return result
        }

        override fun toString(): String {
            val result = mutableListOf<String>()
            // Each string goes through escapeString before printing, and all three are printed
            // even when empty.
            result += """english=${escapeString(english)}"""
            result += """german=${escapeString(german)}"""
            result += """polish=${escapeString(polish)}"""
            return result.joinToString(separator = ", ", prefix = "Name{", postfix = "}")
        }

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<Name> = object : ProtoAdapter<Name>(
                FieldEncoding.LENGTH_DELIMITED,
                Name::class,
                "type.googleapis.com/Activity.Name",
                Syntax.PROTO_3,
                null,
                "activity.proto"
            ) {
                // Redaction keeps all three strings and discards only the unknown fields.
                override fun redact(value: Name): Name = Name(english = value.english, german = value.german, polish = value.polish, unknownFields = ByteString.EMPTY)
                override fun decode(reader: ProtoReader): Name {
                    var english: String = ""
                    var german: String = ""
                    var polish: String = ""
                    val d = reader.beginMessage()
                    while (true) {
                        when (val h = reader.nextTag()) {
                            -1 -> break
                            // If tag 1 appears more than once, the later value replaces the
                            // earlier one; the same holds for tags 2 and 3.
                            1 -> english = ProtoAdapter.STRING.decode(reader)
                            2 -> german = ProtoAdapter.STRING.decode(reader)
                            3 -> polish = ProtoAdapter.STRING.decode(reader)
                            else -> reader.readUnknownField(h)
                        }
                    }
                    return Name(
                        english = english,
                        german = german,
                        polish = polish,
                        unknownFields = reader.endMessageAndGetUnknownFields(d)
                    )
                }

                override fun encode(writer: ProtoWriter, value: Name) {
                    // An empty string is skipped, so Name() encodes to no bytes beyond its unknown
                    // fields.
                    if (value.english != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.english)
                    if (value.german != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.german)
                    if (value.polish != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.polish)
                    writer.writeBytes(value.unknownFields)
                }

                // Reverse writer: fields are emitted last to first.
                override fun encode(writer: ReverseProtoWriter, value: Name) {
                    // Unknown fields go in first here so that, once the reverse writer's output is
                    // read front to back, they follow the known fields just as in the forward
                    // encoder.
                    writer.writeBytes(value.unknownFields)
                    if (value.polish != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.polish)
                    if (value.german != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.german)
                    if (value.english != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.english)
                }

                override fun encodedSize(value: Name): Int {
                    // This must count exactly what encode writes; for english = "Run" alone that
                    // is 1 key byte, 1 length byte and 3 content bytes, giving 5.
                    var size = value.unknownFields.size
                    if (value.english != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.english)
                    if (value.german != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.german)
                    if (value.polish != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.polish)
                    return size
                }
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Activity2> = object : ProtoAdapter<Activity2>(
            FieldEncoding.LENGTH_DELIMITED,
            Activity2::class,
            "type.googleapis.com/Activity",
            Syntax.PROTO_3,
            null,
            "activity.proto"
        ) {
            // Only the nested name is redacted, through Name.ADAPTER; the rate is copied and the
            // unknown fields are dropped.
            override fun redact(value: Activity2): Activity2 = Activity2(name = value.name?.let(Name.ADAPTER::redact), kCalPerKgPerMin = value.kCalPerKgPerMin, unknownFields = ByteString.EMPTY)
            override fun decode(reader: ProtoReader): Activity2 {
                var name: Name? = null
                // The rate stays 0.0F when tag 2 is absent, which is also the value the encoders
                // skip, so a zero rate survives a round trip.
                var kCalPerKgPerMin: Float = 0.0F
                val d = reader.beginMessage()
                while (true) {
                    when (val h = reader.nextTag()) {
                        -1 -> break
                        // A repeated tag 1 replaces the previous Name rather than merging into it.
                        1 -> name = Name.ADAPTER.decode(reader)
                        2 -> kCalPerKgPerMin = ProtoAdapter.FLOAT.decode(reader)
                        else -> reader.readUnknownField(h)
                    }
                }
                return Activity2(
                    name = name,
                    kCalPerKgPerMin = kCalPerKgPerMin,
                    unknownFields = reader.endMessageAndGetUnknownFields(d)
                )
            }

            override fun encode(writer: ProtoWriter, value: Activity2) {
                if (value.name != null) Name.ADAPTER.encodeWithTag(writer, 1, value.name)
                // The check uses Float.equals, which compares bit patterns: 0.0F is skipped, but
                // -0.0F is not equal to 0.0F under equals and is written.
                if (!value.kCalPerKgPerMin.equals(0.0F)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.kCalPerKgPerMin)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writer: fields are emitted last to first.
            override fun encode(writer: ReverseProtoWriter, value: Activity2) {
                writer.writeBytes(value.unknownFields)
                // In reverse order the rate is written before the name, so the name ends up ahead
                // of it in the final bytes.
                if (!value.kCalPerKgPerMin.equals(0.0F)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.kCalPerKgPerMin)
                if (value.name != null) Name.ADAPTER.encodeWithTag(writer, 1, value.name)
            }

            override fun encodedSize(value: Activity2): Int {
                var size = value.unknownFields.size
                if (value.name != null) size += Name.ADAPTER.encodedSizeWithTag(1, value.name)
                // A non-default rate adds 5 bytes: one key byte for tag 2 plus a fixed 4-byte
                // float.
                if (!value.kCalPerKgPerMin.equals(0.0F)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.kCalPerKgPerMin)
                return size
            }
        }
    }
}
