package recipeshare

/**
 * Imports a shared recipe. The containers hand it out; no screen calls a member of it yet.
 */
class RecipeImportUseCase
