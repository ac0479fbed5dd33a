package app.websocket

import app.capability.Capability

/**
 * Unit type argument: this capability carries no associated value, only its identity.
 */
internal data object WebSocketCapability : Capability<Unit>
