package com.talvitra

import ql.h_2
import xh.d_2
import xh.e_2
import xh.j_2
import xh.l_2
import xh.n_2
import xh.r_2
import xh.v_2
import xh.w_2
import xh.y_2

class ServingSize(
  val state: State = ServingSize.State.NOT_ADJUSTABLE,
  unknownFields: h_2 = h_2.e
) : j_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ServingSize) return false
    if (a() != other.a()) return false
    return state == other.state
  }

  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = a().hashCode()
      // Enum hashCode is identity-based, so this hash can differ between runs and must not be
      // stored.
      result = result * 37 + state.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """state=$state"""
    return result.joinToString(prefix = "ServingSize{", separator = ", ", postfix = "}")
  }

  enum class State(
    override val value: Int
  ) : y_2 {
    NOT_ADJUSTABLE(0),
    ADJUSTABLE(1);

    companion object {
      @JvmField
      val ADAPTER: l_2<State> = object : d_2<State>(
        State::class, 
        w_2.PROTO_3,
        ServingSize.State.NOT_ADJUSTABLE
      ) {
        override fun w(value: Int): State? = State.fromValue(value)
      }

      /**
       * Any value other than 0 or 1, such as 2, returns null rather than a State.
       */
      @JvmStatic
      fun fromValue(value: Int): ServingSize.State? = when (value) {
        0 -> NOT_ADJUSTABLE
        1 -> ADJUSTABLE
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: l_2<ServingSize> = object : l_2<ServingSize>(
      e_2.LENGTH_DELIMITED, 
      ServingSize::class, 
      "type.googleapis.com/ServingSize", 
      w_2.PROTO_3, 
      null, 
      "serving_size.proto"
    ) {
      override fun d(reader: n_2): ServingSize {
        var state: State = ServingSize.State.NOT_ADJUSTABLE
        val unknownFields = reader.d()
        while (true) {
          val tag = reader.h()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              state = State.ADAPTER.d(reader)
            } catch (e: l_2.b_2) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.a(tag, e_2.VARINT, e.a.toLong())
            }
            else -> reader.n(tag)
          }
        }
        return ServingSize(
          state = state,
          unknownFields = reader.e(unknownFields)
        )
      }

      override fun g(writer: r_2, value: ServingSize) {
        // NOT_ADJUSTABLE is 0, the default, and is skipped; a missing field 1 reads back as
        // NOT_ADJUSTABLE, so nothing is lost.
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) State.ADAPTER.i(writer, 1, value.state)
        writer.a(value.a())
      }

      // a() goes out before field 1 here, the reverse of g; keep both methods writing the same
      // fields under the same default check.
      override fun h(writer: v_2, value: ServingSize) {
        writer.i(value.a())
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) State.ADAPTER.j(writer, 1, value.state)
      }

      override fun k(value: ServingSize): Int {
        var size = value.a().P()
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) size += State.ADAPTER.l(1, value.state)
        return size
      }
    }
  }
}
