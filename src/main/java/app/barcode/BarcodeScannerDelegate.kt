/*
 * Lazily creates one ML Kit barcode scanner, configured for a fixed set of formats, and hands it
 * out as a read-only property delegate for ScanBarcodeUseCase; close releases it.
 */
package app.barcode

import arrow.core.Option
import arrow.core.none
import arrow.core.some
import arrow.core.Some
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BarcodeScannerDelegate : AutoCloseable,
    ReadOnlyProperty<ScanBarcodeUseCase, BarcodeScanner> {

    /**
     * Holds the scanner once built; it is none both before first access and after close, so the
     * next read after close builds a fresh client.
     */
    private var client: Option<BarcodeScanner> = none()

    override fun getValue(
        thisRef: ScanBarcodeUseCase,
        property: KProperty<*>
    ): BarcodeScanner {
        return when (val value = client) {
            is Some<BarcodeScanner> -> value.value
            else -> {
                // Runs only when no scanner is cached; the options are built anew on each such
                // miss.
                val options =
                    BarcodeScannerOptions.Builder()
                        // ML Kit barcode format flags
                        .setBarcodeFormats(
                            32,
                            64,
                            512,
                            1024,
                        )
                        .build()

                val scanner: BarcodeScanner = BarcodeScanning.getClient(options)
                client = scanner.some()
                scanner
            }
        }
    }

    override fun close() {
        (client as? Some<BarcodeScanner>)?.let {
            it.value.close()
            client = none()
        }
    }
}
