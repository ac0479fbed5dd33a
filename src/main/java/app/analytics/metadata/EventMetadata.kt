/*
 * Analytics event metadata. JvmOverloads lets Java callers omit the custom keys, which default to
 * empty.
 */
package app.analytics.metadata

data class EventMetadata @JvmOverloads constructor(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String> = emptyMap()
)
