/*
 * Stand-in for the camera (CameraX's ImageAnalysis frames), which is a device and can't be had
 * here: a frame handed in as a grey image becomes the androidx.camera.core.ImageProxy the scan code
 * (app.barcode.ScanBarcodeUseCase) takes, with a YUV_420_888 android.media.Image behind it whose
 * luminance plane holds the grey values and whose chroma planes are neutral.
 */
package stubs.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer

class FrameImageProxy(
    private val width: Int,
    private val height: Int,
    /** Grey values (0 black, 255 white), row after row, width * height of them. */
    luminance: ByteArray,
    private val rotationDegrees: Int = 0,
    private val timestamp: Long = System.nanoTime(),
) : ImageProxy {

    private class Plane(
        private val buffer: ByteBuffer,
        private val rowStride: Int,
        private val pixelStride: Int,
    ) : ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = buffer
    }

    private val planes: Array<ImageProxy.PlaneProxy> = run {
        require(luminance.size == width * height) { "Expected ${width * height} values" }
        val chromaWidth = (width + 1) / 2
        val chroma = ByteArray(chromaWidth * ((height + 1) / 2)) { 128.toByte() }
        arrayOf(
            Plane(ByteBuffer.wrap(luminance.copyOf()), width, 1),
            Plane(ByteBuffer.wrap(chroma.copyOf()), chromaWidth, 1),
            Plane(ByteBuffer.wrap(chroma), chromaWidth, 1),
        )
    }

    private var cropRect = Rect(0, 0, width, height)
    private var closed = false

    private val image = object : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = this@FrameImageProxy.width
        override fun getHeight() = this@FrameImageProxy.height
        override fun getTimestamp() = this@FrameImageProxy.timestamp
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = this@FrameImageProxy.planes.map { proxy ->
            object : Image.Plane() {
                override fun getRowStride() = proxy.rowStride
                override fun getPixelStride() = proxy.pixelStride
                override fun getBuffer(): ByteBuffer = proxy.buffer
            }
        }.toTypedArray()
        override fun close() = this@FrameImageProxy.close()
    }

    private val imageInfo = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp() = this@FrameImageProxy.timestamp
        override fun getRotationDegrees() = this@FrameImageProxy.rotationDegrees
        override fun populateExifData(exifBuilder: ExifData.Builder) {
            exifBuilder.setOrientationDegrees(rotationDegrees)
        }
    }

    override fun close() {
        closed = true
    }

    override fun getCropRect(): Rect = cropRect
    override fun setCropRect(rect: Rect?) {
        cropRect = rect ?: Rect(0, 0, width, height)
    }
    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getHeight() = height
    override fun getWidth() = width
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes
    override fun getImageInfo(): ImageInfo = imageInfo

    /** Null once closed, as a closed camera frame has no image. */
    override fun getImage(): Image? = if (closed) null else image
}
