/*
 * Gives typed access to the persisted Fitbit access token. The constructor picks one DataStore
 * from the given provider, and the three methods read, observe and overwrite that single store.
 * fitbitAccessToken is built on the first emission of dataFlow, so both see the same data.
 */
package app.settings

import androidx.datastore.core.DataStore
import app.activities.FitbitAccessToken
import app.activities.InstallationData
import com.squareup.wire.Message as DataStoreType
import arrow.core.Option
import arrow.core.raise.option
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class FitbitAccessTokenSetting(dataStoreProvider: DataStoreProvider) {
    /**
     * Assigned once in init; every method reads or writes through it.
     */
    private val dataStore: DataStore<FitbitAccessToken>

    init {
        // Picks the store matching the setting's type, as DataStoreProvider.provide does
        dataStore = when (val kClass = FitbitAccessToken::class) {
            UserData::class -> dataStoreProvider.userDataStore
            // The subject is always the literal FitbitAccessToken::class, so this is the branch
            // taken, and the unchecked cast after the when turns settingsStore into
            // DataStore<FitbitAccessToken>.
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
            InstallationData::class -> dataStoreProvider.installationStore
            FitbitScopeSelection::class -> dataStoreProvider.fitbitScopeSelectionStore
            else -> throw IllegalArgumentException("${kClass.qualifiedName} is not a supported ${DataStoreType::class.qualifiedName}")
        } as DataStore<FitbitAccessToken>
    }

    // None when the stored token cannot be read or is still the default value
    suspend fun fitbitAccessToken(): Option<FitbitAccessToken> = option {
        // Option.catch turns an exception from reading the first stored value into None, and bind
        // then ends the option block early with that None.
        val data = Option.catch { dataFlow().first() }.bind()
        // ensure compares by equality with a freshly built default token; when they match, the
        // block returns None rather than an empty token.
        ensure(data != FitbitAccessToken())
        data
    }

    /**
     * Emits the current token and each later change; fitbitAccessToken only takes its first value.
     */
    fun dataFlow(): Flow<FitbitAccessToken> = dataStore.data

    /**
     * Replaces the stored value wholesale with the argument, ignoring what was stored before, and
     * returns the value the store holds after the write.
     */
    suspend fun update(fitbitAccessToken: FitbitAccessToken): FitbitAccessToken = dataStore.updateData { fitbitAccessToken }
}
