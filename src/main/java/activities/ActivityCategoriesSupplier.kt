package activities

/**
 * Supplies the activity catalogue's categories. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityCategoriesSupplier
