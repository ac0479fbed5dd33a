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
 * Message holding a repeated list of Activity2 entries; unknown fields are kept and written back
 * out, so they survive a decode and encode round trip.
 */
class Activities(
    activities: List<Activity2> = emptyList(),
    unknownFields: h_2 = h_2.e
) : j_2<Activities>(ADAPTER, unknownFields) {
    val activities: List<Activity2> = b_2.a("activities", activities)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Activities) return false
        if (a() != other.a()) return false
        return activities == other.activities
    }

    override fun hashCode(): Int {
        // c caches the hash; 0 means not yet computed, so a hash that really is 0 is recomputed on
        // every call.
        var result = c
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + activities.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out of the text, giving "Activities{}".
        if (activities.isNotEmpty()) result += """activities=$activities"""
        return result.joinToString(separator = ", ", prefix = "Activities{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: l_2<Activities> = object : l_2<Activities>(
            e_2.LENGTH_DELIMITED,
            Activities::class,
            "type.googleapis.com/Activities",
            w_2.PROTO_3,
            null,
            "activity.proto"
        ) {
            override fun d(reader: n_2): Activities {
                val activities = mutableListOf<Activity2>()
                val d = reader.d()
                while (true) {
                    when (val h = reader.h()) {
                        -1 -> break
                        // Each field 1 record appends one entry, so repeated entries keep their
                        // wire order.
                        1 -> activities.add(Activity2.ADAPTER.d(reader))
                        else -> reader.n(h)
                    }
                }
                return Activities(
                    activities = activities,
                    unknownFields = reader.e(d)
                )
            }

            // Unknown fields go after the known ones, mirroring h, which writes them first because
            // it writes backwards.
            override fun g(writer: r_2, value: Activities) {
                Activity2.ADAPTER.a().i(writer, 1, value.activities)
                writer.a(value.a())
            }

            // Reverse writer: fields are emitted last to first.
            override fun h(writer: v_2, value: Activities) {
                writer.i(value.a())
                Activity2.ADAPTER.a().j(writer, 1, value.activities)
            }

            // Must agree with what g and h write, unknown fields included.
            override fun k(value: Activities): Int = value.a().P() + Activity2.ADAPTER.a().l(1, value.activities)
        }
    }
}
