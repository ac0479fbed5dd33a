package app.mellaren.ads

/** The meal-entry screens show the cache ad unit's stream. */
typealias MellaRenAdStreamProvider = cache.CacheAdStreamProvider
