package premium

/**
 * Provides the premium offer. The containers hand it out; no screen calls a member of it yet.
 */
class PremiumOfferProvider
