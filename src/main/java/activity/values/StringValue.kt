/*
 * Sealed family of inline classes, each wrapping a single String exposed as value.
 */
package activity.values

sealed interface StringValue {

    val value: String

    @JvmInline
    value class BodyWeight(override val value: String) : StringValue

    @JvmInline
    value class ActivityDaySummary(override val value: String) : StringValue

    @JvmInline
    value class MellaRen(override val value: String) : StringValue
}
