package premium

/**
 * Provides the premium features. The containers hand it out; no screen calls a member of it yet.
 */
class PremiumFeatureProvider
