package premium

/**
 * Provides the selected premium plan. The containers hand it out; no screen calls a member of it yet.
 */
class PremiumSelectionProvider
