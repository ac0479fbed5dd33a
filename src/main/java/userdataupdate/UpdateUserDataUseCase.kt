package userdataupdate

/**
 * Updates the user data. The containers hand it out; no screen calls a member of it yet.
 */
class UpdateUserDataUseCase
