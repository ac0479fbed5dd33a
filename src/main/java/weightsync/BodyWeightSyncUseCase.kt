package weightsync

/**
 * Syncs body weights. The containers hand it out; no screen calls a member of it yet.
 */
class BodyWeightSyncUseCase
