package premium

/**
 * Streams the premium state. The containers hand it out; no screen calls a member of it yet.
 */
class PremiumStateStream
