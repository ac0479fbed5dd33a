package barcodelookup

/**
 * Looks up scanned barcodes through [barcodeScanRepository].
 */
class BarcodeScanService(private val barcodeScanRepository: BarcodeScanRepository)
