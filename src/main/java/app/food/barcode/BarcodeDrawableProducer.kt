/*
 * Turns a barcode's text into a QR-code drawable for display. produce() switches to the Default
 * dispatcher and encodes the text into a square bit matrix sized by the barcode_size dimension.
 * Each module becomes a green or transparent ARGB pixel, and the resulting bitmap is wrapped in a
 * BitmapDrawable. Any failure along that path is logged and answered with the broken-image
 * drawable instead.
 */
package app.food.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.talvitra.R
import app.food.FoodItem.Barcode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

internal class BarcodeDrawableProducer(
    private val logger: Logger,
    private val context: Context
) {

    private val barcodeWriter = QRCodeWriter()
    /**
     * Resolved once at construction into pixels for the context's density, and used as both width
     * and height of the code.
     */
    private val barcodeSizePx = context.getPixelSize(R.dimen.barcode_size)

    suspend fun produce(barcode: Barcode): Drawable? = withContext(Dispatchers.Default) {
        runCatching {
            val bitMatrix = barcodeWriter.encode(
                barcode.barcode,
                BarcodeFormat.QR_CODE,
                barcodeSizePx,
                barcodeSizePx
            )

            val pixels = bitMatrix.toPixels()

            val bitmap = Bitmap.createBitmap(pixels, barcodeSizePx, barcodeSizePx, Bitmap.Config.ARGB_8888)
            BitmapDrawable(context.resources, bitmap)
        }.getOrElse { throwable ->
            logger.log(throwable = throwable)
            getDefaultDrawable()
        }
    }

    /**
     * Flattens the matrix row by row (y outer, x inner), so pixel y*width+x is module (x, y),
     * which is the order createBitmap reads with a stride equal to width; a 2x2 matrix yields
     * (0,0),(1,0),(0,1),(1,1).
     */
    private fun BitMatrix.toPixels(): IntArray {
        val pixels = mutableListOf<Int>()
        for (y in 0 until height) {
            for (x in 0 until width) {
                val color = if (get(x, y)) {
                    foregroundColor
                } else {
                    backgroundColor
                }
                pixels += color
            }
        }
        return pixels.toIntArray()
    }

    private fun getDefaultDrawable(): Drawable? {
        return getDrawable(R.drawable.ic_broken_image)
    }

    private fun getDrawable(drawableRes: Int): Drawable? {
        return ContextCompat.getDrawable(context, drawableRes)
    }

    private fun getColor(colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes);
    }

    private val backgroundColor get() = Color.TRANSPARENT
    private val foregroundColor get() = getColor(R.color.green)

    private fun Context.getPixelSize(@DimenRes pixels: Int) = resources.getDimensionPixelSize(pixels)
}
