package values

/**
 * A CSV document ready to be written to the file the user picked.
 */
sealed interface CsvFile {
    /** The whole text of the document, header row included. */
    @JvmInline
    value class Content(val value: String) : CsvFile
}
