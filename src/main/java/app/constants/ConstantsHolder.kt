/*
 * Exposes a fixed set of integer ids through the companion object.
 */
package app.constants

class ConstantsHolder {

    companion object {

        private val ids = setOf(7, 20)

        private val version = 1

        fun getIds(): Set<Int> {
            return ids
        }
    }
}
