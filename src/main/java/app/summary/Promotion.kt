/*
 * A closed two-case flag, so a when expression over it needs no else branch.
 */
package app.summary

sealed interface Promotion {
    data object Promoted : Promotion
    data object Unpromoted : Promotion
}
