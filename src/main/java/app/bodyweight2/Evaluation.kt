/*
 * Closed set of verdicts carried by each WeightChange, including Undefined.
 */
package app.bodyweight2

sealed interface Evaluation {

    data object Positive : Evaluation

    data object Neutral : Evaluation

    data object Negative : Evaluation

    data object Undefined : Evaluation
}
