/*
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions: the formats a
 * scanner looks for.
 */
package com.google.mlkit.vision.barcode

class BarcodeScannerOptions private constructor(
    /** Barcode.FORMAT_ flags; FORMAT_ALL_FORMATS (0) means every format. */
    val formats: Int,
) {
    class Builder {
        private var formats = Barcode.FORMAT_ALL_FORMATS

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder {
            formats = moreFormats.fold(format) { all, next -> all or next }
            return this
        }

        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}
