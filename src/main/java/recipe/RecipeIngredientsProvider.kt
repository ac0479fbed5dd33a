package recipe

/**
 * Provides a recipe's ingredients. The containers hand it out; no screen calls a member of it yet.
 */
class RecipeIngredientsProvider
