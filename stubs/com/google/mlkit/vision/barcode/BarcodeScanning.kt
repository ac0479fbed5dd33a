/*
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit is not on the
 * class path). The scanner it gives hands the decoding on to zxing: the frame's luminance is
 * binarised and read with zxing's MultiFormatReader, limited to the formats of the options.
 */
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.common.HybridBinarizer

object BarcodeScanning {

    /** ML Kit's format flags with the zxing format each one stands for. */
    private val formats = mapOf(
        Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
        Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
        Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
        Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
        Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
        Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
        Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
        Barcode.FORMAT_ITF to BarcodeFormat.ITF,
        Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
        Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
        Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E,
        Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
        Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC,
    )

    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = ZxingBarcodeScanner(options)

    private class ZxingBarcodeScanner(options: BarcodeScannerOptions) : BarcodeScanner {
        private val wanted: List<BarcodeFormat> =
            if (options.formats == Barcode.FORMAT_ALL_FORMATS) formats.values.toList()
            else formats.filterKeys { options.formats and it != 0 }.values.toList()

        private val reader = MultiFormatReader().apply {
            setHints(mapOf(
                DecodeHintType.POSSIBLE_FORMATS to wanted,
                DecodeHintType.TRY_HARDER to true,
            ))
        }

        @Volatile
        private var closed = false

        override fun process(image: InputImage): Task<List<Barcode>> {
            val completion = TaskCompletionSource<List<Barcode>>()
            if (closed) {
                completion.setException(IllegalStateException("This detector is already closed!"))
                return completion.task
            }
            try {
                completion.setResult(decode(image))
            } catch (e: Exception) {
                completion.setException(e)
            }
            return completion.task
        }

        /**
         * Reads the frame as it is and, failing that, turned a quarter; zxing reads one code.
         */
        private fun decode(image: InputImage): List<Barcode> = synchronized(reader) {
            val upright = image.luminanceSource
            val sources = if (upright.isRotateSupported) listOf(upright, upright.rotateCounterClockwise()) else listOf(upright)
            for (source in sources) {
                try {
                    val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
                    val flag = formats.entries.firstOrNull { it.value == result.barcodeFormat }?.key
                    return listOf(Barcode(flag ?: Barcode.FORMAT_UNKNOWN, result.text))
                } catch (e: NotFoundException) {
                    // Nothing readable this way round; try the next.
                } finally {
                    reader.reset()
                }
            }
            emptyList()
        }

        override fun close() {
            closed = true
        }
    }
}
