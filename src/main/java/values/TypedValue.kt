/*
 * Distinguishes string values by their kind under one sealed type.
 */
package values

sealed interface TypedValue {

    @JvmInline
    value class MellaRen(override val value: String) : TypedValue

    @JvmInline
    value class ActivityDaySummary(override val value: String) : TypedValue

    @JvmInline
    value class BodyWeight(override val value: String) : TypedValue

    /**
     * Each variant exposes its wrapped string through this property.
     */
    val value: String
}
