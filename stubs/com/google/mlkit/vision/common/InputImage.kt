/*
 * Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not on the class
 * path): only the members the app calls. It keeps the frame's luminance, which is all the barcode
 * decoding (handed on to zxing, see com.google.mlkit.vision.barcode.BarcodeScanning) reads.
 */
package com.google.mlkit.vision.common

import android.graphics.ImageFormat
import android.media.Image
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource

class InputImage private constructor(
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
    /** The frame's brightness values, row after row, for the decoder. */
    internal val luminanceSource: LuminanceSource,
) {
    companion object {
        /**
         * A camera frame in YUV_420_888 (or another format whose first plane is the luminance, such
         * as NV21 or YV12). [rotationDegrees] is kept as ML Kit keeps it; the decoder also tries
         * the frame turned, so a sideways barcode is read either way.
         */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == ImageFormat.YUV_420_888 || image.format == ImageFormat.NV21 ||
                image.format == ImageFormat.YV12) { "Unsupported image format ${image.format}" }
            require(rotationDegrees in setOf(0, 90, 180, 270)) { "Invalid rotation $rotationDegrees" }
            val plane = image.planes[0]
            val width = image.width
            val height = image.height
            val buffer = plane.buffer.duplicate().apply { rewind() }
            val luminance = ByteArray(width * height)
            for (row in 0 until height) {
                for (column in 0 until width) {
                    luminance[row * width + column] =
                        buffer.get(row * plane.rowStride + column * plane.pixelStride)
                }
            }
            return InputImage(
                width, height, rotationDegrees,
                PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false),
            )
        }
    }
}
