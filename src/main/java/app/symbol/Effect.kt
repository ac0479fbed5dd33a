/*
 * Declares an abstract transform: subclasses map any affected value to some result.
 */
package app.symbol

abstract class Effect {
    abstract fun applyTo(affected: Any): Any
}
