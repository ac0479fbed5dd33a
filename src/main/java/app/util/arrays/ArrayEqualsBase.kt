package app.util.arrays

/**
 * Empty open class with no members, extended by ArrayEquals.
 */
open class ArrayEqualsBase
