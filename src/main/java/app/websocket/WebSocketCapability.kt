/*
 * Declares a Ktor client engine capability key that carries Unit as its configuration.
 */
package app.websocket

import io.ktor.client.engine.HttpClientEngineCapability as Capability

internal data object WebSocketCapability : Capability<Unit>
