/*
 * Builds one file-backed Storage per settings message for the app's DataStores. Each store getter
 * pairs an OkioStorage on the system file system with a serializer from SettingsStores and a read*
 * function that turns a named file from Context.dataStoreFile into an Okio Path. Every property is
 * a getter, so the file, the path and the storage are all recomputed on each access rather than
 * cached. The file name is the only link between a store and its saved bytes on disk.
 */
package app.settings

import android.content.Context
import androidx.datastore.core.Storage
import androidx.datastore.core.okio.OkioStorage
import androidx.datastore.dataStoreFile
import app.activities.FitbitAccessToken
import app.activities.InstallationData
import app.settings.SettingsStores as DataStoreProvider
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
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath
import java.io.File

/**
 * Keeps only the Context, which every file getter needs to resolve its path under the app's
 * DataStore directory.
 */
class SettingsDataStores(private val context: Context) {
    /**
     * dataStoreFile resolves the name inside the datastore folder of the app's files directory;
     * renaming any of these strings makes its store read a different file, so earlier saved values
     * are no longer found.
     */
    private val activityRecordPromotionFile: File
        get() = context.dataStoreFile("talvitra_activity_record_promotion.pb")

    private val caloriesCompensationFile: File
        get() = context.dataStoreFile("talvitra_calories_compensation.pb")

    private val cameraPermissionFile: File
        get() = context.dataStoreFile("talvitra_camera_permission.pb")

    private val csvFormatFile: File
        get() = context.dataStoreFile("talvitra_csv_format.pb")

    private val fitbitAccessTokenFile: File
        get() = context.dataStoreFile("talvitra_fitbit_access_token.pb")

    private val fitbitPromotionFile: File
        get() = context.dataStoreFile("talvitra_fitbit_promotion.pb")

    private val fitbitScopeSelectionFile: File
        get() = context.dataStoreFile("talvitra_fitbit_scope_selection.pb")

    private val installationFile: File
        get() = context.dataStoreFile("talvitra_installation.pb")

    /**
     * The file name here differs from the property name; the string, not the property, decides
     * which saved bytes this store reads.
     */
    private val bribeRexPromotionFile: File
        get() = context.dataStoreFile("talvitra_nutrition_limit_promotion.pb")

    private val servingSizeFile: File
        get() = context.dataStoreFile("talvitra_serving_size.pb")

    private val subscriptionPurchaseFile: File
        get() = context.dataStoreFile("talvitra_subscription_purchase.pb")

    private val subscriptionSelectionFile: File
        get() = context.dataStoreFile("talvitra_subscription_selection.pb")

    private val unitSystemFile: File
        get() = context.dataStoreFile("talvitra_unit_system.pb")

    private val userDataFile: File
        get() = context.dataStoreFile("talvitra_user_data.pb")

    /**
     * Each read* function only converts its File to an Okio Path; it is passed as producePath, so
     * the storage resolves the path when it first needs it, not when the getter runs.
     */
    private fun readActivityRecordPromotion(): Path = activityRecordPromotionFile.toOkioPath()

    private fun readCaloriesCompensation(): Path = caloriesCompensationFile.toOkioPath()

    private fun readCameraPermission(): Path = cameraPermissionFile.toOkioPath()

    private fun readCsvFormat(): Path = csvFormatFile.toOkioPath()

    private fun readFitbitAccessToken(): Path = fitbitAccessTokenFile.toOkioPath()

    private fun readFitbitPromotion(): Path = fitbitPromotionFile.toOkioPath()

    private fun readFitbitScopeSelection(): Path = fitbitScopeSelectionFile.toOkioPath()

    private fun readInstallation(): Path = installationFile.toOkioPath()

    private fun readBribeRexPromotion(): Path = bribeRexPromotionFile.toOkioPath()

    private fun readServingSize(): Path = servingSizeFile.toOkioPath()

    private fun readSubscriptionPurchase(): Path = subscriptionPurchaseFile.toOkioPath()

    private fun readSubscriptionSelection(): Path = subscriptionSelectionFile.toOkioPath()

    private fun readUnitSystem(): Path = unitSystemFile.toOkioPath()

    private fun readUserData(): Path = userDataFile.toOkioPath()

    /**
     * Each access builds a new OkioStorage, so two reads of this property give two distinct
     * storage objects for the same file.
     */
    val activityRecordPromotionStore: Storage<ActivityRecordPromotion>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.ActivityRecordPromotionSerializer,
            producePath = ::readActivityRecordPromotion,
        )

    val caloriesCompensationStore: Storage<CaloriesCompensation>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.CaloriesCompensationSerializer,
            producePath = ::readCaloriesCompensation,
        )

    val cameraPermissionStore: Storage<CameraPermission>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.CameraPermissionSerializer,
            producePath = ::readCameraPermission,
        )

    val csvFormatStore: Storage<CsvFormat>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.CsvFormatSerializer,
            producePath = ::readCsvFormat,
        )

    /**
     * The FitbitAccessToken store uses SettingsSerializer rather than a serializer named after its
     * type; that object defines how the token file's bytes are decoded and what value a missing
     * file yields.
     */
    val fitbitAccessTokenStore: Storage<FitbitAccessToken>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.SettingsSerializer,
            producePath = ::readFitbitAccessToken,
        )

    val fitbitPromotionStore: Storage<FitbitPromotion>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.FitbitPromotionSerializer,
            producePath = ::readFitbitPromotion,
        )

    val fitbitScopeSelectionStore: Storage<FitbitScopeSelection>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.FitbitScopeSelectionSerializer,
            producePath = ::readFitbitScopeSelection,
        )

    /**
     * InstallationData uses PreferencesSerializer with the talvitra_installation.pb file; changing
     * either would change how or where existing installation data is read.
     */
    val installationStore: Storage<InstallationData>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.PreferencesSerializer,
            producePath = ::readInstallation,
        )

    /**
     * Reads through readBribeRexPromotion, so this store lives in the nutrition-limit file named
     * above.
     */
    val bribeRexPromotionStore: Storage<BribeRexPromotion>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.BribeRexPromotionSerializer,
            producePath = ::readBribeRexPromotion,
        )

    val servingSizeStore: Storage<ServingSize>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.ServingSizeSerializer,
            producePath = ::readServingSize,
        )

    val subscriptionPurchaseStore: Storage<SubscriptionPurchase>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.SubscriptionPurchaseSerializer,
            producePath = ::readSubscriptionPurchase,
        )

    val subscriptionSelectionStore: Storage<SubscriptionSelection>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.SubscriptionSelectionSerializer,
            producePath = ::readSubscriptionSelection,
        )

    val unitSystemStore: Storage<UnitSystem>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.UnitSystemSerializer,
            producePath = ::readUnitSystem,
        )

    /**
     * As with the others, FileSystem.SYSTEM means the bytes go straight to the device's real file
     * system at the path from readUserData.
     */
    val userDataStore: Storage<UserData>
        get() = OkioStorage(
            fileSystem = FileSystem.SYSTEM,
            serializer = DataStoreProvider.UserDataSerializer,
            producePath = ::readUserData,
        )
}
