package recipe

/**
 * Provides recipe search results. The containers hand it out; no screen calls a member of it yet.
 */
class RecipeSearchProvider
