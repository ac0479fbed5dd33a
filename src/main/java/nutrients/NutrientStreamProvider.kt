package nutrients

/**
 * Streams nutrients. The containers hand it out; no screen calls a member of it yet.
 */
class NutrientStreamProvider
