package amount

/**
 * What a screen hands on to the snackbar after an amount was saved: the message to show.
 */
class AmountData private constructor(val message: String) {

    class Builder {
        private var message: String = ""

        fun message(message: String): Builder = apply { this.message = message }

        fun build(): AmountData = AmountData(message)
    }
}
