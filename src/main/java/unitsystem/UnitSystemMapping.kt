package unitsystem

import com.talvitra.UnitSystem as UnitSystemProto

/**
 * The exhaustive when stops compiling when the stored enum gains a value, until it is mapped.
 */
internal fun UnitSystemProto.toUnitSystem(): UnitSystem = when (state) {
    UnitSystemProto.State.METRIC_SYSTEM -> UnitSystem.Metric
    UnitSystemProto.State.IMPERIAL_UNITS -> UnitSystem.Imperial
}

internal fun UnitSystem.toUnitSystemProto(): UnitSystemProto = when (this) {
    UnitSystem.Metric -> UnitSystemProto(state = UnitSystemProto.State.METRIC_SYSTEM)
    UnitSystem.Imperial -> UnitSystemProto(state = UnitSystemProto.State.IMPERIAL_UNITS)
}
