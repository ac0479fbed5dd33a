package app.settings

import androidx.datastore.core.Storage
import app.activities.FitbitAccessToken
import app.activities.InstallationData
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

/**
 * Hands [SettingsStores] the storage behind each settings type, one call per type, over the
 * protobuf files of [settingsDataStores].
 *
 * Every call returns a new OkioStorage on the same file. Each store should call its function once
 * and keep the DataStore built from the result, since DataStore allows only one active instance
 * per file in a process.
 */
class DataStoreStorageProvider(private val settingsDataStores: SettingsDataStores) {

    fun activityRecordPromotionStore(): Storage<ActivityRecordPromotion> =
        settingsDataStores.activityRecordPromotionStore

    fun bribeRexPromotionStore(): Storage<BribeRexPromotion> = settingsDataStores.bribeRexPromotionStore

    fun caloriesCompensationStore(): Storage<CaloriesCompensation> = settingsDataStores.caloriesCompensationStore

    fun cameraPermissionStore(): Storage<CameraPermission> = settingsDataStores.cameraPermissionStore

    fun csvFormatStore(): Storage<CsvFormat> = settingsDataStores.csvFormatStore

    fun fitbitAccessTokenStore(): Storage<FitbitAccessToken> = settingsDataStores.fitbitAccessTokenStore

    fun fitbitPromotionStore(): Storage<FitbitPromotion> = settingsDataStores.fitbitPromotionStore

    fun fitbitScopeSelectionStore(): Storage<FitbitScopeSelection> = settingsDataStores.fitbitScopeSelectionStore

    fun installationStore(): Storage<InstallationData> = settingsDataStores.installationStore

    fun servingSizeStore(): Storage<ServingSize> = settingsDataStores.servingSizeStore

    fun subscriptionPurchaseStore(): Storage<SubscriptionPurchase> = settingsDataStores.subscriptionPurchaseStore

    fun subscriptionSelectionStore(): Storage<SubscriptionSelection> = settingsDataStores.subscriptionSelectionStore

    fun unitSystemStore(): Storage<UnitSystem> = settingsDataStores.unitSystemStore

    fun userDataStore(): Storage<UserData> = settingsDataStores.userDataStore
}
