package recipeshare

/**
 * Provides a recipe's share link. The containers hand it out; no screen calls a member of it yet.
 */
class RecipeShareLinkProvider
