package activities

/**
 * Supplies the user's custom activities. The containers hand it out; no screen calls a member of it yet.
 */
class CustomActivitiesSupplier
