package barcode

/**
 * The activity's barcode scanner over its scanning client.
 */
class BarcodeScanner(private val client: com.google.mlkit.vision.barcode.BarcodeScanner)
