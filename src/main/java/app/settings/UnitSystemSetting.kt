/*
 * Reads and writes the unit-system setting through one DataStore of UnitSystem, picked when the
 * object is built. unitSystemFlow exposes that store's stream. unitSystem takes a single snapshot
 * of it and returns None for the all-default value or any non-fatal read failure. updateUnitSystem
 * overwrites the stored value.
 */
package app.settings

import androidx.datastore.core.DataStore
import app.activities.FitbitAccessToken
import app.activities.InstallationData
import com.squareup.wire.Message as Storable
import arrow.core.None
import arrow.core.Option
import arrow.core.nonFatalOrThrow
import arrow.core.some
import com.talvitra.ActivityRecordPromotion
import com.talvitra.CaloriesCompensation
import com.talvitra.CameraPermission
import com.talvitra.CsvFormat
import com.talvitra.FitbitPromotion
import com.talvitra.FitbitScopeSelection
import com.talvitra.BribeRexPromotion
import com.talvitra.ServingSize
import com.talvitra.SubscriptionPurchase
import com.talvitra.SubscriptionSelection
import com.talvitra.UnitSystem
import com.talvitra.UserData
import kotlin.reflect.KClass
import java.util.NoSuchElementException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class UnitSystemSetting(
    dataStoreProvider: DataStoreProvider,
) {
    /**
     * Stream of [UnitSystem] updates that can be used to present up to date [UnitSystem] data to the client.
     */
    fun unitSystemFlow(): Flow<UnitSystem> = store.data

    /**
     * Reads the stored [UnitSystem], or [None] if it is still the default value or can't be read.
     */
    suspend fun unitSystem(): Option<UnitSystem> = try {
        // Only the current value is taken. A message equal to UnitSystem(), with every field at
        // its default, counts as never set, so it becomes a NoSuchElementException and ends up as
        // None, the same as a read failure.
        unitSystemFlow()
            .first()
            .takeIf { it != UnitSystem() }
            ?.some()
            ?: throw NoSuchElementException("${UnitSystem::class.simpleName} DEFAULT VALUE NOT DEFINED")
    } catch (error: Throwable) {
        // Errors that Arrow treats as fatal are rethrown here, so only non-fatal ones, including
        // the default-value exception above, turn into None.
        error.nonFatalOrThrow()
        None
    }

    // -- Setters.

    /**
     * Updates the flow of [UnitSystem] data in the store.
     */
    suspend fun updateUnitSystem(unitSystem: UnitSystem) {
        // The transform ignores the current value, so the whole message is replaced rather than
        // merged, and DataStore applies such updates one at a time.
        store.updateData { unitSystem }
    }

    // Picks the provider's store that holds the requested type.
    @Suppress("UNCHECKED_CAST")
    private val store: DataStore<UnitSystem> = when (UnitSystem::class as KClass<*>) {
        // The subject is always UnitSystem::class, so the unitSystemStore branch is the one taken.
        // The cast below is unchecked because the branches hold stores of different types, and
        // this initializer runs once, at construction.
        UserData::class -> dataStoreProvider.userDataStore
        FitbitAccessToken::class -> dataStoreProvider.fitbitAccessTokenStore
        FitbitPromotion::class -> dataStoreProvider.fitbitPromotionStore
        BribeRexPromotion::class -> dataStoreProvider.bribeRexPromotionStore
        ActivityRecordPromotion::class -> dataStoreProvider.activityRecordPromotionStore
        CaloriesCompensation::class -> dataStoreProvider.caloriesCompensationStore
        SubscriptionPurchase::class -> dataStoreProvider.subscriptionPurchaseStore
        SubscriptionSelection::class -> dataStoreProvider.subscriptionSelectionStore
        CsvFormat::class -> dataStoreProvider.csvFormatStore
        CameraPermission::class -> dataStoreProvider.cameraPermissionStore
        ServingSize::class -> dataStoreProvider.servingSizeStore
        UnitSystem::class -> dataStoreProvider.unitSystemStore
        InstallationData::class -> dataStoreProvider.installationDataStore
        FitbitScopeSelection::class -> dataStoreProvider.fitbitScopeSelectionStore
        else -> throw IllegalArgumentException(
            "${UnitSystem::class.simpleName} is not a supported ${Storable::class.simpleName}"
        )
    } as DataStore<UnitSystem>
}
