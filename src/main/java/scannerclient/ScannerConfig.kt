package scannerclient

/**
 * Configures the barcode scanner client. The containers hand it out; no screen calls a member of it yet.
 */
class ScannerConfig
