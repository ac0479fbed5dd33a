/*
 * Builds one Jetpack DataStore for each of fourteen Wire protobuf message types, and defines a
 * matching Okio serializer object for each type. Each store property is created when
 * SettingsStores is constructed, in declaration order. Each one passes DataStoreFactory.create a
 * Storage fetched from the injected provider. A when on the type's class literal picks which
 * provider method is called. Each serializer decodes and encodes through the type's Wire ADAPTER,
 * returns a fresh all-default message as its default, and turns read IOExceptions into
 * CorruptionException. The class holds no state beyond the store properties, and these share only
 * the provider passed in.
 */
package app.settings

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Storage
import androidx.datastore.core.okio.OkioSerializer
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
import java.io.IOException
import kotlin.reflect.KClass
import okio.BufferedSink
import okio.BufferedSource
import com.squareup.wire.Message

// Each store picks the provider's storage that matches its type.
class SettingsStores(dataStoreStorageProvider: DataStoreStorageProvider) {

    /**
     * Created eagerly during construction. DataStoreFactory.create gets only a storage, so no
     * corruption handler, migrations or scope are passed here and the library defaults apply. The
     * library reads the file only when the store's data is first collected or updated. The result
     * of the when is cast to Storage<UserData>. That cast is unchecked because the type argument
     * is erased, so only the Storage interface is checked at runtime. A storage of some other
     * message type would not fail here but later, when bytes are read or written.
     */
    val userDataStore: DataStore<UserData> = DataStoreFactory.create(
        when (UserData::class as KClass<*>) {
            // The subject is widened to KClass<*> so it can be compared with class literals of
            // other types. It equals UserData::class, so this first branch is taken and
            // userDataStore() is the only provider method called for this property.
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${UserData::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<UserData>
    )

    /**
     * Stateless singleton that converts UserData to and from bytes for an Okio-based storage. Both
     * methods are suspend only to match the interface. They run the Wire adapter synchronously on
     * the given source or sink and never suspend themselves.
     */
    object UserDataSerializer : OkioSerializer<UserData> {
        override val defaultValue: UserData
            get() {
                // The getter builds a new UserData() on every access, so each field takes its
                // constructor default. Wire messages compare by value, so all such instances are
                // equal to one another.
                return UserData()
            }

        // Only IOException is turned into a CorruptionException. DataStore's corruption handler, when one
        // is set, acts only on that type. Any other exception reaches callers of the store's data
        // unchanged.
        override suspend fun readFrom(source: BufferedSource): UserData {
            // The try wraps only the decode. A truncated or malformed file makes the Wire adapter
            // throw an IOException, for example EOFException or ProtocolException, and that
            // exception is caught below.
            try {
                // The adapter reads the source until it is exhausted. A zero-length file is not an
                // error: it decodes to a UserData with every field at its default. Field numbers
                // the schema does not know are kept in unknownFields instead of being rejected.
                return UserData.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a file cut off partway through a field gives the message "CORRUPTED
                // UserData PROTO BUFFER", and the original IOException is kept as the cause.
                throw CorruptionException("CORRUPTED ${UserData::class.simpleName} PROTO BUFFER", cause)
            }
        }

        // The storage calls this when an update produces a new value, and it owns the sink: it
        // opens and closes the sink, so this method only writes.
        override suspend fun writeTo(data: UserData, sink: BufferedSink) {
            // Any unknownFields decoded earlier are encoded again. Values written by a wider
            // schema therefore survive a rewrite, as long as callers change the message with
            // copy() and do not build a new one.
            UserData.ADAPTER.encode(sink, data)
        }

    }

    /**
     * The value type of this store is FitbitAccessToken. As with the other stores, only the
     * storage is passed to create, so library defaults cover everything else, and the unchecked
     * cast below checks no type argument.
     */
    val settingsStore: DataStore<FitbitAccessToken> = DataStoreFactory.create(
        when (FitbitAccessToken::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            // The subject equals FitbitAccessToken::class, so this second branch is taken and
            // fitbitAccessTokenStore() is the only provider call made for this property.
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${FitbitAccessToken::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<FitbitAccessToken>
    )

    /**
     * Serializer for FitbitAccessToken, built the same way as UserDataSerializer. Decoding and
     * encoding are delegated to FitbitAccessToken.ADAPTER, and the object keeps no state between
     * calls.
     */
    object SettingsSerializer : OkioSerializer<FitbitAccessToken> {
        override val defaultValue: FitbitAccessToken
            get() {
                // Returned when the storage finds no file, so a store with nothing written yet
                // yields a token whose fields hold only their defaults, not an exception.
                return FitbitAccessToken()
            }

        // A IOException raised while reading the token becomes a CorruptionException, naming
        // FitbitAccessToken in its message.
        override suspend fun readFrom(source: BufferedSource): FitbitAccessToken {
            try {
                // A missing file yields defaultValue. An existing but empty file also ends up
                // all-default, because zero bytes decode to a token with no fields set.
                return FitbitAccessToken.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: bytes that end inside a varint raise an EOFException from the adapter,
                // and it is rethrown as "CORRUPTED FitbitAccessToken PROTO BUFFER" with that
                // EOFException as its cause.
                throw CorruptionException("CORRUPTED ${FitbitAccessToken::class.simpleName} PROTO BUFFER", cause)
            }
        }

        // The store calls this only when an update's result differs from the current value.
        // Writing back an equal token therefore does no file I/O.
        override suspend fun writeTo(token: FitbitAccessToken, sink: BufferedSink) {
            // The whole message is written each time. Nothing is appended or merged with what the
            // file held before.
            FitbitAccessToken.ADAPTER.encode(sink, token)
        }

    }

    /**
     * Properties are initialised one after another. If a provider method throws, SettingsStores
     * fails to construct and no store declared after the failing one is created.
     */
    val fitbitPromotionStore: DataStore<FitbitPromotion> = DataStoreFactory.create(
        when (FitbitPromotion::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            // The subject equals FitbitPromotion::class, so fitbitPromotionStore() is called and
            // the branches before it are checked and skipped without touching the provider.
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${FitbitPromotion::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<FitbitPromotion>
    )

    /**
     * Serializer for FitbitPromotion. Every call goes straight to FitbitPromotion.ADAPTER, with no
     * caching or buffering of its own.
     */
    object FitbitPromotionSerializer : OkioSerializer<FitbitPromotion> {
        override val defaultValue: FitbitPromotion
            get() {
                // A fresh FitbitPromotion() is built on each access. The first reader of a store
                // with no file sees this value and not an error.
                return FitbitPromotion()
            }

        // Same error mapping as the other serializers: IOException becomes a CorruptionException, and
        // anything else propagates unchanged.
        override suspend fun readFrom(source: BufferedSource): FitbitPromotion {
            try {
                // Bytes written with extra fields still decode. Unknown field numbers go into
                // unknownFields, so a newer writer does not make this reader fail.
                return FitbitPromotion.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // This exception reaches collectors of fitbitPromotionStore.data and callers of
                // its updateData, because the store was created without a corruption handler to
                // replace the bad value.
                throw CorruptionException("CORRUPTED ${FitbitPromotion::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(promotion: FitbitPromotion, sink: BufferedSink) {
            // Fields left at their default are not written. A FitbitPromotion with every field at
            // its default therefore encodes to an empty file, which decodes back to the same
            // value.
            FitbitPromotion.ADAPTER.encode(sink, promotion)
        }

    }

    /**
     * The subject BribeRexPromotion::class selects bribeRexPromotionStore().
     */
    val bribeRexPromotionStore: DataStore<BribeRexPromotion> = DataStoreFactory.create(
        when (BribeRexPromotion::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            // Only the matched branch's method is invoked. The provider's other storage methods
            // are not called while this property is built, so each property asks the provider for
            // exactly one storage.
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${BribeRexPromotion::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<BribeRexPromotion>
    )

    /**
     * Serializer for BribeRexPromotion. Like the others, it keeps no fields, and its suspend
     * methods only call the Wire adapter.
     */
    object BribeRexPromotionSerializer : OkioSerializer<BribeRexPromotion> {
        // A missing file reads as a new BribeRexPromotion().
        override val defaultValue: BribeRexPromotion
            get() {
                return BribeRexPromotion()
            }

        // IOException becomes a CorruptionException naming BribeRexPromotion. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): BribeRexPromotion {
            try {
                // decode consumes the whole source. A value written by writeTo reads back equal to
                // what was written, including any unknownFields it carried.
                return BribeRexPromotion.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a BribeRexPromotion file with a malformed tag raises a
                // ProtocolException, which becomes "CORRUPTED BribeRexPromotion PROTO BUFFER" with
                // that exception as its cause.
                throw CorruptionException("CORRUPTED ${BribeRexPromotion::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(promotion: BribeRexPromotion, sink: BufferedSink) {
            // Encoding writes into the sink supplied by the storage. Committing the new file is
            // left to the storage, not this method.
            BribeRexPromotion.ADAPTER.encode(sink, promotion)
        }

    }

    /**
     * Collectors of this store's data first get the stored ActivityRecordPromotion, or the
     * serializer default while no file exists, and then each later successful update.
     */
    val activityRecordPromotionStore: DataStore<ActivityRecordPromotion> = DataStoreFactory.create(
        when (ActivityRecordPromotion::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            // The subject equals ActivityRecordPromotion::class, so this is the one branch taken
            // and activityRecordPromotionStore() is the only provider call for this property.
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${ActivityRecordPromotion::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<ActivityRecordPromotion>
    )

    /**
     * Serializer for ActivityRecordPromotion. It converts through ActivityRecordPromotion.ADAPTER
     * in both directions and keeps no state.
     */
    object ActivityRecordPromotionSerializer : OkioSerializer<ActivityRecordPromotion> {
        override val defaultValue: ActivityRecordPromotion
            get() {
                // Each access returns a new all-default instance. Callers can compare a read value
                // with ActivityRecordPromotion() to tell whether anything has been stored.
                return ActivityRecordPromotion()
            }

        // IOException becomes a CorruptionException naming ActivityRecordPromotion. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): ActivityRecordPromotion {
            try {
                // An empty source decodes to the same all-default ActivityRecordPromotion that
                // defaultValue returns.
                return ActivityRecordPromotion.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a file truncated mid-message produces "CORRUPTED
                // ActivityRecordPromotion PROTO BUFFER", and the adapter's EOFException is the
                // cause.
                throw CorruptionException("CORRUPTED ${ActivityRecordPromotion::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(promotion: ActivityRecordPromotion, sink: BufferedSink) {
            // Called only for a changed value. The storage supplies and closes the sink around
            // this call.
            ActivityRecordPromotion.ADAPTER.encode(sink, promotion)
        }

    }

    /**
     * The transform passed to this store's updateData runs before anything is written. If the
     * transform throws, the stored CaloriesCompensation stays as it was and the exception goes to
     * the caller of updateData.
     */
    val caloriesCompensationStore: DataStore<CaloriesCompensation> = DataStoreFactory.create(
        when (CaloriesCompensation::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            // The subject equals CaloriesCompensation::class, so caloriesCompensationStore() is
            // the provider method used, and the earlier branches fall through.
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${CaloriesCompensation::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<CaloriesCompensation>
    )

    /**
     * Serializer for CaloriesCompensation. Both directions go through
     * CaloriesCompensation.ADAPTER, and the object has no fields to share between calls.
     */
    object CaloriesCompensationSerializer : OkioSerializer<CaloriesCompensation> {
        override val defaultValue: CaloriesCompensation
            get() {
                // The getter runs on every access, so each caller gets its own
                // CaloriesCompensation(). Because instances compare by value, this makes no
                // difference to equality checks.
                return CaloriesCompensation()
            }

        // IOException becomes a CorruptionException naming CaloriesCompensation. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): CaloriesCompensation {
            try {
                // The adapter reads to the end of the source. An empty file therefore yields a
                // CaloriesCompensation with default fields and not a CorruptionException.
                return CaloriesCompensation.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a malformed CaloriesCompensation file raises "CORRUPTED
                // CaloriesCompensation PROTO BUFFER", wrapping the adapter's IOException.
                throw CorruptionException("CORRUPTED ${CaloriesCompensation::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(compensation: CaloriesCompensation, sink: BufferedSink) {
            // The full message is encoded each time. Unknown fields carried over by copy() are
            // written back along with the known ones.
            CaloriesCompensation.ADAPTER.encode(sink, compensation)
        }

    }

    /**
     * Each update replaces the whole stored SubscriptionPurchase. Callers that change one field
     * should start from the current value so the other fields are kept.
     */
    val subscriptionPurchaseStore: DataStore<SubscriptionPurchase> = DataStoreFactory.create(
        when (SubscriptionPurchase::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            // The subject equals SubscriptionPurchase::class, so this branch is taken and
            // subscriptionPurchaseStore() is called once, while the property is initialised.
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${SubscriptionPurchase::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<SubscriptionPurchase>
    )

    /**
     * Serializer for SubscriptionPurchase. It holds no state and delegates to
     * SubscriptionPurchase.ADAPTER.
     */
    object SubscriptionPurchaseSerializer : OkioSerializer<SubscriptionPurchase> {
        override val defaultValue: SubscriptionPurchase
            get() {
                // Returned while no purchase has been stored. Every field of this
                // SubscriptionPurchase() holds its constructor default.
                return SubscriptionPurchase()
            }

        // IOException becomes a CorruptionException naming SubscriptionPurchase. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): SubscriptionPurchase {
            try {
                // Unknown field numbers are kept in unknownFields, so a purchase written with a
                // wider schema still decodes here.
                return SubscriptionPurchase.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a truncated SubscriptionPurchase file is reported as "CORRUPTED
                // SubscriptionPurchase PROTO BUFFER", with the IOException as its cause.
                throw CorruptionException("CORRUPTED ${SubscriptionPurchase::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(purchase: SubscriptionPurchase, sink: BufferedSink) {
            // Writes the complete purchase message into the storage's sink. Closing the sink is
            // left to the storage.
            SubscriptionPurchase.ADAPTER.encode(sink, purchase)
        }

    }

    /**
     * updateData calls on one store run one after another, so two concurrent updates to
     * SubscriptionSelection each see the result of the update before it.
     */
    val subscriptionSelectionStore: DataStore<SubscriptionSelection> = DataStoreFactory.create(
        when (SubscriptionSelection::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            // The subject equals SubscriptionSelection::class, so subscriptionSelectionStore()
            // supplies the storage and no other provider method is called.
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${SubscriptionSelection::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<SubscriptionSelection>
    )

    /**
     * Serializer for SubscriptionSelection. Decode and encode go through
     * SubscriptionSelection.ADAPTER, and no state is kept.
     */
    object SubscriptionSelectionSerializer : OkioSerializer<SubscriptionSelection> {
        override val defaultValue: SubscriptionSelection
            get() {
                // A fresh default selection is returned on each access, and it is what readers get
                // before any selection is written.
                return SubscriptionSelection()
            }

        // IOException becomes a CorruptionException naming SubscriptionSelection. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): SubscriptionSelection {
            try {
                // A zero-length file decodes to the same value that defaultValue returns.
                return SubscriptionSelection.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: malformed bytes give "CORRUPTED SubscriptionSelection PROTO BUFFER",
                // with the adapter's IOException as the cause.
                throw CorruptionException("CORRUPTED ${SubscriptionSelection::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(selection: SubscriptionSelection, sink: BufferedSink) {
            // Reached only when an update yields a selection not equal to the stored one.
            // Unchanged values are not rewritten.
            SubscriptionSelection.ADAPTER.encode(sink, selection)
        }

    }

    /**
     * The provider's csvFormatStore() must return a storage of CsvFormat values. The cast below
     * checks only that the result is a Storage, so a mismatch would show up only on read or write.
     */
    val csvFormatStore: DataStore<CsvFormat> = DataStoreFactory.create(
        when (CsvFormat::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            // The subject equals CsvFormat::class, so this branch selects csvFormatStore(), and
            // the earlier branches are compared and skipped.
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${CsvFormat::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<CsvFormat>
    )

    /**
     * Serializer for CsvFormat. It is a stateless object that delegates both directions to
     * CsvFormat.ADAPTER.
     */
    object CsvFormatSerializer : OkioSerializer<CsvFormat> {
        override val defaultValue: CsvFormat
            get() {
                // Returned while no CsvFormat has been stored. Every field is at its constructor
                // default.
                return CsvFormat()
            }

        // IOException becomes a CorruptionException naming CsvFormat. Other failures pass through.
        override suspend fun readFrom(source: BufferedSource): CsvFormat {
            try {
                // The adapter consumes the whole source. Unknown fields survive in unknownFields
                // and are written back by writeTo.
                return CsvFormat.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a CsvFormat file that ends mid-field produces "CORRUPTED CsvFormat
                // PROTO BUFFER", with an EOFException as its cause.
                throw CorruptionException("CORRUPTED ${CsvFormat::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(format: CsvFormat, sink: BufferedSink) {
            // Encodes the full CsvFormat. A value with every field at its default writes no bytes.
            CsvFormat.ADAPTER.encode(sink, format)
        }

    }

    /**
     * Only the storage is passed, so with no migrations a file in an older layout is read as it
     * stands, through CameraPermissionSerializer-style decoding in the storage.
     */
    val cameraPermissionStore: DataStore<CameraPermission> = DataStoreFactory.create(
        when (CameraPermission::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            // The subject equals CameraPermission::class, so cameraPermissionStore() is the only
            // provider call for this property.
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${CameraPermission::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<CameraPermission>
    )

    /**
     * Serializer for CameraPermission. It keeps no state and uses CameraPermission.ADAPTER in both
     * directions.
     */
    object CameraPermissionSerializer : OkioSerializer<CameraPermission> {
        override val defaultValue: CameraPermission
            get() {
                // A new all-default CameraPermission() is returned on each access, and readers see
                // it while no file exists.
                return CameraPermission()
            }

        // IOException becomes a CorruptionException naming CameraPermission. Other failures pass through.
        override suspend fun readFrom(source: BufferedSource): CameraPermission {
            try {
                // An empty source is not corrupt: it decodes to the same all-default
                // CameraPermission.
                return CameraPermission.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: truncated CameraPermission bytes become "CORRUPTED CameraPermission
                // PROTO BUFFER", wrapping the adapter's IOException.
                throw CorruptionException("CORRUPTED ${CameraPermission::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(permission: CameraPermission, sink: BufferedSink) {
            // Writes the whole permission message into the storage's sink, and only when it
            // differs from the stored value.
            CameraPermission.ADAPTER.encode(sink, permission)
        }

    }

    /**
     * Created with the rest during construction. No file is read until the first collection of
     * data or the first updateData.
     */
    val servingSizeStore: DataStore<ServingSize> = DataStoreFactory.create(
        when (ServingSize::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            // The subject equals ServingSize::class, so this branch calls servingSizeStore() and
            // no other provider method.
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${ServingSize::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<ServingSize>
    )

    /**
     * Serializer for ServingSize. It is stateless and delegates to ServingSize.ADAPTER.
     */
    object ServingSizeSerializer : OkioSerializer<ServingSize> {
        override val defaultValue: ServingSize
            get() {
                // Each access builds a fresh ServingSize(), and it is returned to readers while
                // the store has no file.
                return ServingSize()
            }

        // IOException becomes a CorruptionException naming ServingSize. Other failures pass through.
        override suspend fun readFrom(source: BufferedSource): ServingSize {
            try {
                // Unknown fields are kept instead of rejected, so a ServingSize written with extra
                // fields still decodes.
                return ServingSize.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: malformed ServingSize bytes yield "CORRUPTED ServingSize PROTO BUFFER",
                // with the IOException as the cause.
                throw CorruptionException("CORRUPTED ${ServingSize::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(size: ServingSize, sink: BufferedSink) {
            // Encodes the complete ServingSize. Fields at their default are left out of the
            // output.
            ServingSize.ADAPTER.encode(sink, size)
        }

    }

    /**
     * Readers of this store's data see UnitSystem() until the first write, then each successfully
     * written value.
     */
    val unitSystemStore: DataStore<UnitSystem> = DataStoreFactory.create(
        when (UnitSystem::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            // The subject equals UnitSystem::class, so unitSystemStore() provides the storage for
            // this property.
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${UnitSystem::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<UnitSystem>
    )

    /**
     * Serializer for UnitSystem. It keeps no state and calls UnitSystem.ADAPTER for both
     * directions.
     */
    object UnitSystemSerializer : OkioSerializer<UnitSystem> {
        override val defaultValue: UnitSystem
            get() {
                // A fresh default UnitSystem is returned on each access, and it is what a store
                // with no file yields.
                return UnitSystem()
            }

        // IOException becomes a CorruptionException naming UnitSystem. Other failures pass through.
        override suspend fun readFrom(source: BufferedSource): UnitSystem {
            try {
                // A zero-length file decodes to a UnitSystem with all defaults, equal to
                // defaultValue.
                return UnitSystem.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a truncated UnitSystem file gives "CORRUPTED UnitSystem PROTO BUFFER",
                // with an EOFException as the cause.
                throw CorruptionException("CORRUPTED ${UnitSystem::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(system: UnitSystem, sink: BufferedSink) {
            // Writes the full UnitSystem to the storage's sink. The storage opens and closes that
            // sink.
            UnitSystem.ADAPTER.encode(sink, system)
        }

    }

    /**
     * The value type of this store is InstallationData. Like each property here, it is built from
     * one provider call and the library defaults for everything else.
     */
    val preferencesStore: DataStore<InstallationData> = DataStoreFactory.create(
        when (InstallationData::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            // The subject equals InstallationData::class, so this branch is taken and
            // installationStore() is the provider method called.
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${InstallationData::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<InstallationData>
    )

    /**
     * Serializer for InstallationData, the type held by preferencesStore. It is stateless and
     * delegates to InstallationData.ADAPTER.
     */
    object PreferencesSerializer : OkioSerializer<InstallationData> {
        override val defaultValue: InstallationData
            get() {
                // Returned while no InstallationData has been written. Every field is at its
                // constructor default.
                return InstallationData()
            }

        // IOException becomes a CorruptionException naming InstallationData. Other failures pass through.
        override suspend fun readFrom(source: BufferedSource): InstallationData {
            try {
                // The adapter reads the whole source, and unknown fields are kept in unknownFields
                // for the next write.
                return InstallationData.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: malformed InstallationData bytes yield "CORRUPTED InstallationData
                // PROTO BUFFER", wrapping the IOException.
                throw CorruptionException("CORRUPTED ${InstallationData::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(data: InstallationData, sink: BufferedSink) {
            // Encodes the complete InstallationData, and only when an update changes the stored
            // value.
            InstallationData.ADAPTER.encode(sink, data)
        }

    }

    /**
     * This is the last property initialised. Once it is assigned, all fourteen stores exist,
     * though none has read its file yet.
     */
    val fitbitScopeSelectionStore: DataStore<FitbitScopeSelection> = DataStoreFactory.create(
        when (FitbitScopeSelection::class as KClass<*>) {
            UserData::class -> dataStoreStorageProvider.userDataStore()
            FitbitAccessToken::class -> dataStoreStorageProvider.fitbitAccessTokenStore()
            FitbitPromotion::class -> dataStoreStorageProvider.fitbitPromotionStore()
            BribeRexPromotion::class -> dataStoreStorageProvider.bribeRexPromotionStore()
            ActivityRecordPromotion::class -> dataStoreStorageProvider.activityRecordPromotionStore()
            CaloriesCompensation::class -> dataStoreStorageProvider.caloriesCompensationStore()
            SubscriptionPurchase::class -> dataStoreStorageProvider.subscriptionPurchaseStore()
            SubscriptionSelection::class -> dataStoreStorageProvider.subscriptionSelectionStore()
            CsvFormat::class -> dataStoreStorageProvider.csvFormatStore()
            CameraPermission::class -> dataStoreStorageProvider.cameraPermissionStore()
            ServingSize::class -> dataStoreStorageProvider.servingSizeStore()
            UnitSystem::class -> dataStoreStorageProvider.unitSystemStore()
            InstallationData::class -> dataStoreStorageProvider.installationStore()
            // The subject equals FitbitScopeSelection::class, the last listed branch, so all
            // earlier branches are compared first and fitbitScopeSelectionStore() is the one
            // called.
            FitbitScopeSelection::class -> dataStoreStorageProvider.fitbitScopeSelectionStore()
            else -> throw IllegalArgumentException("${FitbitScopeSelection::class.simpleName} is not a supported ${Message::class.simpleName}")
        } as Storage<FitbitScopeSelection>
    )

    /**
     * Serializer for FitbitScopeSelection. It keeps no state and uses FitbitScopeSelection.ADAPTER
     * in both directions.
     */
    object FitbitScopeSelectionSerializer : OkioSerializer<FitbitScopeSelection> {
        override val defaultValue: FitbitScopeSelection
            get() {
                // A fresh default FitbitScopeSelection is returned on each access, so a store with
                // no file reads as this value.
                return FitbitScopeSelection()
            }

        // IOException becomes a CorruptionException naming FitbitScopeSelection. Other failures pass
        // through.
        override suspend fun readFrom(source: BufferedSource): FitbitScopeSelection {
            try {
                // An empty file decodes to the same all-default FitbitScopeSelection, and unknown
                // fields are carried in unknownFields.
                return FitbitScopeSelection.ADAPTER.decode(source)
            } catch (cause: IOException) {
                // Example: a truncated FitbitScopeSelection file becomes "CORRUPTED
                // FitbitScopeSelection PROTO BUFFER", with the adapter's IOException kept as the
                // cause.
                throw CorruptionException("CORRUPTED ${FitbitScopeSelection::class.simpleName} PROTO BUFFER", cause)
            }
        }

        override suspend fun writeTo(selection: FitbitScopeSelection, sink: BufferedSink) {
            // Writes the whole selection, including any unknownFields it carries, into the sink
            // supplied and closed by the storage.
            FitbitScopeSelection.ADAPTER.encode(sink, selection)
        }

    }
}
