package barcodelookup

import app.barcode.ScanBarcodeUseCase
import barcode.BarcodeScanner

/**
 * Scanned barcodes, read through [barcodeScanner] and [scanBarcodeUseCase].
 */
class BarcodeScanRepository(
    private val barcodeScanner: BarcodeScanner,
    private val scanBarcodeUseCase: ScanBarcodeUseCase
)
