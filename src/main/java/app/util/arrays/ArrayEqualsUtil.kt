package app.util.arrays

/**
 * Final subclass of ArrayEquals that adds no members of its own.
 */
class ArrayEqualsUtil : ArrayEquals()
