package csv

/**
 * Writes rows of comma-separated values (RFC 4180) to an [Appendable], one [write] call per row.
 *
 * A field holding the delimiter, a double quote or a line break is enclosed in double quotes, with
 * each double quote inside it doubled; other fields are written as they are. Each row ends with
 * CRLF.
 */
class CsvWriter private constructor(
    private val delimiter: Char,
    private val output: Appendable,
) {

    /**
     * Appends one row made of [fields], in the order given, and returns this writer so rows can be
     * chained.
     */
    fun write(vararg fields: String): CsvWriter {
        fields.forEachIndexed { index, field ->
            if (index > 0) output.append(delimiter)
            output.append(escape(field))
        }
        output.append(LINE_END)
        return this
    }

    private fun escape(field: String): String =
        if (field.any { it == delimiter || it == QUOTE || it == '\n' || it == '\r' }) {
            QUOTE + field.replace(QUOTE.toString(), "$QUOTE$QUOTE") + QUOTE
        } else {
            field
        }

    /**
     * The format of the rows to come: [delimiter] separates the fields of a row.
     */
    class Format internal constructor(private val delimiter: Char) {
        init {
            require(delimiter != QUOTE && delimiter != '\n' && delimiter != '\r') {
                "'$delimiter' can't separate CSV fields"
            }
        }

        /** A writer that appends its rows to [output]. */
        fun open(output: Appendable): CsvWriter = CsvWriter(delimiter, output)
    }

    companion object {
        private const val QUOTE = '"'
        private const val LINE_END = "\r\n"

        /** The format whose fields are separated by [delimiter]. */
        fun create(delimiter: Char): Format = Format(delimiter)
    }
}
