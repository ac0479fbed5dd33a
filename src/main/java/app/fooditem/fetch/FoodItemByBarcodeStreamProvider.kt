package app.fooditem.fetch

import androidx.camera.core.ImageProxy
import app.barcode.ScanBarcodeUseCase
import app.food.FoodItem
import app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase
import arrow.core.Either
import details.FoodItemDetails
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

/**
 * Scans the camera frames it is given for barcodes and looks each new barcode up. A found item
 * comes out as Right, an unknown barcode as Left holding the barcode.
 */
class FoodItemByBarcodeStreamProvider(
    private val scanBarcodeUseCase: ScanBarcodeUseCase,
    private val fetchFoodItemByBarcodeUseCase: FetchFoodItemByBarcodeUseCase,
) {

    private val fetchStateFlow = MutableStateFlow<FetchState>(FetchState.Completed)

    /**
     * Keeps the latest barcode only; a scan never waits for a slow lookup.
     */
    private val scannedBarcodes = MutableSharedFlow<FoodItem.Barcode>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Scans one camera frame and closes it, so the camera can deliver the next one. Every barcode
     * found in the frame is passed on.
     */
    suspend fun analyze(imageProxy: ImageProxy) {
        imageProxy.use { frame ->
            scanBarcodeUseCase(frame).collect { barcode -> scannedBarcodes.emit(barcode) }
        }
    }

    /**
     * The same barcode seen in consecutive frames is looked up once. mapLatest cancels a lookup
     * when another barcode arrives, so Completed follows only the latest one.
     */
    fun barcodeFoodItemStream(): Flow<Either<FoodItem.Barcode, FoodItemDetails>> = scannedBarcodes
        .distinctUntilChanged { old, new -> old.barcode == new.barcode }
        .onEach { fetchStateFlow.value = FetchState.Started }
        .mapLatest { barcode -> fetchFoodItemByBarcodeUseCase(barcode) }
        .onEach { fetchStateFlow.value = FetchState.Completed }

    /**
     * Read-only view of the lookup state.
     */
    fun fetchStateStream(): Flow<FetchState> = fetchStateFlow.asStateFlow()
}
