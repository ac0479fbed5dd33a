/*
 * Gives access to the stored UserData message through one DataStore picked at construction.
 * userDataFlow exposes the store's stream, updateUserData overwrites it, and userDataOrThrow reads
 * a single snapshot but refuses the all-default message, which stands for data never saved.
 * UserDataOrDefaultProvider builds on userDataFlow and swaps in a default profile instead of
 * failing.
 */
package app.settings

import androidx.datastore.core.DataStore
import app.settings.SettingsStores as DataStoreProvider
import app.activities.FitbitAccessToken
import app.activities.InstallationData
import com.squareup.wire.Message as Storable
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

class UserDataSetting(
    dataStoreProvider: DataStoreProvider,
) {
    /**
     * Stream of [UserData] updates that can be used to present up to date [UserData] data to the client.
     */
    fun userDataFlow(): Flow<UserData> = store.data

    /**
     * Updates the flow of [UserData] data in the store.
     */
    suspend fun updateUserData(userData: UserData) {
        // The whole message is replaced whatever the current value is, and DataStore applies
        // updates one at a time, so a failed write surfaces as an exception from this call.
        store.updateData { userData }
    }

    /**
     * Returns [UserData].
     *
     * @throws [NoSuchElementException]
     */
    suspend fun userDataOrThrow(): UserData = userDataFlow()
        .first()
        .replaceIfDefault()

    /**
     * Returns [UserData] or throws [NoSuchElementException].
     */
    private fun UserData.replaceIfDefault(): UserData {
        // A message equal to UserData() has every field at its default, so the read is treated as
        // missing and throws instead of returning it.
        val isDefault = this == UserData()
        return if (isDefault) {
            throw NoSuchElementException("${UserData::class.simpleName} DEFAULT VALUE NOT DEFINED")
        } else {
            this
        }
    }

    // Picks the provider's store that holds the requested type.
    @Suppress("UNCHECKED_CAST")
    private val store: DataStore<UserData> = when (UserData::class as KClass<*>) {
        // The subject is always UserData::class, so this first branch is the one taken, and the
        // store's type matches the unchecked cast below.
        UserData::class -> dataStoreProvider.userDataStore
        FitbitAccessToken::class -> dataStoreProvider.settingsStore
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
        InstallationData::class -> dataStoreProvider.preferencesStore
        FitbitScopeSelection::class -> dataStoreProvider.fitbitScopeSelectionStore
        else -> throw IllegalArgumentException(
            "${UserData::class.simpleName} is not a supported ${Storable::class.simpleName}"
        )
    } as DataStore<UserData>
}
