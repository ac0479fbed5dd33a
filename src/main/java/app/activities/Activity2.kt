package app.activities

import ql.h_2
import xh.e_2
import xh.j_2
import xh.l_2
import xh.n_2
import xh.r_2
import xh.v_2
import xh.w_2
import app.collections.b_2

/**
 * Message with an optional name and a float rate; a null name or a rate of 0.0F is the proto3
 * default and is not encoded.
 */
class Activity2(
    val name: Name? = null,
    val kCalPerKgPerMin: Float = 0.0F,
    unknownFields: h_2 = h_2.e
) : j_2<Activity2>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Activity2) return false
        // Unknown fields count toward equality, so two messages with the same known fields can
        // still differ.
        if (a() != other.a()) return false
        if (name != other.name) return false
        // Compared with IEEE rules here: NaN never matches itself and -0.0F equals 0.0F.
        if (kCalPerKgPerMin != other.kCalPerKgPerMin) return false
        return true
    }

    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + (name?.hashCode() ?: 0)
            result = result * 37 + kCalPerKgPerMin.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (name != null) result += """name=$name"""
        result += """kCalPerKgPerMin=$kCalPerKgPerMin"""
        // Printed as Activity, the message name in the type URL, not the Kotlin class name.
        return result.joinToString(separator = ", ", prefix = "Activity{", postfix = "}")
    }

    /**
     * Localized names; an empty string is the default for each and is left off the wire.
     */
    class Name(
        val english: String = "",
        val german: String = "",
        val polish: String = "",
        unknownFields: h_2 = h_2.e
    ) : j_2<Name>(ADAPTER, unknownFields) {
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Name) return false
            if (a() != other.a()) return false
            if (english != other.english) return false
            if (german != other.german) return false
            if (polish != other.polish) return false
            return true
        }

        override fun hashCode(): Int {
            var result = c
            if (result == 0) {
                result = a().hashCode()
                result = result * 37 + english.hashCode()
                result = result * 37 + german.hashCode()
                result = result * 37 + polish.hashCode()
                c = result
            }
            return result
        }

        override fun toString(): String {
            val result = mutableListOf<String>()
            result += """english=${b_2.b(english)}"""
            result += """german=${b_2.b(german)}"""
            result += """polish=${b_2.b(polish)}"""
            return result.joinToString(separator = ", ", prefix = "Name{", postfix = "}")
        }

        companion object {
            @JvmField
            val ADAPTER: l_2<Name> = object : l_2<Name>(
                e_2.LENGTH_DELIMITED,
                Name::class,
                "type.googleapis.com/Activity.Name",
                w_2.PROTO_3,
                null,
                "activity.proto"
            ) {
                override fun d(reader: n_2): Name {
                    var english: String = ""
                    var german: String = ""
                    var polish: String = ""
                    val d = reader.d()
                    while (true) {
                        when (val h = reader.h()) {
                            -1 -> break
                            // A repeated tag overwrites the earlier value, so the last one read
                            // wins.
                            1 -> english = l_2.J.d(reader)
                            2 -> german = l_2.J.d(reader)
                            3 -> polish = l_2.J.d(reader)
                            else -> reader.n(h)
                        }
                    }
                    return Name(
                        english = english,
                        german = german,
                        polish = polish,
                        unknownFields = reader.e(d)
                    )
                }

                override fun g(writer: r_2, value: Name) {
                    // Empty strings are skipped, so they decode back to the "" defaults.
                    if (value.english != "") l_2.J.i(writer, 1, value.english)
                    if (value.german != "") l_2.J.i(writer, 2, value.german)
                    if (value.polish != "") l_2.J.i(writer, 3, value.polish)
                    writer.a(value.a())
                }

                // Reverse writer: fields are emitted last to first.
                override fun h(writer: v_2, value: Name) {
                    writer.i(value.a())
                    if (value.polish != "") l_2.J.j(writer, 3, value.polish)
                    if (value.german != "") l_2.J.j(writer, 2, value.german)
                    if (value.english != "") l_2.J.j(writer, 1, value.english)
                }

                // Must skip exactly the fields g and h skip, or the length prefix will not match
                // the bytes written.
                override fun k(value: Name): Int {
                    var size = value.a().P()
                    if (value.english != "") size += l_2.J.l(1, value.english)
                    if (value.german != "") size += l_2.J.l(2, value.german)
                    if (value.polish != "") size += l_2.J.l(3, value.polish)
                    return size
                }
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: l_2<Activity2> = object : l_2<Activity2>(
            e_2.LENGTH_DELIMITED,
            Activity2::class,
            "type.googleapis.com/Activity",
            w_2.PROTO_3,
            null,
            "activity.proto"
        ) {
            override fun d(reader: n_2): Activity2 {
                var name: Name? = null
                var kCalPerKgPerMin: Float = 0.0F
                val d = reader.d()
                while (true) {
                    when (val h = reader.h()) {
                        -1 -> break
                        // A second field 1 replaces the earlier name rather than merging into it.
                        1 -> name = Name.ADAPTER.d(reader)
                        2 -> kCalPerKgPerMin = l_2.E.d(reader)
                        else -> reader.n(h)
                    }
                }
                return Activity2(
                    name = name,
                    kCalPerKgPerMin = kCalPerKgPerMin,
                    unknownFields = reader.e(d)
                )
            }

            override fun g(writer: r_2, value: Activity2) {
                if (value.name != null) Name.ADAPTER.i(writer, 1, value.name)
                // equals takes a boxed argument, so only positive 0.0F is omitted; -0.0F and NaN
                // are still written.
                if (!value.kCalPerKgPerMin.equals(0.0F)) l_2.E.i(writer, 2, value.kCalPerKgPerMin)
                writer.a(value.a())
            }

            // Reverse writer: fields are emitted last to first.
            override fun h(writer: v_2, value: Activity2) {
                // Unknown fields are written first because this writer runs backwards, which
                // places them last in the output.
                writer.i(value.a())
                if (!value.kCalPerKgPerMin.equals(0.0F)) l_2.E.j(writer, 2, value.kCalPerKgPerMin)
                if (value.name != null) Name.ADAPTER.j(writer, 1, value.name)
            }

            override fun k(value: Activity2): Int {
                var size = value.a().P()
                if (value.name != null) size += Name.ADAPTER.l(1, value.name)
                if (!value.kCalPerKgPerMin.equals(0.0F)) size += l_2.E.l(2, value.kCalPerKgPerMin)
                return size
            }
        }
    }
}
