/*
 * Gain, Lose and Unchanged carry an amount label and an Evaluation; Undefined carries only an
 * Evaluation.
 */
package app.bodyweight2

sealed interface WeightChange {

    sealed interface LabeledChange : WeightChange {

        val amountLabel: String
    }

    data class Gain(
        override val amountLabel: String,
        val evaluation: Evaluation,
    ) : LabeledChange

    data class Lose(
        override val amountLabel: String,
        val evaluation: Evaluation,
    ) : LabeledChange

    data class Unchanged(
        override val amountLabel: String,
        val evaluation: Evaluation,
    ) : LabeledChange

    /**
     * Not a LabeledChange, so amountLabel is reachable only after checking for the LabeledChange
     * case.
     */
    @JvmInline
    value class Undefined(
        val evaluation: Evaluation,
    ) : WeightChange
}
