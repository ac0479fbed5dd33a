/*
 * Wraps an Impl and renders it as Removed[...] around the wrapped value's own text.
 */
package app.symbol

internal class RemovedReference(@JvmField val ref: Impl) {
    override fun toString() = "Removed[$ref]"
}
