/*
 * Maps each settings type to the DataStore that SettingsStores holds for it, so setting classes
 * can get a store either by a named extension property or by type through provide. Both routes
 * read the same SettingsStores properties. The Fitbit token and installation types have no
 * property named after them on SettingsStores, so the extensions here give them such names.
 */
package app.settings

import androidx.datastore.core.DataStore
import app.activities.FitbitAccessToken
import app.activities.InstallationData
import com.talvitra.ActivityRecordPromotion
import com.talvitra.BribeRexPromotion
import com.talvitra.CameraPermission
import com.talvitra.CaloriesCompensation
import com.talvitra.CsvFormat
import com.talvitra.FitbitPromotion
import com.talvitra.FitbitScopeSelection
import com.talvitra.ServingSize
import com.talvitra.SubscriptionPurchase
import com.talvitra.SubscriptionSelection
import com.talvitra.UnitSystem
import com.talvitra.UserData
import kotlin.reflect.KClass
import com.squareup.wire.Message

/** The setting classes take the one set of DataStores under this name. */
typealias DataStoreProvider = SettingsStores

/** The Fitbit token store, which [SettingsStores] names settingsStore. */
val SettingsStores.fitbitAccessTokenStore: DataStore<FitbitAccessToken>
    get() = settingsStore

/** The installation store, which [SettingsStores] names preferencesStore. */
val SettingsStores.installationStore: DataStore<InstallationData>
    get() = preferencesStore

/**
 * A second name for the installation store, reading the same preferencesStore property as
 * installationStore.
 */
val SettingsStores.installationDataStore: DataStore<InstallationData>
    get() = preferencesStore

/**
 * The store that holds [T]. A type no store holds fails with IllegalArgumentException.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> SettingsStores.provide(): DataStore<T> = storeOf(T::class) as DataStore<T>

/**
 * Matches on the exact class, since KClass equality compares classes, so a subclass of a listed
 * type falls to the else branch and throws. A new settings type needs a branch here before provide
 * can reach it.
 */
fun SettingsStores.storeOf(type: KClass<*>): DataStore<*> = when (type) {
    UserData::class -> userDataStore
    // The same property that fitbitAccessTokenStore returns.
    FitbitAccessToken::class -> settingsStore
    FitbitPromotion::class -> fitbitPromotionStore
    BribeRexPromotion::class -> bribeRexPromotionStore
    ActivityRecordPromotion::class -> activityRecordPromotionStore
    CaloriesCompensation::class -> caloriesCompensationStore
    SubscriptionPurchase::class -> subscriptionPurchaseStore
    SubscriptionSelection::class -> subscriptionSelectionStore
    CsvFormat::class -> csvFormatStore
    CameraPermission::class -> cameraPermissionStore
    ServingSize::class -> servingSizeStore
    UnitSystem::class -> unitSystemStore
    // The same property that installationStore and installationDataStore return.
    InstallationData::class -> preferencesStore
    FitbitScopeSelection::class -> fitbitScopeSelectionStore
    else -> throw IllegalArgumentException("${type.simpleName} is not a supported ${Message::class.simpleName}")
}
