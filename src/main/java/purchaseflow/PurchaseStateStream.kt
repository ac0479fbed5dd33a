package purchaseflow

/**
 * Streams the purchase state. The containers hand it out; no screen calls a member of it yet.
 */
class PurchaseStateStream
