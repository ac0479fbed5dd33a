package servingsize

/**
 * How a food item's quantity is entered.
 */
sealed interface ServingSizeState {
    /** The serving size can be adjusted: the form asks for a serving size and servings. */
    data object Serving : ServingSizeState

    /** The serving size is fixed: the form asks for an amount only. */
    data object Amount : ServingSizeState
}
