/*
 * Client engine capability marker for server-sent events, with Unit as its configuration.
 */
package encryption

import io.ktor.client.engine.HttpClientEngineCapability as Capability

data object SSECapability : Capability<Unit>
