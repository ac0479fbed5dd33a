/*
 * Closed two-state flag, Promoted or Unpromoted, for exhaustive when expressions.
 */
package app.macros

public sealed interface PromotionState {

    public data object Promoted : PromotionState

    public data object Unpromoted : PromotionState

}
