/*
 * Closed set of three singleton languages, so a when over them is exhaustive.
 */
package app.locale

sealed interface Language {

    data object English : Language

    data object German : Language

    data object Polish : Language
}
