/*
 * Builds and holds the application's object graph: the database, the settings on one
 * SettingsStores, the HTTP clients, and the use cases, presenters and stream providers composed
 * from them. Most public accessors return a private by lazy property. Each value is built on its
 * first call, and the default synchronized lazy gives every later caller, on any thread, that same
 * instance. Construction only stores the application context and creates the lazy delegates, so
 * declaration order does not matter. An initializer that reaches back to the property it is
 * building would recurse. Shared instances are what connect the parts: a setting one use case
 * writes is the same object the stream providers read.
 */
package app.di

import activities.ActivityCategoriesSupplier
import activities.ActivityListProvider
import activities.CustomActivitiesSupplier
import activities.RecentActivitiesSupplier
import activity.fetch.ActivitiesByNameStreamProvider
import activity.fetch.FavoriteActivitiesSupplier
import activity.fetch.FetchActivitiesByNameUseCase
import activity.model.ActivityStateProducer
import activitybridge.ActivityStateBridge
import activitycalories.ActivityCaloriesCalculator
import activityrecords.ActivityRecordCaloriesPresenter
import activityrecords.ActivityRecordListPresenter
import activityrecords.ActivityRecordPeriodPresenter
import activityrecords.ActivityRecordSelectedDatePresenter
import activityrecords.ActivityRecordWeekdayPresenter
import activitysearch.ActivitySearchUseCase
import activitystate.ActivityFilterState
import activitystate.ActivitySelectionState
import activitystate.ActivityStateStream
import activitysummary.ActivitySummaryRepository
import ads.stream.AdStreamRegistry
import ads.stream.ConsentStateStreamProvider
import ads.stream.RequirementStateStreamProvider
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import app.activity.create.CreateActivityUseCase
import app.activity.data.ActivityDao
import app.activity.data.UserGeneratedDao
import app.activity.delete.DeleteActivityRecordUseCase
import app.activity.fetch.FetchActivityUseCase
import app.activity.streams.ActivityDerivedStreamProvider
import app.activity.streams.ActivityPeriodStreamProvider
import app.activity.streams.DaySummaryStreamProvider
import app.activity.streams.FetchActivityDaySummaryUseCase
import app.activity.streams.FetchFitbitActivityLatestUseCase
import app.activity.streams.PromotionStateStreamProvider
import app.activity.usecases.AccessAndSaveActivityUseCase
import app.activity.usecases.CreateOrFetchActivityUseCase
import app.activity.usecases.FetchAndSaveActivityUseCase
import app.activityrecord.create.CreateActivityRecordUseCase
import app.activityrecord.fetch.ActivityRecordAggregatedPresenter
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import app.activityrecord.fetch.ActivityRecordIdStatePresenter
import app.activityrecord.fetch.BeltaVexPresenter
import app.activityrecord.fetch.PromotionStatePresenter
import app.activityrecord.update.UpdateActivityRecordUseCase
import app.activityrecord.update.UpdateCompensationStateUseCase
import app.ads.stream.AdStreamProviders
import app.ads.stream.FetchAndCacheProductsUseCase
import app.age.AgeCalculator
import app.aggregate.AggregatedDataSerializer
import app.alvivel.HtmlDataStateStreamProvider
import app.beltavex.BeltaVexSelector
import app.billing.FitbitDao
import app.billing.GooglePlayBillingApi
import app.billing2.BillingClientProvider
import app.billing2.BillingFlowParamsProvider
import app.billing2.ProductDetailsMapper
import app.billing2.ProductQueryFactory
import app.billing2.PurchaseQueryFactory
import app.billing2.PurchasesListenerObservable
import app.billing2.PurchasesProducer
import app.billing2.PurchasesResultProvider
import app.bodyweight.CacheBodyWeightIdUseCase
import app.bodyweight.CreateBodyWeightIdUseCase
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbitDao
import app.bodyweight.usecase.DeleteBodyWeightIdUseCase
import app.bodyweight.usecase.DeleteBodyWeightUseCase
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import app.briberex.BribeRexUseCase
import app.briberex.CreateBribeRexLocalUseCase
import app.briberex.CreateBribeRexUseCaseImpl
import app.calories.FoodItemAmountCaloriesCalculator
import app.camera.permission.FetchPermissionStateUseCase
import app.clock.ClockProvider
import app.csv.fetch.CsvDelimiterStreamProvider
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.csv.update.UpdateCsvDelimiterUseCase
import app.dto.ActivityRecordDao
import app.fitbit.authorize.AuthorizationErrorPresenter
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.FetchAccessTokenUseCase
import app.fitbit.authorize.FetchAuthorizationUrlUseCase
import app.fitbit.authorize.FitbitCredentialsProvider
import app.fitbit.authorize.RedirectUrlProvider
import app.fitbit.authorize.RefreshAccessTokenUseCase
import app.fitbit.authorize.RefreshAndSaveAccessTokenUseCase
import app.fitbit.authorize.RequestAccessTokenUseCase
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import app.fitbit.authorize.RevokeAccessTokenUseCase
import app.fitbit.authorize.SaveAccessTokenUseCase
import app.fitbit.authorize.ScopeSelectionProvider
import app.fitbit.authorize.SelectedScopesProvider
import app.fitbit.authorize.UpdateScopeSelectionUseCase
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.fooditem.fetch.AmountUnitLabelProvider
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.fooditem.fetch.FetchFoodItemsByNameUseCase
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.fooditem.fetch.FoodItemRepository
import app.fooditem.fetch.FoodItemsByNameStreamProvider
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecase.ServingSizeAdjuster
import app.fooditem.usecase.ServingSizeRecalculator
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.macros.MacrosLabelFormatter
import app.macros.MacrosRatioFormatter
import app.macros2.MacrosSelectionHolder
import app.mealdata.MellaRenDependencies
import app.mealdata.provider.MealDataComponent
import app.mellaren.availability.MellaRenAvailabilityComponent
import app.mellaren.duplicate.DuplicateMealEntriesComponent
import app.mellaren.duplicate.DuplicateMealEntriesUseCase
import app.mellaren.duplicate.DuplicateMealEntriesUseCaseImpl
import app.mellaren.fetch.FetchMellaRenIdFoodItemIdUseCase
import app.mellaren.fetch.MacrosAmountCaloriesStreamProvider
import app.mellaren.fetch.MacrosCaloriesMealTypeStreamProvider
import app.mellaren.fetch.MacrosCaloriesSelectedDateStreamProvider
import app.mellaren.fetch.MacrosCaloriesSelectedWeekStreamProvider
import app.mellaren.fetch.MacrosCaloriesStreamProvider
import app.mellaren.fetch.MacrosCaloriesWeekdayStreamProvider
import app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
import app.mellaren.fetch.MealEntriesByDateUseCase
import app.mellaren.fetch.MellaRenStreamProvider
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCaseImpl
import app.mellaren.update.UpdateMellaRenLocalUseCase
import app.mellaren.update.UpdateMellaRenUseCase
import app.mellaren.update.UpdateMellaRenUseCaseImpl
import app.networking.HttpClientProvider
import app.nutrition.calories.BasalMetabolicRateCalculator
import app.nutrition.calories.GoalCaloriesCalculator
import app.nutrition.calories.MaintenanceCaloriesCalculator
import app.nutrition.fetch.AvailabilityStateStreamProvider
import app.nutrition.fetch.BribeRexOrDefaultStreamProvider
import app.nutrition.fetch.BribeRexStreamProvider
import app.nutrition.fetch.BribeRexStreamProviderImpl
import app.nutrition.fetch.MacrosAmountCaloriesAggregatedStreamProvider
import app.nutrition.fetch.MacrosPercentageStreamProvider
import app.nutrition.fetch.MacrosRatioStreamProvider
import app.nutrition.fetch.PromotionStateStream
import app.oauth.LazyVerifierProvider
import app.openfoodfacts.api.OpenFoodFactsApi
import app.progression.ConstraintSelector
import app.progression.WeightConstraintProvider
import app.progression.WeightProgressionFormatter
import app.progression.WeightProgressionRounder
import app.recipe.create.CreateMealEntriesRecipeUseCase
import app.recipe.create.CreateRecipeFoodItemsUseCase
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.create.CreateRecipeUseCase
import app.recipe.create.CreateRecipesMealEntriesUseCase
import app.recipe.fetch.FetchRecipeFoodItemIdDerivedUseCase
import app.recipe.fetch.FetchRecipeIdDerivedUseCase
import app.recipe.fetch.PreviewMealEntriesRecipeDerivedUseCase
import app.recipe.fetch.PreviewRecipeDerivedUseCase
import app.recipe.fetch.RecipeFoodItemIdAmountProvider
import app.recipe.fetch.RecipeListProvider
import app.recipe.update.UpdateRecipeIngredientAmountUseCase
import app.recipe.update.UpdateRecipeUseCase
import app.search.SearchTermRepository
import app.search.SearchTermStateProcessor
import app.selecteddate.MealDataDependencies
import app.settings.BribeRexPromotionSetting
import app.settings.CaloriesCompensationSetting
import app.settings.CameraPermissionSetting
import app.settings.CsvFormatSetting
import app.settings.DataStoreStorageProvider
import app.settings.FitbitAccessTokenSetting
import app.settings.FitbitPromotionSetting
import app.settings.FitbitScopeSelectionSetting
import app.settings.InstallationSetting
import app.settings.PromotionSetting
import app.settings.ServingSizeSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.SubscriptionPurchaseSetting
import app.settings.SubscriptionSelectionSetting
import app.settings.UnitSystemSetting
import app.settings.UserDataOrDefaultProvider
import app.settings.UserDataSetting
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import app.sharing.fetch.FetchSharingDataFoodItemUseCase
import app.steps.display.DistanceConverter
import app.steps.display.FetchAndSaveFitbitActivityUseCase
import app.steps.display.StepsDistanceFormatter
import app.subscription.update.UpdatePurchaseStateUseCase
import app.subscription.update.UpdateSubscriptionSelectionUseCase
import app.summary.ActivityMapper
import app.usecase.UpdatePromotionStateUseCase
import app.userdata.save.UserDataUnitConverter
import app.userdata.usecases.UserDataStreamProvider
import app.userdata.usecases.UserStateStreamProvider
import app.userdata.usecases.WeightMostRecentPresenter
import availability.AnyMellaRenAvailabilityProvider
import availability.SelectedDateAvailabilityProvider
import beltavex.SelectedBeltaVexProvider
import billing.PurchaseStateStreamProvider
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import bodyweight.fetch.BodyWeightFormatter
import bodyweight.fetch.BodyWeightGoalProvider
import bodyweight.fetch.BodyWeightLocalDateStreamProvider
import bodyweight.fetch.BodyWeightWeekdayStreamProvider
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import bodyweight.fetch.FetchBodyWeightUnitConverterFactory
import bodyweight.fetch.PresenceSelectedWeekStreamProvider
import bodyweight.fetch.WeightUnitConverter
import bodyweightperiod.BodyWeightAveragePeriodStreamProvider
import bodyweightperiod.BodyWeightExtremumFormatter
import bodyweightperiod.BodyWeightMaxPeriodStreamProvider
import bodyweightperiod.BodyWeightMinPeriodStreamProvider
import bodyweightperiod.BodyWeightPeriodStreamProvider
import bodyweightperiod.BodyWeightProgressionProvider
import bodyweightperiod.SelectedObservationPeriodProvider
import calendar.state.DayLabelMapper
import camera.CameraAvailabilityProvider
import catalog.usecases.GetProductsUseCase
import com.google.firebase.auth.FirebaseAuth
import com.talvitra.database.AppDatabase
import dailysummary.DailySummaryStreamProvider
import dalletor.DalleTorStreamProvider
import dalletor.MealTypeCaloriesStreamProvider
import dalletor.MealTypeMacrosCaloriesStreamProvider
import dalletor.MealTypeMealDataDerivedStreamProvider
import dalletor.MealTypeMealEntriesStreamProvider
import dalletor.SelectedLocalDateProvider
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateLabelProvider
import date.selection.SelectedDateProvider
import date.selection.SelectedWeekProvider
import dialogs.DialogsEventBus
import duplicate.DuplicateMealTypeFoodItemsUseCase
import favoriteactivity.AddFavoriteActivityUseCase
import favoriteactivity.FavoriteActivityStateProvider
import favoriteactivity.RemoveFavoriteActivityUseCase
import firebase.FirebaseUserStateProvider
import fitbit.api.FitbitAuthHttpApi
import fitbit.api.FitbitAuthHttpClientProvider
import fitbit.api.FitbitHttpApi
import fitbit.api.FitbitHttpClientProvider
import fitbit.usecases.create.CacheActivityDaySummariesUseCase
import fitbit.usecases.create.CacheActivityDaySummaryUseCase
import fooditem.CustomFoodItemsProvider
import fooditem.FoodItemBarcodeIdLabelMapUseCase
import fooditem.FoodItemBarcodeStreamProvider
import fooditem.FoodItemFavoritesStreamProvider
import fooditem.FoodItemIdDerivedStreamProvider
import fooditem.FoodItemIgnoredProvider
import fooditem.FoodItemSearchResultsProvider
import fooditem.FoodItemServingsStreamProvider
import fooditem.RecentFoodItemsProvider
import fooditem.create.CreateFavoriteServingOuncesUseCaseImpl
import fooditem.create.CreateFavoriteServingUseCaseImpl
import fooditem.create.CreateFoodItemBarcodeUseCase
import fooditem.create.CreateFoodItemBarcodeUseCaseImpl
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.create.CreateFoodItemFavoriteUseCaseImpl
import fooditem.create.CreateFoodItemServingOuncesUseCase
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.create.CreateFoodItemServingUseCaseImpl
import fooditem.create.CreateFoodItemUseCase
import fooditem.create.CreateFoodItemUseCaseImpl
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import fooditem.usecase.delete.DeleteFoodItemUseCase
import fooditem.usecase.delete.DeleteSearchTermRecordUseCase
import goal.calories.CaloriesChangeState
import goal.calories.GoalCaloriesStreamProvider
import importresults.ImportResultsProvider
import installation.usecases.CreateInstallationUseCase
import installation.usecases.FetchInstallationUseCase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import localization.LanguageStateProvider
import logging.Logger
import macros.selection.MacrosCaloriesSelectionStore
import mealdata.MealDataAggregatedStreamProvider
import mealentrycalc.MellaRenAmountCalculator
import mealentrycalc.MellaRenCaloriesCalculator
import mealentrycalc.MellaRenMacrosCalculator
import mealtype.MealTypeViewModel
import mellaren.MellaRenEditor
import mellaren.MellaRenValidator
import mellaren.delete.DeleteMealEntriesLocalUseCase
import mellaren.delete.DeleteMealEntriesUseCaseImpl
import mellaren.delete.DeleteMellaRenIdUseCase
import mellaren.delete.DeleteMellaRenIdsUseCase
import mellaren.delete.DeleteMellaRenLocalUseCase
import mellaren.delete.DeleteMellaRenUseCaseImpl
import mellaren.derived.MellaRenCalculator
import mellaren.derived.MellaRenDisplayableProducer
import mellaren.usecase.CreateMealEntriesLocalUseCase
import mellaren.usecase.CreateMealEntriesUseCaseImpl
import mellaren.usecase.CreateMellaRenLocalUseCase
import mellaren.usecase.CreateMellaRenUseCase
import mellaren.usecase.CreateMellaRenUseCaseImpl
import nutrients.NutrientStreamProvider
import nutrition.height.HeightCalculator
import nutrition.height.HeightFormatter
import onlinesearch.OnlineFoodSearchUseCase
import premium.PremiumFeatureProvider
import premium.PremiumOfferProvider
import premium.PremiumSelectionProvider
import premium.PremiumStateStream
import premium.PremiumStatusUseCase
import product.analytics.FirebaseProductTracker
import product.analytics.ProductTracker
import profile.UserProfileStreamProvider
import promotion.PromotionEligibilityProvider
import purchaseflow.PurchaseStateStream
import recipe.RecipeIngredientsProvider
import recipe.RecipeSearchProvider
import recipedelete.DeleteRecipeUseCase
import recipeshare.RecipeImportUseCase
import recipeshare.RecipeShareLinkProvider
import reminder.ReminderScheduler
import reminder.ReminderSettingsProvider
import search.SearchTermProcessor
import search.SearchTermRecords
import servingsize.ServingSizeStateStreamProvider
import settings.SettingsStateProvider
import sharedimport.SharedDataImporter
import sharedimport.SharedDataPreviewProvider
import sharingdata.FetchSharingDataActivityUseCase
import sharingdata.FetchSharingDataMealEntryUseCase
import sharingdata.FetchSharingDataRecipeUseCase
import theme.NightModeController
import theme.ThemeStateHolder
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystemStatePresenter
import usecase.FetchAdUseCaseFactory
import usecase.FetchRequirementStateUseCase
import userdataupdate.UpdateUserDataUseCase
import weightsync.BodyWeightSyncUseCase

/**
 * Application-wide dependency container. Each object is built on first use and then shared by
 * every activity; [coroutineContext] is the exception, see there.
 */
internal class AppContainer(private val application: Application) {

    /**
     * The application itself rather than an activity. The dependencies below that take a Context
     * get this one, which lives as long as the process, so none of them holds a finished activity.
     */
    private val context: Context = application

    /**
     * Opened by the first call that needs a DAO, not at start. Every database.xxxDao() call below
     * goes through this single AppDatabase. Several use cases, such as createFoodItemUseCase,
     * createMealEntriesRecipeUseCase and cacheBodyWeightIdUseCase, take the database itself beside
     * their DAOs.
     */
    private val database: AppDatabase by lazy { AppDatabase.create(context) }

    /**
     * Every *Setting below is built on this one SettingsStores, so all settings read and write
     * through the same storage provider.
     */
    private val settingsStores: SettingsStores by lazy {
        SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))
    }

    /**
     * A fresh context on every call: each component wraps it in a scope that it cancels when it
     * closes, which must not cancel the scopes of the others.
     */
    fun coroutineContext(): CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    /**
     * Application-wide scope for work that must outlive a screen; the presenters and stream
     * providers that take coroutineScope() launch into it. SupervisorJob keeps one failed child
     * from cancelling the others, and Dispatchers.Default runs its coroutines off the main thread.
     * AppContainer itself never cancels it.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * Returns the same scope instance on every call, unlike coroutineContext(), which is new each
     * time.
     */
    fun coroutineScope(): CoroutineScope = coroutineScope

    /**
     * Read from the application context on each call rather than kept in a lazy.
     */
    fun contentResolver(): ContentResolver = context.contentResolver

    /**
     * The first call here opens the database if nothing else has opened it yet.
     */
    fun appDatabase(): AppDatabase = database

    // ---- hand-written members the fragment screens read beside ActivityComponent's (FragmentComponent reaches
    // them through the application) ----
    fun updateUnitSystemUseCase(): unitsystem.UpdateUnitSystemUseCase = updateUnitSystemUseCase
    /**
     * Writes unitSystemSetting. That is the same instance fetchUnitSystemStateUseCase and
     * unitSystemStatePresenter read, and through them the unit converters, label providers and
     * formatters below.
     */
    private val updateUnitSystemUseCase by lazy { unitsystem.UpdateUnitSystemUseCase(unitSystemSetting) }

    fun updateServingSizeStateUseCase(): servingsize.UpdateServingSizeStateUseCase = updateServingSizeStateUseCase
    /**
     * Writes servingSizeSetting, the instance servingSizeStateStreamProvider reads.
     */
    private val updateServingSizeStateUseCase by lazy { servingsize.UpdateServingSizeStateUseCase(servingSizeSetting) }

    /**
     * Returns a lazy declared far below. The accessor can come first because construction only
     * creates the lazy delegates; the value is built on this first call, after the constructor has
     * finished. adStreamProviders is given the same instance.
     */
    fun fetchAndCacheProductsUseCase(): app.ads.stream.FetchAndCacheProductsUseCase = fetchAndCacheProductsUseCase

    fun updatePermissionStateUseCase(): app.camera.permission.update.UpdatePermissionStateUseCase = updatePermissionStateUseCase
    /**
     * Shares cameraPermissionSetting with fetchPermissionStateUseCase, so the outcome this writes
     * is what the fetch side reads back.
     */
    private val updatePermissionStateUseCase by lazy { app.camera.permission.update.UpdatePermissionStateUseCase(cameraPermissionSetting) }

    fun fetchFoodItemByBarcodeUseCase(): app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase = fetchFoodItemByBarcodeUseCase
    /**
     * The barcode lookup gets two HTTP APIs, FoodItemApi and OFFHttpApi, both on the shared
     * httpClientProvider, plus the food item DAO.
     */
    private val fetchFoodItemByBarcodeUseCase by lazy {
        app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase(
            app.billing.FoodItemApi(httpClientProvider), database.foodItemDao(), app.networking.OFFHttpApi(httpClientProvider)
        )
    }

    fun productDetailsProvider(): PurchasesResultProvider = productDetailsProvider
    /**
     * Built on billingClientProvider() and purchaseQueryFactory. googlePlayBillingApi takes this
     * same instance along with the same billing client provider.
     */
    private val productDetailsProvider by lazy { PurchasesResultProvider(billingClientProvider(), purchaseQueryFactory, logger()) }

    fun purchaseHandler(): BillingFlowParamsProvider = purchaseHandler
    private val purchaseHandler by lazy { BillingFlowParamsProvider() }

    fun csvDataStateStreamProvider(): FetchCsvDelimiterUseCase = csvDataStateStreamProvider
    private val csvDataStateStreamProvider by lazy { FetchCsvDelimiterUseCase(csvFormatSetting) }

    fun foodItemBarcodeIdLabelMapUseCase(): FoodItemBarcodeIdLabelMapUseCase = foodItemBarcodeIdLabelMapUseCase
    private val foodItemBarcodeIdLabelMapUseCase by lazy { FoodItemBarcodeIdLabelMapUseCase() }

    fun premiumStateStream(): PremiumStateStream = premiumStateStream
    private val premiumStateStream by lazy { PremiumStateStream() }

    fun billingClientProvider(): BillingClientProvider = billingClientProvider
    /**
     * Given the same PurchasesListenerObservable that purchaseStateRepository() returns, so the
     * billing client provider and that accessor's callers hold one object.
     */
    private val billingClientProvider by lazy { BillingClientProvider(context, purchaseStateRepository()) }

    fun firebaseAuth(): FirebaseAuth = firebaseAuth
    /**
     * FirebaseAuth.getInstance() returns the default Firebase app's instance. The lazy defers that
     * call until the first request, and later calls reuse the stored reference.
     */
    private val firebaseAuth by lazy { FirebaseAuth.getInstance() }

    fun updatePurchaseStateUseCase(): UpdatePurchaseStateUseCase = updatePurchaseStateUseCase
    /**
     * Writes subscriptionPurchaseSetting, the setting purchaseStateStreamProvider reads.
     * fetchPurchaseStateUseCase and premiumStatusUseCase both hold this same instance.
     */
    private val updatePurchaseStateUseCase by lazy { UpdatePurchaseStateUseCase(subscriptionPurchaseSetting) }

    fun consentStateStream(): ConsentStateStreamProvider = consentStateStream
    /**
     * adStreamRegistry is also built on consentStateStream(), so the registry and this accessor's
     * callers share one ConsentStateStreamProvider.
     */
    private val consentStateStream by lazy { ConsentStateStreamProvider() }

    // ---- the start's consent sync, the subscription's plans and the language refresh ----
    fun purchaseStateStreamProvider(): PurchaseStateStreamProvider = purchaseStateStreamProvider
    fun fetchPurchaseStateUseCase(): purchase.usecases.FetchPurchaseStateUseCase = fetchPurchaseStateUseCase
    /**
     * Combines googlePlayBillingApi with updatePurchaseStateUseCase, which writes
     * subscriptionPurchaseSetting.
     */
    private val fetchPurchaseStateUseCase by lazy { purchase.usecases.FetchPurchaseStateUseCase(googlePlayBillingApi, updatePurchaseStateUseCase) }
    /**
     * Returns a lazy declared further down, built on billingClientProvider(),
     * productDetailsProvider(), the product query factory, the details mapper, the purchases
     * producer and the logger.
     */
    fun googlePlayBillingApi(): GooglePlayBillingApi = googlePlayBillingApi
    fun localizationRefresher(): localization.LocalizationRefresher = localizationRefresher
    /**
     * Shares languageStateProvider with createActivityUseCase, which also takes it when building
     * activities.
     */
    private val localizationRefresher by lazy { localization.LocalizationRefresher(languageStateProvider) }

    fun purchaseStateRepository(): PurchasesListenerObservable = purchaseStateRepository
    /**
     * The instance billingClientProvider is constructed with.
     */
    private val purchaseStateRepository by lazy { PurchasesListenerObservable() }

    fun activityDao(): ActivityDao = activityDao
    /**
     * Other dependencies, such as createOrFetchActivityUseCase, createActivityUseCase,
     * accessAndSaveActivityUseCase and fetchActivitiesByNameUseCase, call database.activityDao()
     * themselves rather than reading this property.
     */
    private val activityDao by lazy { database.activityDao() }

    fun updateActivityRecordPromotionStateUseCase(): app.activityrecord.update.UpdatePromotionStateUseCase = updateActivityRecordPromotionStateUseCase
    /**
     * Not the app.usecase UpdatePromotionStateUseCase behind updatePromotionStateUseCase(). This
     * one writes promotionSetting, which promotionStatePresenter reads; the other writes
     * bribeRexPromotionSetting.
     */
    private val updateActivityRecordPromotionStateUseCase by lazy { app.activityrecord.update.UpdatePromotionStateUseCase(promotionSetting) }

    /** One a call (a search view): its fetches' caches go with it, so a new search sees what was stored or ignored since. */
    fun foodItemsByNameStreamProvider(): FoodItemsByNameStreamProvider = FoodItemsByNameStreamProvider(
        searchTermProcessor(), upsertSearchTermRecordUseCase, FetchFoodItemsByNameUseCase(database.foodItemDao(), openFoodFactsApi, database.foodMacrosDao())
    )

    fun htmlDataStateStreamProvider(): HtmlDataStateStreamProvider = htmlDataStateStreamProvider
    /**
     * One provider over the activity summaries, database.bodyWeightFitbitDao(), the stored body
     * weights and the database's availability schedulers.
     */
    private val htmlDataStateStreamProvider by lazy { HtmlDataStateStreamProvider(database.activitySummaryRepository(), database.bodyWeightFitbitDao(), database.bodyWeightRepository(), database.availabilitySchedulers()) }

    fun updateSubscriptionSelectionUseCase(): UpdateSubscriptionSelectionUseCase = updateSubscriptionSelectionUseCase
    /**
     * Writes subscriptionSelectionSetting.
     */
    private val updateSubscriptionSelectionUseCase by lazy { UpdateSubscriptionSelectionUseCase(subscriptionSelectionSetting) }

    fun activitySummaryRepository(): ActivitySummaryRepository = activitySummaryRepository
    private val activitySummaryRepository by lazy { database.activitySummaryRepository() }

    fun foodItemFavoritesStreamProvider(): FoodItemFavoritesStreamProvider = foodItemFavoritesStreamProvider
    private val foodItemFavoritesStreamProvider by lazy { FoodItemFavoritesStreamProvider() }

    fun customFoodItemsProvider(): CustomFoodItemsProvider = customFoodItemsProvider
    private val customFoodItemsProvider by lazy { CustomFoodItemsProvider() }

    fun settingsStateProvider(): SettingsStateProvider = settingsStateProvider
    private val settingsStateProvider by lazy { SettingsStateProvider() }

    fun activitySelectionState(): ActivitySelectionState = activitySelectionState
    private val activitySelectionState by lazy { ActivitySelectionState() }

    fun activitySearchUseCase(): ActivitySearchUseCase = activitySearchUseCase
    private val activitySearchUseCase by lazy { ActivitySearchUseCase() }

    fun cameraAvailabilityProvider(): CameraAvailabilityProvider = cameraAvailabilityProvider
    private val cameraAvailabilityProvider by lazy { CameraAvailabilityProvider() }

    fun recipeListProvider(): RecipeListProvider = recipeListProvider
    private val recipeListProvider by lazy { RecipeListProvider(database.recipeDao()) }

    fun upsertFoodItemIgnoredUseCase(): UpsertFoodItemIgnoredUseCase = upsertFoodItemIgnoredUseCase
    /**
     * upsertFoodItemIgnoredUseCase, deleteFoodItemIgnoredUseCase and foodItemRepository all work
     * on database.foodItemIgnoredDao().
     */
    private val upsertFoodItemIgnoredUseCase by lazy { UpsertFoodItemIgnoredUseCase(database.foodItemIgnoredDao()) }

    fun activityFilterState(): ActivityFilterState = activityFilterState
    private val activityFilterState by lazy { ActivityFilterState() }

    fun createActivityRecordUseCase(): CreateActivityRecordUseCase = createActivityRecordUseCase
    /**
     * Creates records through the activity record DAO. It takes the shared selectedDateProvider
     * and createOrFetchActivityUseCase, which works on the activity DAO.
     */
    private val createActivityRecordUseCase by lazy { CreateActivityRecordUseCase(database.activityRecordDao(), selectedDateProvider(), createOrFetchActivityUseCase) }

    fun fetchAndSaveFitbitActivityUseCase(): FetchAndSaveFitbitActivityUseCase = fetchAndSaveFitbitActivityUseCase
    /**
     * Pairs the latest Fitbit activity fetch for the selected date with
     * cacheActivityDaySummariesUseCase, which wraps cacheActivityDaySummaryUseCase() and the
     * logger.
     */
    private val fetchAndSaveFitbitActivityUseCase by lazy { FetchAndSaveFitbitActivityUseCase(fetchFitbitActivityLatestUseCase, cacheActivityDaySummariesUseCase) }

    fun recipeFoodItemIdAmountProvider(): RecipeFoodItemIdAmountProvider = recipeFoodItemIdAmountProvider
    /**
     * Reads recipe ingredient amounts with the same unit converter, amount formatter and unit
     * label provider that the meal entry fetches use.
     */
    private val recipeFoodItemIdAmountProvider by lazy { RecipeFoodItemIdAmountProvider(foodItemAmountUnitConverter, foodItemAmountFormatter(), foodItemAmountUnitLabelProvider, database.recipeFoodItemsDao()) }

    fun userProfileStreamProvider(): UserProfileStreamProvider = userProfileStreamProvider
    private val userProfileStreamProvider by lazy { UserProfileStreamProvider() }

    fun activityListProvider(): ActivityListProvider = activityListProvider
    private val activityListProvider by lazy { ActivityListProvider() }

    fun createBodyWeightIdUseCase(): CreateBodyWeightIdUseCase = createBodyWeightIdUseCase
    /**
     * Uses fitbitHttpApi, one FitbitHttpApi shared with the body weight sync and deletion, the day
     * summary fetch and the goal calories call. All of them go through fitbitHttpClientProvider
     * and its access token use cases.
     */
    private val createBodyWeightIdUseCase by lazy { CreateBodyWeightIdUseCase(fitbitHttpApi) }

    fun bodyWeightSyncUseCase(): BodyWeightSyncUseCase = bodyWeightSyncUseCase
    /**
     * The CacheBodyWeightIdsUseCase is created here and kept only inside the sync. It wraps the
     * shared cacheBodyWeightIdUseCase and the logger.
     */
    private val bodyWeightSyncUseCase by lazy {
        BodyWeightSyncUseCase(fitbitHttpApi, selectedDateProvider(), app.bodyweight.CacheBodyWeightIdsUseCase(cacheBodyWeightIdUseCase, logger()))
    }

    fun recipeIngredientsProvider(): RecipeIngredientsProvider = recipeIngredientsProvider
    private val recipeIngredientsProvider by lazy { RecipeIngredientsProvider() }

    fun reminderSettingsProvider(): ReminderSettingsProvider = reminderSettingsProvider
    private val reminderSettingsProvider by lazy { ReminderSettingsProvider() }

    fun activityRecordAggregatedPresenter(): ActivityRecordAggregatedPresenter = activityRecordAggregatedPresenter
    /**
     * Needs weightMostRecentPresenter beside the records and day summaries, as do
     * activityRecordIdStatePresenter, the goal compensation stream and
     * fetchActivitiesByNameUseCase.
     */
    private val activityRecordAggregatedPresenter by lazy { ActivityRecordAggregatedPresenter(selectedDateProvider(), weightMostRecentPresenter(), beltaVexPresenter, database.activityRecordDao(), database.activitySummaryRepository()) }

    fun createBodyWeightLocalUseCase(): CreateBodyWeightLocalUseCase = createBodyWeightLocalUseCase
    /**
     * Stores body weights through database.bodyWeightRepository().
     */
    private val createBodyWeightLocalUseCase by lazy { CreateBodyWeightLocalUseCase(database.bodyWeightRepository()) }

    fun premiumFeatureProvider(): PremiumFeatureProvider = premiumFeatureProvider
    private val premiumFeatureProvider by lazy { PremiumFeatureProvider() }

    fun recipeSearchProvider(): RecipeSearchProvider = recipeSearchProvider
    private val recipeSearchProvider by lazy { RecipeSearchProvider() }

    fun userDataStreamProvider(): UserDataStreamProvider = userDataStreamProvider
    /**
     * Reads userDataSetting, the setting saveUserDataUseCaseInstance is also given.
     */
    private val userDataStreamProvider by lazy { UserDataStreamProvider(userDataSetting) }

    fun activityRecordAvailabilityPresenter(): ActivityRecordAvailabilityPresenter = activityRecordAvailabilityPresenter
    /**
     * Decides availability from both the activity records and the day summaries.
     */
    private val activityRecordAvailabilityPresenter by lazy { ActivityRecordAvailabilityPresenter(database.activityRecordDao(), database.activitySummaryRepository()) }

    fun activityCaloriesCalculator(): ActivityCaloriesCalculator = activityCaloriesCalculator
    private val activityCaloriesCalculator by lazy { ActivityCaloriesCalculator() }

    fun requestAndSaveAccessTokenUseCase(): RequestAndSaveAccessTokenUseCase = requestAndSaveAccessTokenUseCase
    /**
     * Pairs requestAccessTokenUseCase with saveAccessTokenUseCase. The save side writes
     * fitbitAccessTokenSetting, the one setting that fetchAccessTokenUseCase,
     * revokeAccessTokenUseCase, authorizationErrorPresenter and authorizationStateStreamProvider
     * are built on.
     */
    private val requestAndSaveAccessTokenUseCase by lazy { RequestAndSaveAccessTokenUseCase(requestAccessTokenUseCase, saveAccessTokenUseCase) }

    fun userGeneratedDao(): UserGeneratedDao = userGeneratedDao
    private val userGeneratedDao by lazy { database.userGeneratedDao() }

    fun activityRecordDao(): ActivityRecordDao = activityRecordDao
    private val activityRecordDao by lazy { database.activityRecordDao() }

    fun fetchAuthorizationUrlUseCase(): FetchAuthorizationUrlUseCase = fetchAuthorizationUrlUseCase
    /**
     * Shares the credentials provider, the redirect URL provider and the LazyVerifierProvider
     * instance with requestAccessTokenUseCase. Whatever the verifier provider keeps between
     * building the authorization URL and requesting the token is therefore seen by both.
     */
    private val fetchAuthorizationUrlUseCase by lazy { FetchAuthorizationUrlUseCase(selectedScopesProvider, fitbitCredentialsProvider, redirectUrlProvider, lazyVerifierProvider) }

    fun logger(): Logger = logger
    /**
     * One Logger, handed to each dependency below that logs.
     */
    private val logger by lazy { Logger() }

    fun reminderScheduler(): ReminderScheduler = reminderScheduler
    private val reminderScheduler by lazy { ReminderScheduler() }

    fun activityRecordPeriodPresenter(): ActivityRecordPeriodPresenter = activityRecordPeriodPresenter
    private val activityRecordPeriodPresenter by lazy { ActivityRecordPeriodPresenter() }

    fun fetchBodyWeightSelectedDateUseCase(): FetchBodyWeightSelectedDateUseCase = fetchBodyWeightSelectedDateUseCase
    /**
     * Reads body weights through the repository for the shared selected date.
     */
    private val fetchBodyWeightSelectedDateUseCase by lazy { FetchBodyWeightSelectedDateUseCase(database.bodyWeightRepository(), selectedDateProvider()) }

    fun macrosAmountCaloriesAggregatedStreamProvider(): MacrosAmountCaloriesAggregatedStreamProvider = macrosAmountCaloriesAggregatedStreamProvider
    /**
     * Takes bribeRexStreamProvider(), the goal with activity compensation rather than the bare
     * BribeRexStreamProviderImpl, together with the day's macro amounts.
     */
    private val macrosAmountCaloriesAggregatedStreamProvider by lazy { MacrosAmountCaloriesAggregatedStreamProvider(bribeRexStreamProvider(), macrosAmountCaloriesStreamProvider) }

    fun sharedDataPreviewProvider(): SharedDataPreviewProvider = sharedDataPreviewProvider
    private val sharedDataPreviewProvider by lazy { SharedDataPreviewProvider() }

    fun userStateStreamProvider(): UserStateStreamProvider = userStateStreamProvider
    /**
     * Builds the user state from userDataStreamProvider() with constraintSelector, the rounder and
     * the height and progression formatters. constraintSelector is also given to
     * saveUserDataUseCaseInstance.
     */
    private val userStateStreamProvider by lazy { UserStateStreamProvider(userDataStreamProvider(), constraintSelector, weightProgressionRounder, heightFormatter, weightProgressionFormatter) }

    fun activityRecordIdStatePresenter(): ActivityRecordIdStatePresenter = activityRecordIdStatePresenter
    /**
     * Combines the record DAO with the selected date, the most recent weight and activityMapper.
     */
    private val activityRecordIdStatePresenter by lazy { ActivityRecordIdStatePresenter(database.activityRecordDao(), selectedDateProvider(), weightMostRecentPresenter(), activityMapper()) }

    fun createFavoriteServingOuncesUseCase(): CreateFavoriteServingOuncesUseCaseImpl = createFavoriteServingOuncesUseCase
    /**
     * Composes createFoodItemServingOuncesUseCase() with createFoodItemFavoriteUseCase().
     */
    private val createFavoriteServingOuncesUseCase by lazy { CreateFavoriteServingOuncesUseCaseImpl(createFoodItemServingOuncesUseCase(), createFoodItemFavoriteUseCase()) }

    fun macrosCaloriesMealTypeStreamProvider(): MacrosCaloriesMealTypeStreamProvider = macrosCaloriesMealTypeStreamProvider
    private val macrosCaloriesMealTypeStreamProvider by lazy { MacrosCaloriesMealTypeStreamProvider(selectedDateProvider(), database.macrosCaloriesDao()) }

    fun revokeAccessTokenUseCase(): RevokeAccessTokenUseCase = revokeAccessTokenUseCase
    /**
     * Built on the auth API, the credentials, fetchAccessTokenUseCase and
     * fitbitAccessTokenSetting.
     */
    private val revokeAccessTokenUseCase by lazy { RevokeAccessTokenUseCase(fitbitAuthHttpApi, fitbitCredentialsProvider, fetchAccessTokenUseCase, fitbitAccessTokenSetting) }

    fun weightMostRecentPresenter(): WeightMostRecentPresenter = weightMostRecentPresenter
    /**
     * Combines the stored body weights with userDataSetting. Several activity presenters and the
     * activity search hold this one instance.
     */
    private val weightMostRecentPresenter by lazy { WeightMostRecentPresenter(database.bodyWeightRepository(), userDataSetting) }

    fun activityMapper(): ActivityMapper = activityMapper
    /**
     * Gets the application context.
     */
    private val activityMapper by lazy { ActivityMapper(context) }

    fun createFavoriteServingUseCase(): CreateFavoriteServingUseCaseImpl = createFavoriteServingUseCase
    /**
     * The counterpart without ounces: createFoodItemServingUseCase() plus
     * createFoodItemFavoriteUseCase().
     */
    private val createFavoriteServingUseCase by lazy { CreateFavoriteServingUseCaseImpl(createFoodItemServingUseCase(), createFoodItemFavoriteUseCase()) }

    fun macrosCaloriesSelectedDateStreamProvider(): MacrosCaloriesSelectedDateStreamProvider = macrosCaloriesSelectedDateStreamProvider
    private val macrosCaloriesSelectedDateStreamProvider by lazy { MacrosCaloriesSelectedDateStreamProvider(selectedDateProvider(), database.macrosCaloriesDao()) }

    fun saveUserDataUseCase(): app.userdata.save2.SaveUserDataUseCase = saveUserDataUseCase
    /**
     * Two classes are named SaveUserDataUseCase. This one, from app.userdata.save2, wraps
     * saveUserDataUseCaseInstance (app.userdata.save) together with userDataUnitConverter.
     */
    private val saveUserDataUseCase by lazy { app.userdata.save2.SaveUserDataUseCase(saveUserDataUseCaseInstance, userDataUnitConverter) }

    fun unitLabelResolver(): UnitLabelResolver = unitLabelResolver
    /**
     * The same UnitLabelResolver is passed to bodyWeightExtremumFormatter.
     */
    private val unitLabelResolver by lazy { UnitLabelResolver(context) }

    fun activityRecordListPresenter(): ActivityRecordListPresenter = activityRecordListPresenter
    private val activityRecordListPresenter by lazy { ActivityRecordListPresenter() }

    fun createFoodItemBarcodeUseCase(): CreateFoodItemBarcodeUseCase = createFoodItemBarcodeUseCase
    /**
     * Stores barcodes through the food item DAO and logs with the shared logger.
     */
    private val createFoodItemBarcodeUseCase by lazy { CreateFoodItemBarcodeUseCaseImpl(database.foodItemDao(), logger()) }

    fun macrosCaloriesSelectedWeekStreamProvider(): MacrosCaloriesSelectedWeekStreamProvider = macrosCaloriesSelectedWeekStreamProvider
    private val macrosCaloriesSelectedWeekStreamProvider by lazy { MacrosCaloriesSelectedWeekStreamProvider(selectedDateProvider(), database.macrosCaloriesDao()) }

    fun updateUserDataUseCase(): UpdateUserDataUseCase = updateUserDataUseCase
    private val updateUserDataUseCase by lazy { UpdateUserDataUseCase() }

    fun createFoodItemFavoriteUseCase(): CreateFoodItemFavoriteUseCase = createFoodItemFavoriteUseCase
    /**
     * Uses createOrFetchFoodItemUseCase, the one instance also behind createFoodItemServingUseCase
     * and createRecipeFoodItemsUseCase.
     */
    private val createFoodItemFavoriteUseCase by lazy { CreateFoodItemFavoriteUseCaseImpl(database.foodMacrosDao(), createOrFetchFoodItemUseCase) }

    fun fetchFoodItemIdDerivedUseCase(): FetchFoodItemIdDerivedUseCase = fetchFoodItemIdDerivedUseCase
    private val fetchFoodItemIdDerivedUseCase by lazy { FetchFoodItemIdDerivedUseCase(database.foodItemDerivedDao()) }

    fun mellaRenEditor(): MellaRenEditor = mellaRenEditor
    private val mellaRenEditor by lazy { MellaRenEditor() }

    fun searchTermRepository(): SearchTermRepository = searchTermRepository
    /**
     * Works on the activity search term DAO, not on the food searchTermRecordDao.
     */
    private val searchTermRepository by lazy { SearchTermRepository(database.activitySearchTermRecordDao()) }

    fun createFoodItemServingOuncesUseCase(): CreateFoodItemServingOuncesUseCase = createFoodItemServingOuncesUseCase
    /**
     * Wraps createFoodItemServingUseCase() together with servingSizeRecalculator().
     */
    private val createFoodItemServingOuncesUseCase by lazy { CreateFoodItemServingOuncesUseCase(createFoodItemServingUseCase(), servingSizeRecalculator()) }

    fun fetchFoodItemIdMacrosCaloriesUseCase(): FetchFoodItemIdMacrosCaloriesUseCase = fetchFoodItemIdMacrosCaloriesUseCase
    private val fetchFoodItemIdMacrosCaloriesUseCase by lazy { FetchFoodItemIdMacrosCaloriesUseCase(database.foodItemDerivedDao()) }

    fun macrosCaloriesWeekdayStreamProvider(): MacrosCaloriesWeekdayStreamProvider = macrosCaloriesWeekdayStreamProvider
    /**
     * Built on the private macrosCaloriesStreamProvider, not on the selected-date or selected-week
     * providers.
     */
    private val macrosCaloriesWeekdayStreamProvider by lazy { MacrosCaloriesWeekdayStreamProvider(selectedDateProvider(), macrosCaloriesStreamProvider) }

    fun scopeSelectionProvider(): ScopeSelectionProvider = scopeSelectionProvider
    /**
     * Reads fitbitScopeSelectionSetting, which updateScopeSelectionUseCase writes.
     * selectedScopesProvider wraps this instance for fetchAuthorizationUrlUseCase.
     */
    private val scopeSelectionProvider by lazy { ScopeSelectionProvider(fitbitScopeSelectionSetting) }

    fun recentActivitiesSupplier(): RecentActivitiesSupplier = recentActivitiesSupplier
    private val recentActivitiesSupplier by lazy { RecentActivitiesSupplier() }

    fun createFoodItemServingUseCase(): CreateFoodItemServingUseCase = createFoodItemServingUseCase
    private val createFoodItemServingUseCase by lazy { CreateFoodItemServingUseCaseImpl(database.foodItemServingDao(), createOrFetchFoodItemUseCase) }

    fun fetchFoodItemIdServingDerivedOuncesUseCase(): FetchFoodItemIdServingDerivedOuncesUseCase = fetchFoodItemIdServingDerivedOuncesUseCase
    /**
     * Ounce variant: combines fetchFoodItemIdServingDerivedUseCase() with servingSizeAdjuster().
     */
    private val fetchFoodItemIdServingDerivedOuncesUseCase by lazy { FetchFoodItemIdServingDerivedOuncesUseCase(fetchFoodItemIdServingDerivedUseCase(), servingSizeAdjuster()) }

    fun macrosPercentageStreamProvider(): MacrosPercentageStreamProvider = macrosPercentageStreamProvider
    /**
     * Derives percentages from macrosRatioStreamProvider.
     */
    private val macrosPercentageStreamProvider by lazy { MacrosPercentageStreamProvider(macrosRatioStreamProvider) }

    fun activityStateProducer(): ActivityStateProducer = activityStateProducer
    private val activityStateProducer by lazy { ActivityStateProducer() }

    fun createFoodItemUseCase(): CreateFoodItemUseCase = createFoodItemUseCase
    /**
     * Gets the database as well as its food item DAO.
     */
    private val createFoodItemUseCase by lazy { CreateFoodItemUseCaseImpl(database, database.foodItemDao()) }

    fun fetchFoodItemIdServingDerivedUseCase(): FetchFoodItemIdServingDerivedUseCase = fetchFoodItemIdServingDerivedUseCase
    private val fetchFoodItemIdServingDerivedUseCase by lazy { FetchFoodItemIdServingDerivedUseCase(database.foodItemDerivedDao()) }

    fun bribeRexOrDefaultStreamProvider(): BribeRexOrDefaultStreamProvider = bribeRexOrDefaultStreamProvider
    /**
     * Built from the goal calories stream, the macro ratio stream and macrosLabelFormatter.
     */
    private val bribeRexOrDefaultStreamProvider by lazy { BribeRexOrDefaultStreamProvider(goalCaloriesStreamProvider(), macrosRatioStreamProvider, macrosLabelFormatter) }

    fun searchTermStateProcessor(): SearchTermStateProcessor = searchTermStateProcessor
    private val searchTermStateProcessor by lazy { SearchTermStateProcessor() }

    fun customActivitiesSupplier(): CustomActivitiesSupplier = customActivitiesSupplier
    private val customActivitiesSupplier by lazy { CustomActivitiesSupplier() }

    fun fetchFoodItemServingIdUseCase(): FetchFoodItemServingIdUseCase = fetchFoodItemServingIdUseCase
    private val fetchFoodItemServingIdUseCase by lazy { FetchFoodItemServingIdUseCase(database.foodItemServingDao()) }

    fun selectedDateAvailabilityProvider(): SelectedDateAvailabilityProvider = selectedDateAvailabilityProvider
    /**
     * Availability for the selected date, read from the meal entry DAO.
     */
    private val selectedDateAvailabilityProvider by lazy { SelectedDateAvailabilityProvider(selectedDateProvider(), database.mellaRenFoodItemDao()) }

    fun requirementStateStreamProvider(): RequirementStateStreamProvider = requirementStateStreamProvider
    /**
     * Wraps fetchRequirementStateUseCase, which takes the application context.
     */
    private val requirementStateStreamProvider by lazy { RequirementStateStreamProvider(fetchRequirementStateUseCase) }

    fun onlineFoodSearchUseCase(): OnlineFoodSearchUseCase = onlineFoodSearchUseCase
    private val onlineFoodSearchUseCase by lazy { OnlineFoodSearchUseCase() }

    fun mellaRenDependencies(): MellaRenDependencies = mellaRenDependencies
    private val mellaRenDependencies by lazy { MellaRenDependencies(selectedDateProvider(), database.macrosCaloriesDao()) }

    fun selectedDateLabelProvider(): SelectedDateLabelProvider = selectedDateLabelProvider
    private val selectedDateLabelProvider by lazy { SelectedDateLabelProvider(selectedDateProvider()) }

    fun aggregatedDataSerializer(): AggregatedDataSerializer = aggregatedDataSerializer
    private val aggregatedDataSerializer by lazy { AggregatedDataSerializer() }

    fun fetchMellaRenIdFoodItemIdUseCase(): FetchMellaRenIdFoodItemIdUseCase = fetchMellaRenIdFoodItemIdUseCase
    private val fetchMellaRenIdFoodItemIdUseCase by lazy { FetchMellaRenIdFoodItemIdUseCase(foodItemAmountUnitConverter, foodItemAmountUnitLabelProvider, foodItemAmountFormatter(), database.mellaRenFoodItemDao()) }

    fun mealDataAggregatedStreamProvider(): MealDataAggregatedStreamProvider = mealDataAggregatedStreamProvider
    private val mealDataAggregatedStreamProvider by lazy { MealDataAggregatedStreamProvider(selectedDateProvider(), database.macrosCaloriesDao()) }

    fun selectedDateProvider(): SelectedDateProvider = selectedDateProvider
    /**
     * The one SelectedDateProvider. Every dependency here that takes a SelectedDateProvider gets
     * this instance, and selectedWeekProvider, selectedDateLabelProvider and
     * selectedLocalDateProvider wrap it, so they all follow one selection.
     */
    private val selectedDateProvider by lazy { SelectedDateProvider() }

    fun amountUnitLabelStreamProvider(): AmountUnitLabelStreamProvider = amountUnitLabelStreamProvider
    /**
     * Combines the unit system state with amountUnitLabelProvider.
     */
    private val amountUnitLabelStreamProvider by lazy { AmountUnitLabelStreamProvider(unitSystemStatePresenter(), amountUnitLabelProvider) }

    fun createMealEntriesRecipeUseCase(): CreateMealEntriesRecipeUseCase = createMealEntriesRecipeUseCase
    /**
     * Gets the database with the recipe and recipe ingredient DAOs and the selected date.
     */
    private val createMealEntriesRecipeUseCase by lazy { CreateMealEntriesRecipeUseCase(database, database.recipeDao(), database.recipeFoodItemsDao(), selectedDateProvider()) }

    fun fetchPermissionStateUseCase(): FetchPermissionStateUseCase = fetchPermissionStateUseCase
    /**
     * Reads cameraPermissionSetting; see updatePermissionStateUseCase.
     */
    private val fetchPermissionStateUseCase by lazy { FetchPermissionStateUseCase(cameraPermissionSetting) }

    fun mealDataDerivedPeriodStreamProvider(): MealDataDerivedPeriodStreamProvider = mealDataDerivedPeriodStreamProvider
    private val mealDataDerivedPeriodStreamProvider by lazy { MealDataDerivedPeriodStreamProvider(selectedDateProvider(), selectedBeltaVexProvider(), database.macrosCaloriesDao()) }

    fun selectedLocalDateProvider(): SelectedLocalDateProvider = selectedLocalDateProvider
    /**
     * Wraps selectedDateProvider() with the database's availability schedulers. The meal-type
     * stream providers take this wrapper, and dalleTorStreamProvider takes both.
     */
    private val selectedLocalDateProvider by lazy { SelectedLocalDateProvider(selectedDateProvider(), database.availabilitySchedulers()) }

    fun productTracker(): ProductTracker = productTracker
    /**
     * Callers see only the ProductTracker interface; FirebaseProductTracker is the implementation
     * chosen here.
     */
    private val productTracker by lazy { FirebaseProductTracker() }

    fun createMellaRenFoodItemLocalUseCase(): CreateMellaRenFoodItemLocalUseCase = createMellaRenFoodItemLocalUseCase
    /**
     * Stores through the meal entry DAO.
     */
    private val createMellaRenFoodItemLocalUseCase by lazy { CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao()) }

    fun mellaRenValidator(): MellaRenValidator = mellaRenValidator
    private val mellaRenValidator by lazy { MellaRenValidator() }

    fun macrosCaloriesSelectionStore(): MacrosCaloriesSelectionStore = macrosCaloriesSelectionStore
    private val macrosCaloriesSelectionStore by lazy { MacrosCaloriesSelectionStore() }

    fun anyMellaRenAvailabilityProvider(): AnyMellaRenAvailabilityProvider = anyMellaRenAvailabilityProvider
    private val anyMellaRenAvailabilityProvider by lazy { AnyMellaRenAvailabilityProvider(dayLabelMapper, selectedDateProvider(), database.mellaRenFoodItemDao()) }

    fun createMellaRenFoodItemUseCase(): CreateMellaRenFoodItemUseCase = createMellaRenFoodItemUseCase
    /**
     * Takes the selected date, the meal type view model and the amount converter, and stores
     * through createMellaRenFoodItemLocalUseCase().
     */
    private val createMellaRenFoodItemUseCase by lazy { CreateMellaRenFoodItemUseCaseImpl(selectedDateProvider(), mealTypeViewModel(), foodItemAmountUnitConverter, createMellaRenFoodItemLocalUseCase()) }

    fun fetchRecipeFoodItemIdDerivedUseCase(): FetchRecipeFoodItemIdDerivedUseCase = fetchRecipeFoodItemIdDerivedUseCase
    private val fetchRecipeFoodItemIdDerivedUseCase by lazy { FetchRecipeFoodItemIdDerivedUseCase(foodItemAmountUnitConverter, foodItemAmountFormatter(), foodItemAmountUnitLabelProvider, database.recipeFoodItemsDao()) }

    fun mealDataComponent(): MealDataComponent = mealDataComponent
    /**
     * Shares mellaRenDisplayableProducer with mealTypeMealEntriesStreamProvider.
     */
    private val mealDataComponent by lazy { MealDataComponent(selectedDateProvider(), mellaRenDisplayableProducer, database.mellaRenFoodItemDao()) }

    fun macrosSelectionHolder(): MacrosSelectionHolder = macrosSelectionHolder
    private val macrosSelectionHolder by lazy { MacrosSelectionHolder() }

    fun createMellaRenUseCase(): CreateMellaRenUseCase = createMellaRenUseCase
    /**
     * Unlike createMellaRenFoodItemUseCase, its local step is createMellaRenLocalUseCase, which is
     * built on the availability schedulers rather than on the meal entry DAO.
     */
    private val createMellaRenUseCase by lazy { CreateMellaRenUseCaseImpl(selectedDateProvider(), mealTypeViewModel(), foodItemAmountUnitConverter, createMellaRenLocalUseCase) }

    fun fetchRecipeIdDerivedUseCase(): FetchRecipeIdDerivedUseCase = fetchRecipeIdDerivedUseCase
    private val fetchRecipeIdDerivedUseCase by lazy { FetchRecipeIdDerivedUseCase(database.recipeFoodItemsDao()) }

    fun dalleTorStreamProvider(): DalleTorStreamProvider = dalleTorStreamProvider
    private val dalleTorStreamProvider by lazy { DalleTorStreamProvider(selectedDateProvider(), selectedLocalDateProvider(), database.macrosCaloriesDao()) }

    fun mealTypeViewModel(): MealTypeViewModel = mealTypeViewModel
    /**
     * One MealTypeViewModel, held by the create and update meal entry use cases.
     */
    private val mealTypeViewModel by lazy { MealTypeViewModel() }

    fun firebaseUserStateProvider(): FirebaseUserStateProvider = firebaseUserStateProvider
    private val firebaseUserStateProvider by lazy { FirebaseUserStateProvider() }

    fun bribeRexUseCase(): BribeRexUseCase = bribeRexUseCase
    private val bribeRexUseCase by lazy {
        // CompositeBribeRexUseCase gets three things: the application scope, the Fitbit goal
        // calories use case, and a CreateBribeRexUseCaseImpl. That impl reads the selected date,
        // the macro ratio, the goal calories and caloriesChangeState, and stores through
        // createBribeRexLocalUseCase(). fitbitGoalCaloriesUseCase is passed as the property, the
        // same instance its accessor returns.
        app.briberex.CompositeBribeRexUseCase(
            coroutineScope(), fitbitGoalCaloriesUseCase,
            CreateBribeRexUseCaseImpl(selectedDateProvider(), macrosRatioStreamProvider, goalCaloriesStreamProvider(), caloriesChangeState, createBribeRexLocalUseCase())
        )
    }

    fun mellaRenStreamProvider(): MellaRenStreamProvider = mellaRenStreamProvider
    private val mellaRenStreamProvider by lazy { MellaRenStreamProvider(database.availabilitySchedulers()) }

    fun selectedWeekProvider(): SelectedWeekProvider = selectedWeekProvider
    /**
     * Derives the selected week from selectedDateProvider().
     */
    private val selectedWeekProvider by lazy { SelectedWeekProvider(selectedDateProvider()) }

    fun authorizationErrorPresenter(): AuthorizationErrorPresenter = authorizationErrorPresenter
    /**
     * Gets the token setting, the auth API and the application scope.
     */
    private val authorizationErrorPresenter by lazy { AuthorizationErrorPresenter(fitbitAccessTokenSetting, fitbitAuthHttpApi, coroutineScope()) }

    fun createBribeRexLocalUseCase(): CreateBribeRexLocalUseCase = createBribeRexLocalUseCase
    /**
     * Stores through database.nutritionLimitDao().
     */
    private val createBribeRexLocalUseCase by lazy { CreateBribeRexLocalUseCase(database.nutritionLimitDao()) }

    fun sharedDataImporter(): SharedDataImporter = sharedDataImporter
    private val sharedDataImporter by lazy { SharedDataImporter() }

    fun mellaRenAvailabilityComponent(): MellaRenAvailabilityComponent = mellaRenAvailabilityComponent
    /**
     * Shares dayLabelMapper, the selected date and the meal entry DAO with
     * anyMellaRenAvailabilityProvider.
     */
    private val mellaRenAvailabilityComponent by lazy { MellaRenAvailabilityComponent(dayLabelMapper, selectedDateProvider(), database.mellaRenFoodItemDao()) }

    fun servingSizeStateStreamProvider(): ServingSizeStateStreamProvider = servingSizeStateStreamProvider
    private val servingSizeStateStreamProvider by lazy { ServingSizeStateStreamProvider(servingSizeSetting) }

    fun authorizationStateStreamProvider(): AuthorizationStateStreamProvider = authorizationStateStreamProvider
    /**
     * Follows fitbitAccessTokenSetting in the application scope. promotionStateStreamProvider is
     * built on this same instance.
     */
    private val authorizationStateStreamProvider by lazy { AuthorizationStateStreamProvider(coroutineScope(), fitbitAccessTokenSetting) }

    fun createRecipeFoodItemsUseCase(): CreateRecipeFoodItemsUseCase = createRecipeFoodItemsUseCase
    /**
     * Takes createRecipeUseCase() and the shared createOrFetchFoodItemUseCase beside the recipe
     * ingredient DAO.
     */
    private val createRecipeFoodItemsUseCase by lazy { CreateRecipeFoodItemsUseCase(database.recipeFoodItemsDao(), createRecipeUseCase(), createOrFetchFoodItemUseCase) }

    fun fetchSharingDataFoodItemUseCase(): FetchSharingDataFoodItemUseCase = fetchSharingDataFoodItemUseCase
    private val fetchSharingDataFoodItemUseCase by lazy { FetchSharingDataFoodItemUseCase(database.foodMacrosDao(), database.foodItemServingDao()) }

    fun mellaRenCalculator(): MellaRenCalculator = mellaRenCalculator
    private val mellaRenCalculator by lazy { MellaRenCalculator() }

    fun createRecipeIngredientUseCase(): CreateRecipeIngredientUseCase = createRecipeIngredientUseCase
    /**
     * Takes the amount converter, the database, the food item and recipe ingredient DAOs, and the
     * logger.
     */
    private val createRecipeIngredientUseCase by lazy { CreateRecipeIngredientUseCase(foodItemAmountUnitConverter, database, database.foodItemDao(), database.recipeFoodItemsDao(), logger()) }

    fun fetchSharingDataBodyWeightUseCase(): FetchSharingDataBodyWeightUseCase = fetchSharingDataBodyWeightUseCase
    /**
     * Reads the stored body weights together with database.bodyWeightFitbitDao().
     */
    private val fetchSharingDataBodyWeightUseCase by lazy { FetchSharingDataBodyWeightUseCase(database.bodyWeightRepository(), database.bodyWeightFitbitDao()) }

    fun mellaRenRepository(): MellaRenRepository = mellaRenRepository
    /**
     * The meal entry DAO itself, typed as MellaRenRepository; no separate repository object is
     * built.
     */
    private val mellaRenRepository by lazy { database.mellaRenFoodItemDao() }

    fun availabilityStateStreamProvider(): AvailabilityStateStreamProvider = availabilityStateStreamProvider
    /**
     * Availability for the selected date from database.bribeRexDao(). promotionStateStream is
     * built on this instance.
     */
    private val availabilityStateStreamProvider by lazy { AvailabilityStateStreamProvider(selectedDateProvider(), database.bribeRexDao()) }

    fun createRecipeUseCase(): CreateRecipeUseCase = createRecipeUseCase
    private val createRecipeUseCase by lazy { CreateRecipeUseCase(database.recipeDao()) }

    fun fetchSharingDataMellaRenUseCase(): FetchSharingDataMealEntryUseCase = fetchSharingDataMellaRenUseCase
    private val fetchSharingDataMellaRenUseCase by lazy { FetchSharingDataMealEntryUseCase(database.mellaRenFoodItemDao()) }

    fun dailySummaryStreamProvider(): DailySummaryStreamProvider = dailySummaryStreamProvider
    private val dailySummaryStreamProvider by lazy { DailySummaryStreamProvider() }

    fun createRecipesMealEntriesUseCase(): CreateRecipesMealEntriesUseCase = createRecipesMealEntriesUseCase
    /**
     * Builds meal entries from recipes through createMealEntriesUseCase.
     */
    private val createRecipesMealEntriesUseCase by lazy { CreateRecipesMealEntriesUseCase(database, database.recipeFoodItemsDao(), createMealEntriesUseCase) }

    fun fetchSharingDataRecipeUseCase(): FetchSharingDataRecipeUseCase = fetchSharingDataRecipeUseCase
    /**
     * Takes the whole database rather than a single DAO.
     */
    private val fetchSharingDataRecipeUseCase by lazy { FetchSharingDataRecipeUseCase(database) }

    fun mealTypeCaloriesStreamProvider(): MealTypeCaloriesStreamProvider = mealTypeCaloriesStreamProvider
    private val mealTypeCaloriesStreamProvider by lazy { MealTypeCaloriesStreamProvider(selectedLocalDateProvider(), database.macrosCaloriesDao()) }

    fun fetchCsvDelimiterUseCase(): FetchCsvDelimiterUseCase = fetchCsvDelimiterUseCase
    /**
     * A second FetchCsvDelimiterUseCase on csvFormatSetting, separate from the instance
     * csvDataStateStreamProvider() returns. Both read the setting updateCsvDelimiterUseCase
     * writes.
     */
    private val fetchCsvDelimiterUseCase by lazy { FetchCsvDelimiterUseCase(csvFormatSetting) }

    fun fetchSharingDataActivityUseCase(): FetchSharingDataActivityUseCase = fetchSharingDataActivityUseCase
    private val fetchSharingDataActivityUseCase by lazy { FetchSharingDataActivityUseCase(database) }

    fun mealTypeMacrosCaloriesStreamProvider(): MealTypeMacrosCaloriesStreamProvider = mealTypeMacrosCaloriesStreamProvider
    private val mealTypeMacrosCaloriesStreamProvider by lazy { MealTypeMacrosCaloriesStreamProvider(selectedLocalDateProvider(), database.macrosCaloriesDao()) }

    fun csvDelimiterStreamProvider(): CsvDelimiterStreamProvider = csvDelimiterStreamProvider
    /**
     * Also reads csvFormatSetting.
     */
    private val csvDelimiterStreamProvider by lazy { CsvDelimiterStreamProvider(csvFormatSetting) }

    fun premiumStatusUseCase(): PremiumStatusUseCase = premiumStatusUseCase
    /**
     * Same two dependencies as fetchPurchaseStateUseCase: the billing API and
     * updatePurchaseStateUseCase().
     */
    private val premiumStatusUseCase by lazy { PremiumStatusUseCase(googlePlayBillingApi, updatePurchaseStateUseCase()) }

    fun mealTypeMealDataDerivedStreamProvider(): MealTypeMealDataDerivedStreamProvider = mealTypeMealDataDerivedStreamProvider
    private val mealTypeMealDataDerivedStreamProvider by lazy { MealTypeMealDataDerivedStreamProvider(selectedLocalDateProvider(), database.macrosCaloriesDao()) }

    fun premiumOfferProvider(): PremiumOfferProvider = premiumOfferProvider
    private val premiumOfferProvider by lazy { PremiumOfferProvider() }

    fun themeStateHolder(): ThemeStateHolder = themeStateHolder
    /**
     * Built from the application's resource configuration. nightModeController() wraps this same
     * holder.
     */
    private val themeStateHolder by lazy { ThemeStateHolder(context.resources.configuration) }

    fun fetchUnitSystemStateUseCase(): FetchUnitSystemStateUseCase = fetchUnitSystemStateUseCase
    /**
     * Reads unitSystemSetting. The amount converter, both amount label providers, the calories
     * calculator, the displayable producer, the body weight formatter and the body weight
     * converter factory all take this instance.
     */
    private val fetchUnitSystemStateUseCase by lazy { FetchUnitSystemStateUseCase(unitSystemSetting) }

    fun mealTypeMealEntriesStreamProvider(): MealTypeMealEntriesStreamProvider = mealTypeMealEntriesStreamProvider
    private val mealTypeMealEntriesStreamProvider by lazy { MealTypeMealEntriesStreamProvider(selectedLocalDateProvider(), mellaRenDisplayableProducer, database.mellaRenFoodItemDao()) }

    fun addFavoriteActivityUseCase(): AddFavoriteActivityUseCase = addFavoriteActivityUseCase
    private val addFavoriteActivityUseCase by lazy { AddFavoriteActivityUseCase() }

    fun bodyWeightAvailabilityStreamProvider(): BodyWeightAvailabilityStreamProvider = bodyWeightAvailabilityStreamProvider
    /**
     * Reads body weight availability for the selected date from the repository.
     */
    private val bodyWeightAvailabilityStreamProvider by lazy { BodyWeightAvailabilityStreamProvider(selectedDateProvider(), database.bodyWeightRepository()) }

    fun deleteActivityRecordUseCase(): DeleteActivityRecordUseCase = deleteActivityRecordUseCase
    /**
     * Deletes through database.activityRecordDao().
     */
    private val deleteActivityRecordUseCase by lazy { DeleteActivityRecordUseCase(database.activityRecordDao()) }

    fun daySummaryStreamProvider(): DaySummaryStreamProvider = daySummaryStreamProvider
    private val daySummaryStreamProvider by lazy { DaySummaryStreamProvider(database.activitySummaryRepository()) }

    fun bribeRexStreamProvider(): BribeRexStreamProvider = bribeRexStreamProvider
    /** The day's goal, with the day's activity calories added while compensation is on. */
    private val bribeRexStreamProvider by lazy {
        // Three parts: MacrosCalculator; a BribeRexStreamProviderImpl on the selected date,
        // database.bribeRexDao() and the application scope; and
        // goalCompensationStateDerivedStreamProvider. The inner provider is created here and
        // handed out nowhere else.
        app.nutrition.fetch.BribeRexActivityPresenter(
            app.nutrition.calories.MacrosCalculator(),
            BribeRexStreamProviderImpl(selectedDateProvider(), database.bribeRexDao(), coroutineScope()),
            goalCompensationStateDerivedStreamProvider
        )
    }

    fun unitSystemStatePresenter(): UnitSystemStatePresenter = unitSystemStatePresenter
    /**
     * Reads unitSystemSetting. The amount label stream, the activity streams, the body weight
     * extremum and progression providers and mealDataDependencies take this instance.
     */
    private val unitSystemStatePresenter by lazy { UnitSystemStatePresenter(unitSystemSetting) }

    fun bodyWeightRepository(): BodyWeightRepository = bodyWeightRepository
    private val bodyWeightRepository by lazy { database.bodyWeightRepository() }

    fun removeFavoriteActivityUseCase(): RemoveFavoriteActivityUseCase = removeFavoriteActivityUseCase
    private val removeFavoriteActivityUseCase by lazy { RemoveFavoriteActivityUseCase() }

    fun activityDerivedStreamProvider(): ActivityDerivedStreamProvider = activityDerivedStreamProvider
    private val activityDerivedStreamProvider by lazy { ActivityDerivedStreamProvider(selectedDateProvider(), database.activitySummaryRepository(), unitSystemStatePresenter(), distanceConverter, stepsDistanceFormatter) }

    fun promotionStateStream(): PromotionStateStream = promotionStateStream
    /**
     * Reads bribeRexPromotionSetting, which updatePromotionStateUseCase writes, together with
     * availabilityStateStreamProvider(), in the application scope.
     */
    private val promotionStateStream by lazy { PromotionStateStream(coroutineScope(), bribeRexPromotionSetting, availabilityStateStreamProvider()) }

    fun updatePromotionStateUseCase(): UpdatePromotionStateUseCase = updatePromotionStateUseCase
    /**
     * Writes bribeRexPromotionSetting.
     */
    private val updatePromotionStateUseCase by lazy { UpdatePromotionStateUseCase(bribeRexPromotionSetting) }

    fun bodyWeightPeriodStreamProvider(): BodyWeightPeriodStreamProvider = bodyWeightPeriodStreamProvider
    /**
     * The shared period stream on which the max, min and progression providers below are built.
     */
    private val bodyWeightPeriodStreamProvider by lazy { BodyWeightPeriodStreamProvider(selectedDateProvider(), selectedObservationPeriodProvider, database.bodyWeightRepository()) }

    fun deleteBodyWeightUseCase(): DeleteBodyWeightUseCase = deleteBodyWeightUseCase
    /**
     * Composes the body weight repository, database.bodyWeightFitbitDao() and
     * deleteBodyWeightIdUseCase, the Fitbit-side deletion on the shared fitbitHttpApi.
     */
    private val deleteBodyWeightUseCase by lazy { DeleteBodyWeightUseCase(database.bodyWeightRepository(), database.bodyWeightFitbitDao(), deleteBodyWeightIdUseCase) }

    fun activityPeriodStreamProvider(): ActivityPeriodStreamProvider = activityPeriodStreamProvider
    /**
     * Takes the selected date, beltaVexSelector() and the activity summaries.
     */
    private val activityPeriodStreamProvider by lazy { ActivityPeriodStreamProvider(selectedDateProvider(), beltaVexSelector(), database.activitySummaryRepository()) }

    fun activityRecordSelectedDatePresenter(): ActivityRecordSelectedDatePresenter = activityRecordSelectedDatePresenter
    private val activityRecordSelectedDatePresenter by lazy { ActivityRecordSelectedDatePresenter() }

    fun updateActivityRecordUseCase(): UpdateActivityRecordUseCase = updateActivityRecordUseCase
    private val updateActivityRecordUseCase by lazy { UpdateActivityRecordUseCase(database.activityRecordDao()) }

    fun bodyWeightDao(): BodyWeightFitbitDao = bodyWeightDao
    /**
     * Hands out database.bodyWeightFitbitDao(). The HTML state, sharing, deletion and cache use
     * cases ask the database for it themselves.
     */
    private val bodyWeightDao by lazy { database.bodyWeightFitbitDao() }

    fun deleteFoodItemFavoriteUseCase(): DeleteFoodItemFavoriteUseCase = deleteFoodItemFavoriteUseCase
    private val deleteFoodItemFavoriteUseCase by lazy { DeleteFoodItemFavoriteUseCase(database.foodMacrosDao()) }

    fun beltaVexSelector(): BeltaVexSelector = beltaVexSelector
    private val beltaVexSelector by lazy { BeltaVexSelector() }

    fun presenceSelectedWeekStreamProvider(): PresenceSelectedWeekStreamProvider = presenceSelectedWeekStreamProvider
    /**
     * Reads body weight presence for the selected week from the repository.
     */
    private val presenceSelectedWeekStreamProvider by lazy { PresenceSelectedWeekStreamProvider(selectedDateProvider(), database.bodyWeightRepository()) }

    fun updateCompensationStateUseCase(): UpdateCompensationStateUseCase = updateCompensationStateUseCase
    /**
     * Writes caloriesCompensationSetting, the setting read by the CompensationStateStreamProvider
     * inside goalCompensationStateDerivedStreamProvider.
     */
    private val updateCompensationStateUseCase by lazy { UpdateCompensationStateUseCase(caloriesCompensationSetting) }

    fun weightFormatter(): WeightFormatter = weightFormatter
    /**
     * bodyWeightExtremumFormatter is given this same instance.
     */
    private val weightFormatter by lazy { WeightFormatter(context) }

    fun deleteFoodItemIgnoredUseCase(): DeleteFoodItemIgnoredUseCase = deleteFoodItemIgnoredUseCase
    private val deleteFoodItemIgnoredUseCase by lazy { DeleteFoodItemIgnoredUseCase(database.foodItemIgnoredDao()) }

    fun foodItemAmountCaloriesCalculator(): FoodItemAmountCaloriesCalculator = foodItemAmountCaloriesCalculator
    /**
     * Computes with the unit system state from fetchUnitSystemStateUseCase().
     */
    private val foodItemAmountCaloriesCalculator by lazy { FoodItemAmountCaloriesCalculator(fetchUnitSystemStateUseCase()) }

    fun activityCategoriesSupplier(): ActivityCategoriesSupplier = activityCategoriesSupplier
    private val activityCategoriesSupplier by lazy { ActivityCategoriesSupplier() }

    fun updateCsvDelimiterUseCase(): UpdateCsvDelimiterUseCase = updateCsvDelimiterUseCase
    /**
     * Writes csvFormatSetting, which both FetchCsvDelimiterUseCase instances and
     * csvDelimiterStreamProvider read.
     */
    private val updateCsvDelimiterUseCase by lazy { UpdateCsvDelimiterUseCase(csvFormatSetting) }

    fun bodyWeightGoalProvider(): BodyWeightGoalProvider = bodyWeightGoalProvider
    /**
     * Reads the goal through userDataOrDefaultProvider, which wraps userDataSetting.
     */
    private val bodyWeightGoalProvider by lazy { BodyWeightGoalProvider(userDataOrDefaultProvider) }

    fun deleteSearchTermRecordUseCase(): DeleteSearchTermRecordUseCase = deleteSearchTermRecordUseCase
    private val deleteSearchTermRecordUseCase by lazy { DeleteSearchTermRecordUseCase(database.searchTermRecordDao()) }

    fun foodItemAmountFormatter(): FoodItemAmountFormatter = foodItemAmountFormatter
    private val foodItemAmountFormatter by lazy { FoodItemAmountFormatter() }

    fun foodItemRepository(): FoodItemRepository = foodItemRepository
    /**
     * Combines the food item DAO with the ignored food item DAO.
     */
    private val foodItemRepository by lazy { FoodItemRepository(database.foodItemDao(), database.foodItemIgnoredDao()) }

    fun nightModeController(): NightModeController = nightModeController
    /**
     * Wraps themeStateHolder().
     */
    private val nightModeController by lazy { NightModeController(themeStateHolder()) }

    fun bodyWeightMaxPeriodStreamProvider(): BodyWeightMaxPeriodStreamProvider = bodyWeightMaxPeriodStreamProvider
    /**
     * The max and min providers share the period stream, the unit system presenter and
     * bodyWeightExtremumFormatter.
     */
    private val bodyWeightMaxPeriodStreamProvider by lazy { BodyWeightMaxPeriodStreamProvider(bodyWeightPeriodStreamProvider(), unitSystemStatePresenter(), bodyWeightExtremumFormatter) }

    fun deleteFoodItemServingUseCase(): DeleteFoodItemServingUseCase = deleteFoodItemServingUseCase
    private val deleteFoodItemServingUseCase by lazy { DeleteFoodItemServingUseCase(database.foodItemServingDao()) }

    fun activityRecordWeekdayPresenter(): ActivityRecordWeekdayPresenter = activityRecordWeekdayPresenter
    private val activityRecordWeekdayPresenter by lazy { ActivityRecordWeekdayPresenter() }

    fun activityStateBridge(): ActivityStateBridge = activityStateBridge
    private val activityStateBridge by lazy { ActivityStateBridge() }

    fun bodyWeightMinPeriodStreamProvider(): BodyWeightMinPeriodStreamProvider = bodyWeightMinPeriodStreamProvider
    private val bodyWeightMinPeriodStreamProvider by lazy { BodyWeightMinPeriodStreamProvider(bodyWeightPeriodStreamProvider(), unitSystemStatePresenter(), bodyWeightExtremumFormatter) }

    fun deleteFoodItemUseCase(): DeleteFoodItemUseCase = deleteFoodItemUseCase
    private val deleteFoodItemUseCase by lazy { DeleteFoodItemUseCase(database.foodItemDao()) }

    fun foodItemServingsStreamProvider(): FoodItemServingsStreamProvider = foodItemServingsStreamProvider
    private val foodItemServingsStreamProvider by lazy { FoodItemServingsStreamProvider() }

    fun mellaRenAmountCalculator(): MellaRenAmountCalculator = mellaRenAmountCalculator
    private val mellaRenAmountCalculator by lazy { MellaRenAmountCalculator() }

    fun bodyWeightProgressionProvider(): BodyWeightProgressionProvider = bodyWeightProgressionProvider
    /**
     * Built on the same period stream and unit system presenter as the extremum providers.
     */
    private val bodyWeightProgressionProvider by lazy { BodyWeightProgressionProvider(bodyWeightPeriodStreamProvider(), unitSystemStatePresenter()) }

    fun deleteMellaRenIdUseCase(): DeleteMellaRenIdUseCase = deleteMellaRenIdUseCase
    /**
     * Works with the meal entry DAO and deletes through deleteMellaRenUseCase, which wraps the
     * local deletion on the availability schedulers.
     */
    private val deleteMellaRenIdUseCase by lazy { DeleteMellaRenIdUseCase(database.mellaRenFoodItemDao(), deleteMellaRenUseCase) }

    fun selectedBeltaVexProvider(): SelectedBeltaVexProvider = selectedBeltaVexProvider
    private val selectedBeltaVexProvider by lazy { SelectedBeltaVexProvider() }

    fun previewMealEntriesRecipeDerivedUseCase(): PreviewMealEntriesRecipeDerivedUseCase = previewMealEntriesRecipeDerivedUseCase
    private val previewMealEntriesRecipeDerivedUseCase by lazy { PreviewMealEntriesRecipeDerivedUseCase(database.recipeFoodItemsDao(), selectedDateProvider()) }

    fun mellaRenCaloriesCalculator(): MellaRenCaloriesCalculator = mellaRenCaloriesCalculator
    private val mellaRenCaloriesCalculator by lazy { MellaRenCaloriesCalculator() }

    fun bodyWeightAveragePeriodStreamProvider(): BodyWeightAveragePeriodStreamProvider = bodyWeightAveragePeriodStreamProvider
    private val bodyWeightAveragePeriodStreamProvider by lazy { BodyWeightAveragePeriodStreamProvider() }

    fun deleteMellaRenIdsUseCase(): DeleteMellaRenIdsUseCase = deleteMellaRenIdsUseCase
    /**
     * Plural counterpart, deleting through deleteMealEntriesUseCase.
     */
    private val deleteMellaRenIdsUseCase by lazy { DeleteMellaRenIdsUseCase(database.mellaRenFoodItemDao(), deleteMealEntriesUseCase) }

    fun foodItemIdDerivedStreamProvider(): FoodItemIdDerivedStreamProvider = foodItemIdDerivedStreamProvider
    private val foodItemIdDerivedStreamProvider by lazy { FoodItemIdDerivedStreamProvider() }

    fun previewRecipeDerivedUseCase(): PreviewRecipeDerivedUseCase = previewRecipeDerivedUseCase
    private val previewRecipeDerivedUseCase by lazy { PreviewRecipeDerivedUseCase(database.recipeFoodItemsDao()) }

    fun mellaRenMacrosCalculator(): MellaRenMacrosCalculator = mellaRenMacrosCalculator
    private val mellaRenMacrosCalculator by lazy { MellaRenMacrosCalculator() }

    fun bodyWeightWeekdayStreamProvider(): BodyWeightWeekdayStreamProvider = bodyWeightWeekdayStreamProvider
    /**
     * Uses bodyWeightLocalDateStreamProvider. That provider is built from mealDataDependencies,
     * weightUnitConverter, the bodyweight.fetch BodyWeightFormatter and the repository.
     */
    private val bodyWeightWeekdayStreamProvider by lazy { BodyWeightWeekdayStreamProvider(selectedDateProvider(), bodyWeightLocalDateStreamProvider) }

    fun recipeShareLinkProvider(): RecipeShareLinkProvider = recipeShareLinkProvider
    private val recipeShareLinkProvider by lazy { RecipeShareLinkProvider() }

    fun foodItemSearchResultsProvider(): FoodItemSearchResultsProvider = foodItemSearchResultsProvider
    private val foodItemSearchResultsProvider by lazy { FoodItemSearchResultsProvider() }

    fun updateMellaRenUseCase(): UpdateMellaRenUseCase = updateMellaRenUseCase
    /**
     * Like createMellaRenUseCase, but it stores through updateMellaRenLocalUseCase on the meal
     * entry DAO.
     */
    private val updateMellaRenUseCase by lazy { UpdateMellaRenUseCaseImpl(selectedDateProvider(), mealTypeViewModel(), foodItemAmountUnitConverter, updateMellaRenLocalUseCase) }

    fun cacheActivityDaySummaryUseCase(): CacheActivityDaySummaryUseCase = cacheActivityDaySummaryUseCase
    /**
     * Takes the database beside the summary repository, plus the logger.
     */
    private val cacheActivityDaySummaryUseCase by lazy { CacheActivityDaySummaryUseCase(database.activitySummaryRepository(), database, logger()) }

    fun recipeImportUseCase(): RecipeImportUseCase = recipeImportUseCase
    private val recipeImportUseCase by lazy { RecipeImportUseCase() }

    fun foodItemIgnoredProvider(): FoodItemIgnoredProvider = foodItemIgnoredProvider
    private val foodItemIgnoredProvider by lazy { FoodItemIgnoredProvider() }

    fun deleteRecipeUseCase(): DeleteRecipeUseCase = deleteRecipeUseCase
    private val deleteRecipeUseCase by lazy { DeleteRecipeUseCase() }

    fun nutrientStreamProvider(): NutrientStreamProvider = nutrientStreamProvider
    private val nutrientStreamProvider by lazy { NutrientStreamProvider() }

    fun cacheBodyWeightIdUseCase(): CacheBodyWeightIdUseCase = cacheBodyWeightIdUseCase
    /**
     * Takes the database with the body weight repository and database.bodyWeightFitbitDao().
     * bodyWeightSyncUseCase reaches it through its CacheBodyWeightIdsUseCase.
     */
    private val cacheBodyWeightIdUseCase by lazy { CacheBodyWeightIdUseCase(database, database.bodyWeightRepository(), database.bodyWeightFitbitDao()) }

    fun favoriteActivityStateProvider(): FavoriteActivityStateProvider = favoriteActivityStateProvider
    private val favoriteActivityStateProvider by lazy { FavoriteActivityStateProvider() }

    fun servingSizeRecalculator(): ServingSizeRecalculator = servingSizeRecalculator
    private val servingSizeRecalculator by lazy { ServingSizeRecalculator() }

    fun adStreamProviders(): AdStreamProviders = adStreamProviders
    /**
     * Runs in the application scope with adStreamRegistry() and fetchAndCacheProductsUseCase.
     */
    private val adStreamProviders by lazy { AdStreamProviders(coroutineScope(), adStreamRegistry(), fetchAndCacheProductsUseCase) }

    fun importResultsProvider(): ImportResultsProvider = importResultsProvider
    private val importResultsProvider by lazy { ImportResultsProvider() }

    fun dialogsEventBus(): DialogsEventBus = dialogsEventBus
    private val dialogsEventBus by lazy { DialogsEventBus() }

    fun searchTermRecords(): SearchTermRecords = searchTermRecords
    private val searchTermRecords by lazy { SearchTermRecords(database.searchTermRecordDao()) }

    fun promotionStatePresenter(): PromotionStatePresenter = promotionStatePresenter
    /**
     * Runs in the application scope over the stored body weights, userDataSetting and
     * promotionSetting.
     */
    private val promotionStatePresenter by lazy { PromotionStatePresenter(coroutineScope(), database.bodyWeightRepository(), userDataSetting, promotionSetting) }

    fun promotionEligibilityProvider(): PromotionEligibilityProvider = promotionEligibilityProvider
    private val promotionEligibilityProvider by lazy { PromotionEligibilityProvider() }

    fun purchaseStateStream(): PurchaseStateStream = purchaseStateStream
    private val purchaseStateStream by lazy { PurchaseStateStream() }

    fun activityRecordCaloriesPresenter(): ActivityRecordCaloriesPresenter = activityRecordCaloriesPresenter
    private val activityRecordCaloriesPresenter by lazy { ActivityRecordCaloriesPresenter() }

    fun searchTermProcessor(): SearchTermProcessor = searchTermProcessor
    private val searchTermProcessor by lazy { SearchTermProcessor() }

    fun promotionStateStreamProvider(): PromotionStateStreamProvider = promotionStateStreamProvider
    /**
     * Runs in the application scope over fitbitPromotionSetting and
     * authorizationStateStreamProvider().
     */
    private val promotionStateStreamProvider by lazy { PromotionStateStreamProvider(coroutineScope(), fitbitPromotionSetting, authorizationStateStreamProvider()) }

    fun activitiesByNameStreamProvider(): ActivitiesByNameStreamProvider = activitiesByNameStreamProvider
    /**
     * Unlike foodItemsByNameStreamProvider(), this is one instance for all callers. It uses the
     * activity UpsertSearchTermRecordUseCase on the activity search term DAO, not the food one on
     * searchTermRecordDao.
     */
    private val activitiesByNameStreamProvider by lazy { ActivitiesByNameStreamProvider(searchTermStateProcessor(), upsertSearchTermRecordUseCaseInstance, fetchActivitiesByNameUseCase) }

    fun recentFoodItemsProvider(): RecentFoodItemsProvider = recentFoodItemsProvider
    private val recentFoodItemsProvider by lazy { RecentFoodItemsProvider() }

    fun updateRecipeIngredientAmountUseCase(): UpdateRecipeIngredientAmountUseCase = updateRecipeIngredientAmountUseCase
    /**
     * Converts amounts with the shared converter and writes through the recipe ingredient DAO.
     */
    private val updateRecipeIngredientAmountUseCase by lazy { UpdateRecipeIngredientAmountUseCase(foodItemAmountUnitConverter, database.recipeFoodItemsDao()) }

    fun duplicateMealEntriesUseCase(): DuplicateMealEntriesUseCase = duplicateMealEntriesUseCase
    private val duplicateMealEntriesUseCase by lazy { DuplicateMealEntriesUseCaseImpl(database.mellaRenFoodItemDao(), selectedDateProvider()) }

    fun foodItemBarcodeStreamProvider(): FoodItemBarcodeStreamProvider = foodItemBarcodeStreamProvider
    private val foodItemBarcodeStreamProvider by lazy { FoodItemBarcodeStreamProvider() }

    fun premiumSelectionProvider(): PremiumSelectionProvider = premiumSelectionProvider
    private val premiumSelectionProvider by lazy { PremiumSelectionProvider() }

    fun updateRecipeUseCase(): UpdateRecipeUseCase = updateRecipeUseCase
    private val updateRecipeUseCase by lazy { UpdateRecipeUseCase(database.recipeDao()) }

    fun activityStateStream(): ActivityStateStream = activityStateStream
    private val activityStateStream by lazy { ActivityStateStream() }

    fun duplicateMealEntriesComponent(): DuplicateMealEntriesComponent = duplicateMealEntriesComponent
    /**
     * Takes mealEntriesByDateUseCase, the meal entry DAO and the selected date.
     */
    private val duplicateMealEntriesComponent by lazy { DuplicateMealEntriesComponent(mealEntriesByDateUseCase, database.mellaRenFoodItemDao(), selectedDateProvider()) }

    fun updateScopeSelectionUseCase(): UpdateScopeSelectionUseCase = updateScopeSelectionUseCase
    /**
     * Writes fitbitScopeSelectionSetting.
     */
    private val updateScopeSelectionUseCase by lazy { UpdateScopeSelectionUseCase(fitbitScopeSelectionSetting) }

    fun favoriteActivitiesSupplier(): FavoriteActivitiesSupplier = favoriteActivitiesSupplier
    private val favoriteActivitiesSupplier by lazy { FavoriteActivitiesSupplier(database.activityFavoriteDao()) }

    fun duplicateMealTypeFoodItemsUseCase(): DuplicateMealTypeFoodItemsUseCase = duplicateMealTypeFoodItemsUseCase
    /**
     * Stores duplicates through createMealEntriesLocalUseCase, the same local use case
     * createMealEntriesUseCase uses.
     */
    private val duplicateMealTypeFoodItemsUseCase by lazy { DuplicateMealTypeFoodItemsUseCase(selectedDateProvider(), createMealEntriesLocalUseCase) }

    fun goalCaloriesStreamProvider(): GoalCaloriesStreamProvider = goalCaloriesStreamProvider
    /**
     * Gets goalCaloriesCalculator, which chains maintenanceCaloriesCalculator and
     * basalMetabolicRateCalculator. It also gets caloriesChangeState, the instance
     * CreateBribeRexUseCaseImpl holds too.
     */
    private val goalCaloriesStreamProvider by lazy { GoalCaloriesStreamProvider(goalCaloriesCalculator, userDataStreamProvider(), caloriesChangeState) }

    fun servingSizeAdjuster(): ServingSizeAdjuster = servingSizeAdjuster
    private val servingSizeAdjuster by lazy { ServingSizeAdjuster() }

    fun adStreamRegistry(): AdStreamRegistry = adStreamRegistry
    /**
     * Takes the clock, the ad use case factory, the purchase state, the shared consent stream, the
     * application scope and the logger.
     */
    private val adStreamRegistry by lazy { AdStreamRegistry(clockProvider, fetchAdUseCaseFactory, purchaseStateStreamProvider, consentStateStream(), coroutineScope(), logger()) }

    fun accessAndSaveActivityUseCase(): AccessAndSaveActivityUseCase = accessAndSaveActivityUseCase
    /**
     * Combines the installation fetch and create, both on installationSetting, with
     * fetchAndSaveActivityUseCase and the activity DAO.
     */
    private val accessAndSaveActivityUseCase by lazy { AccessAndSaveActivityUseCase(fetchInstallationUseCase, createInstallationUseCase, fetchAndSaveActivityUseCase, database.activityDao()) }

    private val purchaseQueryFactory by lazy { PurchaseQueryFactory() }

    private val csvFormatSetting by lazy { CsvFormatSetting(settingsStores) }

    private val subscriptionPurchaseSetting by lazy { SubscriptionPurchaseSetting(settingsStores) }

    /**
     * The food search's UpsertSearchTermRecordUseCase, on searchTermRecordDao. Each
     * foodItemsByNameStreamProvider() call reuses this one instance.
     */
    private val upsertSearchTermRecordUseCase by lazy { app.fooditem.usecase.UpsertSearchTermRecordUseCase(database.searchTermRecordDao()) }

    private val subscriptionSelectionSetting by lazy { SubscriptionSelectionSetting(settingsStores) }

    private val createOrFetchActivityUseCase by lazy { CreateOrFetchActivityUseCase(database.activityDao()) }

    /**
     * Fetches the day summary for the shared selected date.
     */
    private val fetchFitbitActivityLatestUseCase by lazy { FetchFitbitActivityLatestUseCase(fetchActivityDaySummaryUseCase, selectedDateProvider()) }

    private val cacheActivityDaySummariesUseCase by lazy { CacheActivityDaySummariesUseCase(cacheActivityDaySummaryUseCase(), logger()) }

    /**
     * One FoodItemAmountUnitConverter on the unit system state, shared by the meal entry, recipe
     * and ingredient use cases.
     */
    private val foodItemAmountUnitConverter by lazy { FoodItemAmountUnitConverter(fetchUnitSystemStateUseCase()) }

    fun foodItemAmountUnitLabelProvider(): FoodItemAmountUnitLabelProvider = foodItemAmountUnitLabelProvider
    private val foodItemAmountUnitLabelProvider by lazy { FoodItemAmountUnitLabelProvider(context, fetchUnitSystemStateUseCase()) }

    /**
     * The data API on fitbitHttpClientProvider, the client that is given the access token fetch
     * and refresh.
     */
    private val fitbitHttpApi by lazy { FitbitHttpApi(fitbitHttpClientProvider) }

    private val beltaVexPresenter by lazy { BeltaVexPresenter() }

    /**
     * Read by userDataStreamProvider, weightMostRecentPresenter, promotionStatePresenter and
     * userDataOrDefaultProvider, and given to saveUserDataUseCaseInstance.
     */
    private val userDataSetting by lazy { UserDataSetting(settingsStores) }

    private val requestAccessTokenUseCase by lazy { RequestAccessTokenUseCase(fitbitAuthHttpApi, redirectUrlProvider, fitbitCredentialsProvider, lazyVerifierProvider) }

    private val saveAccessTokenUseCase by lazy { SaveAccessTokenUseCase(fitbitAccessTokenSetting) }

    private val selectedScopesProvider by lazy { SelectedScopesProvider(scopeSelectionProvider()) }

    /**
     * Credentials come from FitbitDao on the application context.
     */
    private val fitbitCredentialsProvider by lazy { FitbitCredentialsProvider(fitbitDao) }

    private val redirectUrlProvider by lazy { RedirectUrlProvider(context) }

    /**
     * One instance, used both for building the URL and for the token request.
     */
    private val lazyVerifierProvider by lazy { LazyVerifierProvider() }

    /**
     * Runs in the application scope over the meal entry DAO for the selected date.
     */
    private val macrosAmountCaloriesStreamProvider by lazy { MacrosAmountCaloriesStreamProvider(selectedDateProvider(), database.mellaRenFoodItemDao(), coroutineScope()) }

    /**
     * One selector for both showing and saving user data.
     */
    private val constraintSelector by lazy { ConstraintSelector(weightConstraintProvider) }

    private val weightProgressionRounder by lazy { WeightProgressionRounder(context.resources) }

    private val heightFormatter by lazy { HeightFormatter(context) }

    private val weightProgressionFormatter by lazy { WeightProgressionFormatter(context) }

    /**
     * Built on fitbitAuthHttpClientProvider, which takes no token use cases. The data API's
     * FitbitHttpClientProvider, by contrast, gets fetchAccessTokenUseCase and
     * refreshAndSaveAccessTokenUseCase.
     */
    private val fitbitAuthHttpApi by lazy { FitbitAuthHttpApi(fitbitAuthHttpClientProvider) }

    private val fetchAccessTokenUseCase by lazy { FetchAccessTokenUseCase(fitbitAccessTokenSetting) }

    private val fitbitAccessTokenSetting by lazy { FitbitAccessTokenSetting(settingsStores) }

    /**
     * Takes the setting, the user data stream, constraintSelector and the height and age
     * calculators.
     */
    private val saveUserDataUseCaseInstance by lazy { app.userdata.save.SaveUserDataUseCase(userDataSetting, userDataStreamProvider(), constraintSelector, heightCalculator, ageCalculator) }

    private val userDataUnitConverter by lazy { UserDataUnitConverter() }

    /**
     * Shared by the favorite, serving and recipe ingredient creation.
     */
    private val createOrFetchFoodItemUseCase by lazy { CreateOrFetchFoodItemUseCase(database.foodItemDao()) }

    private val macrosCaloriesStreamProvider by lazy { MacrosCaloriesStreamProvider(selectedDateProvider(), database.macrosCaloriesDao()) }

    private val fitbitScopeSelectionSetting by lazy { FitbitScopeSelectionSetting(settingsStores) }

    /**
     * Ratio for the selected date from database.bribeRexDao(). The percentage, default goal and
     * goal creation paths all read this instance.
     */
    private val macrosRatioStreamProvider by lazy { MacrosRatioStreamProvider(macrosRatioFormatter, selectedDateProvider(), database.bribeRexDao()) }

    private val macrosLabelFormatter by lazy { MacrosLabelFormatter(context) }

    private val fetchRequirementStateUseCase by lazy { FetchRequirementStateUseCase(context) }

    private val amountUnitLabelProvider by lazy { AmountUnitLabelProvider(context, fetchUnitSystemStateUseCase()) }

    private val cameraPermissionSetting by lazy { CameraPermissionSetting(settingsStores) }

    /**
     * Shared by anyMellaRenAvailabilityProvider and mellaRenAvailabilityComponent.
     */
    private val dayLabelMapper by lazy { DayLabelMapper() }

    /**
     * Shared by mealDataComponent and mealTypeMealEntriesStreamProvider.
     */
    private val mellaRenDisplayableProducer by lazy { MellaRenDisplayableProducer(fetchUnitSystemStateUseCase(), foodItemAmountFormatter(), foodItemAmountUnitLabelProvider) }

    private val createMellaRenLocalUseCase by lazy { CreateMellaRenLocalUseCase(database.availabilitySchedulers()) }

    /**
     * One CaloriesChangeState, held by both goalCaloriesStreamProvider and
     * CreateBribeRexUseCaseImpl.
     */
    private val caloriesChangeState by lazy { CaloriesChangeState() }

    private val servingSizeSetting by lazy { ServingSizeSetting(settingsStores) }

    /**
     * Stores through createMealEntriesLocalUseCase, which is also behind
     * duplicateMealTypeFoodItemsUseCase.
     */
    private val createMealEntriesUseCase by lazy { CreateMealEntriesUseCaseImpl(selectedDateProvider(), mealTypeViewModel(), foodItemAmountUnitConverter, createMealEntriesLocalUseCase) }

    /**
     * Takes the shared billing client provider, productDetailsProvider() and the product helpers.
     */
    private val googlePlayBillingApi by lazy { GooglePlayBillingApi(billingClientProvider(), productQueryFactory, productDetailsMapper, productDetailsProvider(), purchasesProducer, logger()) }

    private val unitSystemSetting by lazy { UnitSystemSetting(settingsStores) }

    private val distanceConverter by lazy { DistanceConverter() }

    private val stepsDistanceFormatter by lazy { StepsDistanceFormatter(context) }

    private val bribeRexPromotionSetting by lazy { BribeRexPromotionSetting(settingsStores) }

    private val selectedObservationPeriodProvider by lazy { SelectedObservationPeriodProvider() }

    private val deleteBodyWeightIdUseCase by lazy { DeleteBodyWeightIdUseCase(fitbitHttpApi) }

    /**
     * Read through goalCompensationStateDerivedStreamProvider and written by
     * updateCompensationStateUseCase.
     */
    private val caloriesCompensationSetting by lazy { CaloriesCompensationSetting(settingsStores) }

    private val userDataOrDefaultProvider by lazy { UserDataOrDefaultProvider(userDataSetting) }

    /**
     * Shares weightFormatter() and unitLabelResolver() with their accessors.
     */
    private val bodyWeightExtremumFormatter by lazy { BodyWeightExtremumFormatter(context, weightFormatter(), unitLabelResolver()) }

    private val deleteMellaRenUseCase by lazy { DeleteMellaRenUseCaseImpl(deleteMellaRenLocalUseCase) }

    private val deleteMealEntriesUseCase by lazy { DeleteMealEntriesUseCaseImpl(deleteMealEntriesLocalUseCase) }

    /**
     * Takes mealDataDependencies, weightUnitConverter and the bodyweight.fetch
     * BodyWeightFormatter, which differs from WeightFormatter.
     */
    private val bodyWeightLocalDateStreamProvider by lazy { BodyWeightLocalDateStreamProvider(mealDataDependencies, weightUnitConverter, bodyWeightFormatter, database.bodyWeightRepository()) }

    private val updateMellaRenLocalUseCase by lazy { UpdateMellaRenLocalUseCase(database.mellaRenFoodItemDao()) }

    /**
     * Returned by fetchAndCacheProductsUseCase() and given to adStreamProviders.
     */
    private val fetchAndCacheProductsUseCase by lazy { FetchAndCacheProductsUseCase(getProductsUseCase) }

    private val promotionSetting by lazy { PromotionSetting(settingsStores) }

    private val fitbitPromotionSetting by lazy { FitbitPromotionSetting(settingsStores) }

    /**
     * The activity search's upsert, on the activity search term DAO.
     */
    private val upsertSearchTermRecordUseCaseInstance by lazy { app.activity.usecases.UpsertSearchTermRecordUseCase(database.activitySearchTermRecordDao()) }

    private val fetchActivitiesByNameUseCase by lazy { FetchActivitiesByNameUseCase(database.activityDao(), database.activityFavoriteDao(), weightMostRecentPresenter(), activityStateProducer()) }

    private val mealEntriesByDateUseCase by lazy { MealEntriesByDateUseCase(database.mellaRenFoodItemDao()) }

    private val createMealEntriesLocalUseCase by lazy { CreateMealEntriesLocalUseCase(database.availabilitySchedulers()) }

    /**
     * Chains maintenanceCaloriesCalculator, which itself wraps basalMetabolicRateCalculator.
     */
    private val goalCaloriesCalculator by lazy { GoalCaloriesCalculator(maintenanceCaloriesCalculator) }

    private val clockProvider by lazy { ClockProvider() }

    private val fetchAdUseCaseFactory by lazy { FetchAdUseCaseFactory(context, ads2.AdLabels.ContextAdLabels(context), logger()) }

    /**
     * Reads subscriptionPurchaseSetting, the setting updatePurchaseStateUseCase writes.
     */
    private val purchaseStateStreamProvider by lazy { PurchaseStateStreamProvider(subscriptionPurchaseSetting) }

    /**
     * Both this and createInstallationUseCase work on installationSetting.
     */
    private val fetchInstallationUseCase by lazy { FetchInstallationUseCase(installationSetting) }

    private val createInstallationUseCase by lazy { CreateInstallationUseCase(installationSetting) }

    private val fetchAndSaveActivityUseCase by lazy { FetchAndSaveActivityUseCase(fetchActivityUseCase, createActivityUseCase) }

    /**
     * Shares httpClientProvider with the barcode lookup's two APIs.
     */
    private val openFoodFactsApi by lazy { OpenFoodFactsApi(httpClientProvider) }

    private val fetchActivityDaySummaryUseCase by lazy { FetchActivityDaySummaryUseCase(fitbitHttpApi) }

    /**
     * Gets fetchAccessTokenUseCase and refreshAndSaveAccessTokenUseCase, which both work on
     * fitbitAccessTokenSetting.
     */
    private val fitbitHttpClientProvider by lazy { FitbitHttpClientProvider(fetchAccessTokenUseCase, refreshAndSaveAccessTokenUseCase) }

    private val fitbitDao by lazy { FitbitDao(context) }

    private val weightConstraintProvider by lazy { WeightConstraintProvider(context.resources) }

    private val fitbitAuthHttpClientProvider by lazy { FitbitAuthHttpClientProvider() }

    private val heightCalculator by lazy { HeightCalculator() }

    private val ageCalculator by lazy { AgeCalculator() }

    private val macrosRatioFormatter by lazy { MacrosRatioFormatter() }

    private val productQueryFactory by lazy { ProductQueryFactory() }

    private val productDetailsMapper by lazy { ProductDetailsMapper() }

    private val purchasesProducer by lazy { PurchasesProducer() }

    private val deleteMellaRenLocalUseCase by lazy { DeleteMellaRenLocalUseCase(database.availabilitySchedulers()) }

    private val deleteMealEntriesLocalUseCase by lazy { DeleteMealEntriesLocalUseCase(database.availabilitySchedulers()) }

    private val mealDataDependencies by lazy { MealDataDependencies(selectedDateProvider(), unitSystemStatePresenter()) }

    /**
     * Wraps fetchBodyWeightUnitConverterFactory, which follows the unit system state.
     */
    private val weightUnitConverter by lazy { WeightUnitConverter(fetchBodyWeightUnitConverterFactory) }

    private val bodyWeightFormatter by lazy { BodyWeightFormatter(context, fetchUnitSystemStateUseCase()) }

    private val getProductsUseCase by lazy { GetProductsUseCase(context) }

    // ---- dashboard: the daily goal card's compensation and the goal's set-up ----
    /** Whether activity calories are added to the goal, with the calories burnt on the selected day. */
    fun goalCompensationStateDerivedStreamProvider(): app.activityrecord.fetch.CompensationStateDerivedStreamProvider =
        goalCompensationStateDerivedStreamProvider
    /**
     * Its CompensationStateStreamProvider is created here on the application scope and
     * caloriesCompensationSetting, and no other accessor returns it.
     */
    private val goalCompensationStateDerivedStreamProvider by lazy {
        app.activityrecord.fetch.CompensationStateDerivedStreamProvider(
            app.activity.streams.CompensationStateStreamProvider(coroutineScope(), caloriesCompensationSetting),
            selectedDateProvider(), weightMostRecentPresenter(), database.activityRecordDao(), database.activitySummaryRepository()
        )
    }
    /**
     * The same instance goalCaloriesCalculator is built from, through
     * maintenanceCaloriesCalculator.
     */
    fun goalBasalMetabolicRateCalculator(): BasalMetabolicRateCalculator = basalMetabolicRateCalculator
    /**
     * The same instance goalCaloriesCalculator wraps.
     */
    fun goalMaintenanceCaloriesCalculator(): MaintenanceCaloriesCalculator = maintenanceCaloriesCalculator
    /** Sets the goal calories on Fitbit; the set-up calls it only while Fitbit is connected. */
    fun fitbitGoalCaloriesUseCase(): fitbit.usecases.create.CreateGoalCaloriesUseCase = fitbitGoalCaloriesUseCase
    /**
     * Calls Fitbit through the shared fitbitHttpApi.
     */
    private val fitbitGoalCaloriesUseCase by lazy { fitbit.usecases.create.CreateGoalCaloriesUseCase(fitbitHttpApi) }

    private val maintenanceCaloriesCalculator by lazy { MaintenanceCaloriesCalculator(basalMetabolicRateCalculator) }

    private val installationSetting by lazy { InstallationSetting(settingsStores) }

    private val fetchActivityUseCase by lazy { FetchActivityUseCase(context) }

    private val createActivityUseCase by lazy { CreateActivityUseCase(database.activityDao(), languageStateProvider) }

    private val httpClientProvider by lazy { HttpClientProvider() }

    /**
     * Combines refreshAccessTokenUseCase, fetchAccessTokenUseCase and saveAccessTokenUseCase.
     * fitbitHttpClientProvider is given this instance.
     */
    private val refreshAndSaveAccessTokenUseCase by lazy { RefreshAndSaveAccessTokenUseCase(refreshAccessTokenUseCase, fetchAccessTokenUseCase, saveAccessTokenUseCase) }

    /**
     * Takes the unit system state from fetchUnitSystemStateUseCase().
     */
    private val fetchBodyWeightUnitConverterFactory by lazy { FetchBodyWeightUnitConverterFactory(fetchUnitSystemStateUseCase()) }

    private val basalMetabolicRateCalculator by lazy { BasalMetabolicRateCalculator() }

    private val languageStateProvider by lazy { LanguageStateProvider() }

    /**
     * Uses the auth API and the credentials, like the request and revoke use cases.
     */
    private val refreshAccessTokenUseCase by lazy { RefreshAccessTokenUseCase(fitbitAuthHttpApi, fitbitCredentialsProvider) }
}
