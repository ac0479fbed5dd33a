/*
 * Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner: the members the app calls.
 */
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

interface BarcodeScanner : AutoCloseable {
    /**
     * The barcodes of the scanner's formats found in [image]; an empty list when there are none.
     * Processing after close fails the task.
     */
    fun process(image: InputImage): Task<List<Barcode>>

    override fun close()
}
