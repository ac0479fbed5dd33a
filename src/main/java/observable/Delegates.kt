/*
 * Declares an empty singleton object, Delegates, which has no members.
 */
package observable

object Delegates
