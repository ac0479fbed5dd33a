/*
 * Turns one camera frame into a flow of barcode values: the delegated ML Kit scanner runs on the
 * default dispatcher and each raw value becomes a FoodItem.Barcode.Dto.
 */
package app.barcode

import androidx.camera.core.ImageProxy
import app.food.FoodItem
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class ScanBarcodeUseCase(
    private val barcodeScannerProvider: BarcodeScannerDelegate,
): AutoCloseable {
    /**
     * Read through the delegate on every access, so the scanner is built on first scan and rebuilt
     * if used after close.
     */
    private val barcodeScanner by barcodeScannerProvider

    suspend operator fun invoke(imageProxy: ImageProxy): Flow<FoodItem.Barcode> =
        withContext(Dispatchers.Default) {
            // A proxy without a backing media image yields an empty flow rather than an error.
            val image = imageProxy.image ?: return@withContext emptyFlow()

            val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            // Barcodes for which rawValue is null are dropped. The flow emits only after the whole
            // frame is processed.
            barcodeScanner.process(inputImage)
                .await()
                .mapNotNull { barcode -> barcode.rawValue }
                .map { value -> FoodItem.Barcode.Dto(value) }
                .asFlow()
        }

    override fun close() {
        barcodeScannerProvider.close()
    }
}
