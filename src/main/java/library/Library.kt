package library

import common.result.LocalizedText

/**
 * An open-source library the app is built with, as listed on the libraries screen. A field that
 * is not known reads as a failure.
 */
interface Library {
    val name: LocalizedText<String>
    val description: LocalizedText<String>
    val organization: LocalizedText<String>
    val developers: List<String>
    val licenses: List<LibraryLicense>

    /**
     * A licence the library is published under: its name, the address of its text, and its terms.
     */
    interface LibraryLicense {
        val url: LocalizedText<String>
        val name: LocalizedText<String>
        val terms: LocalizedText<String>
    }
}
