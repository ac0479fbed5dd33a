/*
 * Holds a string, and toString returns it unchanged with no extra formatting.
 */
package app.symbol

internal class SymbolName(private val symbol: String) {
    override fun toString(): String {
        return symbol
    }
}
