/*
 * A closed two-state marker, so a when needs only the Promoted and Unpromoted branches.
 */
package app.auth.model

sealed interface Promotion {

    data object Promoted : Promotion

    data object Unpromoted : Promotion
}
