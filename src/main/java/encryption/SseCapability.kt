package encryption

import capabilities.Capability

/**
 * Holds no value; only its presence matters.
 */
data object SSECapability : Capability<Unit>
