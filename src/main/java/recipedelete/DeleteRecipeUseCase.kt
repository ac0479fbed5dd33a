package recipedelete

/**
 * Deletes a recipe. The containers hand it out; no screen calls a member of it yet.
 */
class DeleteRecipeUseCase
