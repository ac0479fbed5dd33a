/*
 * Stand-in for the camera of the barcode scan screen (CameraX's preview, lens switch, tap to focus
 * and ImageAnalysis), which is a device and can't be had here. It keeps the state the screen sets
 * and hands the frames it is given, while started, to the scan code, e.g.
 * app.fooditem.fetch.FoodItemByBarcodeStreamProvider.analyze.
 */
package camera

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView

class FoodItemSearchComponent(
    private val analyzer: suspend (ImageProxy) -> Unit,
) {
    /** The view the preview would be drawn into; none until the screen attaches one. */
    var previewView: PreviewView? = null
        private set

    /** CameraSelector.LENS_FACING_BACK at first; each switch takes the other lens. */
    var lensFacing: Int = CameraSelector.LENS_FACING_BACK
        private set

    /** The last point the user tapped to focus at, in preview coordinates. */
    var focusPoint: Pair<Float, Float>? = null
        private set

    var isStarted: Boolean = false
        private set

    fun attachPreview(previewView: PreviewView) {
        this.previewView = previewView
    }

    fun switchCamera() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
    }

    fun focusAt(point: Pair<Float, Float>) {
        focusPoint = point
    }

    suspend fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }

    /**
     * Hands [frame] to the analyzer while started; a frame given while stopped is closed unread,
     * as CameraX drops frames when no analysis is bound.
     */
    suspend fun deliverFrame(frame: ImageProxy) {
        if (isStarted) analyzer(frame) else frame.close()
    }
}
