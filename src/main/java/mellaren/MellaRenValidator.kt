package mellaren

/**
 * Validates meal entries. The containers hand it out; no screen calls a member of it yet.
 */
class MellaRenValidator
