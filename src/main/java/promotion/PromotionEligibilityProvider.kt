package promotion

/**
 * Tells whether a promotion may be shown. The containers hand it out; no screen calls a member of it yet.
 */
class PromotionEligibilityProvider
