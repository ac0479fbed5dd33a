/*
 * Closed choice between comma and semicolon separators.
 */
package values

sealed interface Separator {
    data object Comma : Separator
    data object Semicolon : Separator
}
