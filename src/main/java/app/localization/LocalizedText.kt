package app.localization

/**
 * A value ready to be shown as it is: its texts are already in the user's language, or are the
 * user's own input (a recipe name), so nothing is looked up again when it is displayed.
 */
interface LocalizedText<out T> {
    val value: T

    @JvmInline
    private value class Dto<out T>(override val value: T) : LocalizedText<T>

    companion object {
        fun <T> of(value: T): LocalizedText<T> = Dto(value)
    }
}

/**
 * Wraps [value] as displayable text, for example a recipe read from the database.
 */
fun <T> localizedTextOf(value: T): LocalizedText<T> = LocalizedText.of(value)
