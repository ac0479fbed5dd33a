package premium

/**
 * Tells the premium status. The containers hand it out; no screen calls a member of it yet.
 */
class PremiumStatusUseCase
