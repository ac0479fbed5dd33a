package app.auth

import kotlinx.serialization.*

@Serializable
data class Introspection(val active: Boolean)
