/*
 * Declares an open subclass of Impl with no added members, for extension.
 */
package app.symbol

open class ReferenceImpl : Impl()
