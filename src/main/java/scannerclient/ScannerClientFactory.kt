package scannerclient

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning

/**
 * Creates the barcode scanning client, reading every format.
 */
class ScannerClientFactory {
    fun create(): BarcodeScanner = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().build())
}
