/*
 * Wires the object graph for one FragmentActivity. A few objects are built here around the
 * activity, its Context or its FragmentManager, and most of the rest are fetched from AppContainer
 * and passed on unchanged. Lazy properties hold the objects meant to exist once per component,
 * such as the coroutine scopes, the event channel with its publisher and subscriber, the ad
 * manager, the navigator, the billing launcher and the barcode scanner. Each is built on first
 * read and then kept. Methods that call a constructor build a new object on every call, though
 * many of them reuse one of those lazy properties inside.
 */
package app.di

import android.content.ContentResolver
import android.content.Context
import android.view.LayoutInflater

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.firebase.auth.FirebaseAuth
import com.talvitra.database.AppDatabase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

import activity.fetch.ActivitiesByNameStreamProvider
import activities.ActivityCategoriesSupplier
import activities.ActivityListProvider
import activities.CustomActivitiesSupplier
import activity.fetch.FavoriteActivitiesSupplier
import activities.RecentActivitiesSupplier
import activitybridge.ActivityStateBridge
import fitbit.usecases.create.CacheActivityDaySummaryUseCase
import activitycalories.ActivityCaloriesCalculator
import app.summary.ActivityMapper
import app.activityrecord.create.CreateActivityRecordUseCase
import app.dto.ActivityRecordDao
import app.activity.delete.DeleteActivityRecordUseCase
import app.activityrecord.fetch.ActivityRecordAggregatedPresenter
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import activityrecords.ActivityRecordCaloriesPresenter
import app.activityrecord.fetch.ActivityRecordIdStatePresenter
import activityrecords.ActivityRecordListPresenter
import activityrecords.ActivityRecordPeriodPresenter
import activityrecords.ActivityRecordSelectedDatePresenter
import activityrecords.ActivityRecordWeekdayPresenter
import app.activityrecord.fetch.PromotionStatePresenter
import activitysearch.ActivitySearchUseCase
import activitystate.ActivityFilterState
import activitystate.ActivitySelectionState
import activity.model.ActivityStateProducer
import activitystate.ActivityStateStream
import activitysummary.ActivitySummaryRepository
import ads2.AdRequestSupplier
import ads.AdController
import ads.AdDisplayController
import ads.AdLoader
import ads.AdManager
import ads.AdPreloader
import ads.stream.AdStreamRegistry
import ads.stream.ConsentStateStreamProvider as ConsentStateStream
import ads.stream.RequirementStateStreamProvider
import app.ads.stream.AdStreamProviders
import app.fitbit.authorize.AuthorizationErrorPresenter
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.FetchAuthorizationUrlUseCase
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import app.fitbit.authorize.RevokeAccessTokenUseCase
import app.fitbit.authorize.ScopeSelectionProvider
import app.fitbit.authorize.UpdateScopeSelectionUseCase
import barcode.BarcodeScanner
import barcodelookup.BarcodeScanRepository
import barcodelookup.BarcodeScanService
import app.billing2.BillingClientProvider
import app.billing2.BillingFlowLauncher
import app.billing2.PurchasesResultProvider as ProductDetailsProvider
import app.billing2.ProductQueryFactory
import app.billing2.BillingFlowParamsProvider as PurchaseHandler
import app.billing2.PurchasesListenerObservable as PurchaseStateRepository
import app.bodyweight.CacheBodyWeightIdUseCase
import app.bodyweight.CreateBodyWeightIdUseCase
import app.bodyweight.fitbit.BodyWeightFitbitDao as BodyWeightDao
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import bodyweight.fetch.BodyWeightGoalProvider
import bodyweight.fetch.BodyWeightWeekdayStreamProvider
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import bodyweight.fetch.PresenceSelectedWeekStreamProvider
import app.bodyweight.usecase.DeleteBodyWeightUseCase
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import bodyweightperiod.BodyWeightAveragePeriodStreamProvider
import bodyweightperiod.BodyWeightMaxPeriodStreamProvider
import bodyweightperiod.BodyWeightMinPeriodStreamProvider
import bodyweightperiod.BodyWeightPeriodStreamProvider
import bodyweightperiod.BodyWeightProgressionProvider
import app.bodyweight.db.BodyWeightRepository
import camera.CameraAvailabilityProvider
import chart.ChartRendererFactory
import app.csv.fetch.FetchCsvDelimiterUseCase as CsvDataStateStreamProvider
import app.csv.fetch.CsvDelimiterStreamProvider
import app.csv.fetch.FetchCsvDelimiterUseCase
import activity.csv.ActivityDaySummaryCsvExporter
import activity.csv.CreateCsvBodyWeightUseCase
import activity.csv.CreateCsvMellaRenUseCase
import app.csv.update.UpdateCsvDelimiterUseCase
import dailysummary.DailySummaryStreamProvider
import app.activity.data.ActivityDao
import app.activity.data.UserGeneratedDao
import app.activity.streams.ActivityDerivedStreamProvider
import app.activity.streams.ActivityPeriodStreamProvider
import app.activity.streams.DaySummaryStreamProvider
import app.activity.streams.PromotionStateStreamProvider
import dialogs.DialogsEventBus
import dialogs.DialogsManager
import app.mellaren.duplicate.DuplicateMealEntriesComponent
import duplicate.DuplicateMealTypeFoodItemsUseCase
import events.EventChannel
import events.EventNotifier
import events.EventPublisher
import events.EventSubscriber
import favoriteactivity.AddFavoriteActivityUseCase
import favoriteactivity.FavoriteActivityStateProvider
import favoriteactivity.RemoveFavoriteActivityUseCase
import firebase.FirebaseEventTracker
import firebase.FirebaseRepository
import firebase.FirebaseUserStateProvider
import app.steps.display.FetchAndSaveFitbitActivityUseCase
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import fooditem.CustomFoodItemsProvider
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import fooditem.FoodItemBarcodeIdLabelMapUseCase
import fooditem.FoodItemBarcodeStreamProvider
import app.fooditem.fetch.FoodItemByBarcodeFetcher
import fooditem.FoodItemFavoritesStreamProvider
import fooditem.FoodItemIdDerivedStreamProvider
import fooditem.FoodItemIgnoredProvider
import app.fooditem.fetch.FoodItemRepository
import fooditem.FoodItemSearchResultsProvider
import fooditem.FoodItemServingsStreamProvider
import app.fooditem.fetch.FoodItemsByNameStreamProvider
import fooditem.RecentFoodItemsProvider
import app.calories.FoodItemAmountCaloriesCalculator
import fooditem.create.CreateFavoriteServingOuncesUseCaseImpl
import fooditem.create.CreateFavoriteServingUseCaseImpl
import fooditem.create.CreateFoodItemBarcodeUseCase
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.create.CreateFoodItemServingOuncesUseCase as CreateFoodItemServingOuncesUseCaseImpl
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.create.CreateFoodItemUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import fooditem.usecase.delete.DeleteFoodItemUseCase
import fooditem.usecase.delete.DeleteSearchTermRecordUseCase
import beltavex.SelectedBeltaVexProvider
import app.fooditem.usecase.ServingSizeRecalculator
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import goal.calories.GoalCaloriesStreamProvider
import htmlexport.ActivityHtmlBuilder
import app.html.BodyWeightHtmlBuilder
import app.html.MellaRenHtmlBuilder
import importresults.ImportResultsProvider
import logging.Logger
import app.mellaren.fetch.FetchMellaRenIdFoodItemIdUseCase
import app.mellaren.fetch.MacrosCaloriesMealTypeStreamProvider
import app.mellaren.fetch.MacrosCaloriesSelectedDateStreamProvider
import app.mellaren.fetch.MacrosCaloriesSelectedWeekStreamProvider
import app.mellaren.fetch.MacrosCaloriesWeekdayStreamProvider
import app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
import app.mellaren.fetch.MellaRenStreamProvider
import macros.selection.MacrosCaloriesSelectionStore
import app.macros2.MacrosSelectionHolder
import availability.AnyMellaRenAvailabilityProvider
import app.mellaren.availability.MellaRenAvailabilityComponent
import availability.SelectedDateAvailabilityProvider
import mellaren.derived.MellaRenCalculator
import mealdata.MealDataAggregatedStreamProvider
import app.mealdata.provider.MealDataComponent
import mellaren.MellaRenEditor
import mellaren.MellaRenValidator
import mealentrycalc.MellaRenAmountCalculator
import mealentrycalc.MellaRenCaloriesCalculator
import mealentrycalc.MellaRenMacrosCalculator
import mellaren.usecase.CreateMellaRenUseCase
import database.mellaren.MellaRenRepository
import mellaren.delete.DeleteMellaRenIdUseCase
import mellaren.delete.DeleteMellaRenIdsUseCase
import app.mealdata.MellaRenDependencies
import app.mellaren.duplicate.DuplicateMealEntriesUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCase
import app.mellaren.update.UpdateMellaRenUseCase
import dalletor.DalleTorStreamProvider
import dalletor.MealTypeCaloriesStreamProvider
import dalletor.MealTypeMacrosCaloriesStreamProvider
import dalletor.MealTypeMealDataDerivedStreamProvider
import dalletor.MealTypeMealEntriesStreamProvider
import dalletor.SelectedLocalDateProvider
import mealtype.MealTypeViewModel
import app.navigation.screens.NavControllerProvider
import navigation.ScreensNavigator
import nutrients.NutrientStreamProvider
import app.nutrition.fetch.AvailabilityStateStreamProvider
import app.nutrition.fetch.MacrosAmountCaloriesAggregatedStreamProvider
import app.nutrition.fetch.MacrosPercentageStreamProvider
import app.nutrition.fetch.BribeRexOrDefaultStreamProvider
import app.nutrition.fetch.BribeRexStreamProvider
import app.nutrition.fetch.PromotionStateStream
import app.briberex.CreateBribeRexLocalUseCase
import app.briberex.BribeRexUseCase
import app.beltavex.BeltaVexSelector
import onlinesearch.OnlineFoodSearchUseCase
import app.camera.permission.FetchPermissionStateUseCase
import premium.PremiumFeatureProvider
import premium.PremiumOfferProvider
import premium.PremiumSelectionProvider
import premium.PremiumStateStream
import premium.PremiumStatusUseCase
import profile.UserProfileStreamProvider
import promotion.PromotionEligibilityProvider
import purchaseflow.PurchaseCoordinator
import purchaseflow.PurchaseFlowStarter
import purchaseflow.PurchaseStateStream
import app.recipe.fetch.FetchRecipeFoodItemIdDerivedUseCase
import app.recipe.fetch.FetchRecipeIdDerivedUseCase
import app.recipe.fetch.PreviewMealEntriesRecipeDerivedUseCase
import app.recipe.fetch.PreviewRecipeDerivedUseCase
import app.recipe.fetch.RecipeFoodItemIdAmountProvider
import recipe.RecipeIngredientsProvider
import app.recipe.fetch.RecipeListProvider
import recipe.RecipeSearchProvider
import app.recipe.create.CreateMealEntriesRecipeUseCase
import app.recipe.create.CreateRecipeFoodItemsUseCase
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.create.CreateRecipeUseCase
import app.recipe.create.CreateRecipesMealEntriesUseCase
import recipedelete.DeleteRecipeUseCase
import recipeshare.RecipeImportUseCase
import recipeshare.RecipeShareLinkProvider
import app.recipe.update.UpdateRecipeIngredientAmountUseCase
import app.recipe.update.UpdateRecipeUseCase
import reminder.ReminderScheduler
import reminder.ReminderSettingsProvider
import app.alvivel.HtmlDataStateStreamProvider
import app.barcode.BarcodeScannerDelegate
import app.barcode.ScanBarcodeUseCase
import scannerclient.ScannerClientFactory
import scannerclient.ScannerConfig
import app.coroutine.scope.AutoCloseableCoroutineScope
import app.coroutine.scope.AutoCloseableCoroutineScopeImpl
import app.coroutine.scope.ClosableCoroutineScope
import app.coroutine.scope.ClosableCoroutineScopeImpl
import screenview.ScreenViewFactory
import screenview.ScreenViewFactoryImpl
import search.SearchTermProcessor
import search.SearchTermRecords
import app.search.SearchTermRepository
import app.search.SearchTermStateProcessor
import date.selection.SelectedDateLabelProvider
import date.selection.SelectedDateProvider
import date.selection.SelectedWeekProvider
import app.aggregate.AggregatedDataSerializer
import app.fooditem.usecase.ServingSizeAdjuster
import servingsize.ServingSizeStateStreamProvider
import settings.SettingsStateProvider
import sharedimport.SharedDataImporter
import sharedimport.SharedDataPreviewProvider
import sharingdata.FetchSharingDataActivityUseCase
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import app.sharing.fetch.FetchSharingDataFoodItemUseCase
import sharingdata.FetchSharingDataMealEntryUseCase
import sharingdata.FetchSharingDataRecipeUseCase
import app.activityrecord.update.UpdateActivityRecordUseCase
import app.activityrecord.update.UpdateCompensationStateUseCase
import app.usecase.UpdatePromotionStateUseCase
import app.subscription.update.UpdatePurchaseStateUseCase
import app.subscription.update.UpdateSubscriptionSelectionUseCase
import theme.NightModeController
import theme.ThemeStateHolder
import ui.toast.ToastPresenter
import product.analytics.ProductTracker
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystemStatePresenter
import app.userdata.usecases.UserDataStreamProvider
import app.userdata.usecases.UserStateStreamProvider
import app.userdata.usecases.WeightMostRecentPresenter
import app.userdata.save2.SaveUserDataUseCase
import userdataupdate.UpdateUserDataUseCase
import weightsync.BodyWeightSyncUseCase

/**
 * Activity-scoped dependency container. Builds the objects that need the activity
 * and hands out the application-wide ones from [AppContainer].
 */
internal class ActivityComponent(
    private val activity: FragmentActivity,
    private val applicationModule: AppContainer
) {
    /**
     * Built once, on first read, over the application's CoroutineContext from coroutineContext().
     * Kotlin's default lazy is synchronized, so concurrent first reads still produce a single
     * instance. This scope and autoCloseableCoroutineScope share that context but are separate
     * objects, so whatever one of them does to its own jobs does not reach the other.
     */
    val closableCoroutineScope: ClosableCoroutineScope by lazy { ClosableCoroutineScopeImpl(coroutineContext()) }
    /**
     * Held once per component. dialogsManager() passes this same instance to every DialogsManager
     * it builds, so all dialog managers from one component run on one scope rather than on the
     * application scope from coroutineScope().
     */
    val autoCloseableCoroutineScope: AutoCloseableCoroutineScope by lazy { AutoCloseableCoroutineScopeImpl(coroutineContext()) }
    /**
     * The single channel for this component. It is private, so code outside can reach it only
     * through eventPublisher and eventSubscriber. A second ActivityComponent gets its own channel,
     * so events do not cross between activities through it.
     */
    private val eventChannel: EventChannel by lazy { EventChannel() }
    /**
     * Wraps the same eventChannel instance as eventSubscriber. Without that shared channel, what
     * is published here would never reach the subscriber.
     */
    val eventPublisher: EventPublisher by lazy { EventPublisher(eventChannel) }
    /**
     * Reading this before or after eventPublisher makes no difference. Whichever is read first
     * forces eventChannel into existence, and the other then wraps that same channel.
     */
    val eventSubscriber: EventSubscriber by lazy { EventSubscriber(eventChannel) }
    /**
     * Combines the activity Context from context() with the shared publisher, so notifications it
     * posts go into this component's channel. Because it holds the activity, it lives only as long
     * as the component is referenced.
     */
    val eventNotifier: EventNotifier by lazy { EventNotifier(context(), eventPublisher) }
    /**
     * Built once. Its AdController comes from adController(), which builds its own AdLoader, so
     * the manager keeps exactly one controller and loader pair for the component's life. That pair
     * is separate from the ones adDisplayController() and adPreloader() create. The three premium
     * and user inputs come from AppContainer.
     */
    val adManager: AdManager by lazy {
        AdManager(firebaseUserStateProvider(), premiumStateStream(), premiumSelectionProvider(), adController())
    }
    /**
     * The registry is the application's, shared by every activity.
     */
    val adStreamRegistry: AdStreamRegistry by lazy { applicationModule.adStreamRegistry() }
    /**
     * Built once, with the NavControllerProvider from one call to navControllerProvider(). Later
     * calls to navControllerProvider(), for example from screenViewFactory(), make other provider
     * instances over the same activity FragmentManager, not this navigator's own.
     */
    val screensNavigator: ScreensNavigator by lazy {
        ScreensNavigator(fetchBodyWeightSelectedDateUseCase(), navControllerProvider())
    }
    /**
     * Built once over the application's FirebaseAuth and Logger, so repeated reads within this
     * activity reuse one repository.
     */
    val firebaseRepository: FirebaseRepository by lazy { FirebaseRepository(firebaseAuth(), logger()) }
    /**
     * Built once with the activity as Context rather than the application context, so the factory
     * can reach activity resources and theme for as long as it is held.
     */
    val chartRendererFactory: ChartRendererFactory by lazy { ChartRendererFactory(context()) }
    /**
     * Private and built once. It can be reached only through purchaseFlowStarter(). Among its
     * seven inputs, the activity itself and a ProductQueryFactory are made or held here, and the
     * remaining five come from AppContainer. Every PurchaseFlowStarter and PurchaseCoordinator
     * from this component therefore shares this one launcher.
     */
    private val billingFlowLauncher: BillingFlowLauncher by lazy {
        BillingFlowLauncher(
            billingClientProvider(),
            purchaseStateRepository(),
            productQueryFactory(),
            purchaseHandler(),
            productDetailsProvider(),
            activity,
            logger()
        )
    }
    /**
     * Built once. The barcodeScanner initializer calls create() on it a single time.
     */
    val scannerClientFactory: ScannerClientFactory by lazy { ScannerClientFactory() }
    /**
     * Built once with no arguments.
     */
    val scannerConfig: ScannerConfig by lazy { ScannerConfig() }
    /**
     * create() runs only on the first read of this property. Every BarcodeScanRepository built by
     * barcodeScanRepository() shares this one scanner and the client inside it, however many
     * fetchers are made.
     */
    val barcodeScanner: BarcodeScanner by lazy { BarcodeScanner(scannerClientFactory.create()) }
    /**
     * Private and built once. Each ScanBarcodeUseCase from scanBarcodeUseCase() is new, but all of
     * them wrap this one delegate. Any state the delegate keeps is therefore seen by every scan
     * path in the activity.
     */
    private val barcodeScannerDelegate: BarcodeScannerDelegate by lazy { BarcodeScannerDelegate() }

    /**
     * ProductDetailsProvider is an import alias for app.billing2.PurchasesResultProvider. The
     * value comes straight from AppContainer and is handed to billingFlowLauncher only.
     */
    private fun productDetailsProvider(): ProductDetailsProvider = applicationModule.productDetailsProvider()

    /**
     * PurchaseHandler is an import alias for app.billing2.BillingFlowParamsProvider, taken from
     * AppContainer for billingFlowLauncher.
     */
    private fun purchaseHandler(): PurchaseHandler = applicationModule.purchaseHandler()

    /**
     * Builds a new AdController and a new AdLoader on each call, both on the application
     * CoroutineScope and the consent stream. Only the adManager initializer calls this private
     * method, so in practice one controller exists per component.
     */
    private fun adController(): AdController =
        AdController(activity, coroutineScope(), adLoader(), consentStateStream(), logger())

    /**
     * Builds a new AdLoader, with a new AdRequestSupplier, on each call. adController(),
     * adPreloader() and adDisplayController() each call it, so those three objects never share a
     * loader.
     */
    private fun adLoader(): AdLoader =
        AdLoader(activity, coroutineScope(), adRequestSupplier(), consentStateStream(), logger())

    /**
     * CsvDataStateStreamProvider is an import alias for FetchCsvDelimiterUseCase. This method and
     * fetchCsvDelimiterUseCase() therefore return the same type, but from two different
     * AppContainer methods. The CSV exporters below take theirs from this one.
     */
    private fun csvDataStateStreamProvider(): CsvDataStateStreamProvider = applicationModule.csvDataStateStreamProvider()

    /**
     * Taken from AppContainer. Its only use here is as the second input of each
     * FoodItemByBarcodeFetcher.
     */
    private fun foodItemBarcodeIdLabelMapUseCase(): FoodItemBarcodeIdLabelMapUseCase =
        applicationModule.foodItemBarcodeIdLabelMapUseCase()

    /**
     * New on each call, but every instance wraps the shared barcodeScannerDelegate.
     */
    private fun scanBarcodeUseCase(): ScanBarcodeUseCase = ScanBarcodeUseCase(barcodeScannerDelegate)

    /**
     * The premium state stream from AppContainer. Within this component it is passed to adManager.
     */
    private fun premiumStateStream(): PremiumStateStream = applicationModule.premiumStateStream()

    /**
     * New on each call, with a fresh AdLoader from adLoader() and the activity.
     */
    private fun adPreloader(): AdPreloader = AdPreloader(activity, adLoader())

    /**
     * Pairs the single shared barcodeScanner with a fresh ScanBarcodeUseCase. The scanner is
     * common to all repositories, while the use case object is not.
     */
    private fun barcodeScanRepository(): BarcodeScanRepository = BarcodeScanRepository(barcodeScanner, scanBarcodeUseCase())

    /**
     * The billing client provider comes from AppContainer, so it is not tied to this activity even
     * though billingFlowLauncher is.
     */
    private fun billingClientProvider(): BillingClientProvider = applicationModule.billingClientProvider()

    /**
     * New on each call. Only the billingFlowLauncher initializer calls it, so one factory is made
     * per component.
     */
    private fun productQueryFactory(): ProductQueryFactory = ProductQueryFactory()

    /**
     * Used by firebaseRepository and, wrapped in an AuthenticationStateProvider, by
     * syncConsentStateUseCase().
     */
    private fun firebaseAuth(): FirebaseAuth = applicationModule.firebaseAuth()

    /**
     * From AppContainer. Each PurchaseCoordinator pairs it with a fresh PurchaseFlowStarter.
     */
    private fun updatePurchaseStateUseCase(): UpdatePurchaseStateUseCase = applicationModule.updatePurchaseStateUseCase()

    /**
     * New per AdLoader, built over the activity Context from context().
     */
    private fun adRequestSupplier(): AdRequestSupplier = AdRequestSupplier(context())

    /**
     * New on each call, wrapping a new BarcodeScanRepository, which in turn holds the shared
     * scanner.
     */
    private fun barcodeScanService(): BarcodeScanService = BarcodeScanService(barcodeScanRepository())

    /**
     * ConsentStateStream is an import alias for ads.stream.ConsentStateStreamProvider. Every ad
     * builder here and the consent form use case inside syncConsentStateUseCase() read it through
     * this method.
     */
    private fun consentStateStream(): ConsentStateStream = applicationModule.consentStateStream()

    /**
     * Read from the activity on each call. The manager belongs to this activity, so objects built
     * over it act on this activity's fragments.
     */
    private fun supportFragmentManager(): FragmentManager = activity.supportFragmentManager

    /**
     * New on each call, but every starter wraps the single billingFlowLauncher, so all purchase
     * flows from this activity go through one launcher.
     */
    private fun purchaseFlowStarter(): PurchaseFlowStarter = PurchaseFlowStarter(billingFlowLauncher)

    /**
     * PurchaseStateRepository is an import alias for app.billing2.PurchasesListenerObservable,
     * supplied by AppContainer to billingFlowLauncher.
     */
    private fun purchaseStateRepository(): PurchaseStateRepository = applicationModule.purchaseStateRepository()

    /**
     * From here on, a public method that only calls applicationModule returns AppContainer's
     * result unchanged. Nothing in this component caches it, so whether two calls return the same
     * object is decided by AppContainer, not here.
     */
    fun activityDao(): ActivityDao = applicationModule.activityDao()

    /**
     * The context that both closable scopes are built on. Reading either scope calls this once,
     * during its lazy initialization.
     */
    fun coroutineContext(): CoroutineContext = applicationModule.coroutineContext()

    fun foodItemsByNameStreamProvider(): FoodItemsByNameStreamProvider = applicationModule.foodItemsByNameStreamProvider()

    fun htmlDataStateStreamProvider(): HtmlDataStateStreamProvider = applicationModule.htmlDataStateStreamProvider()

    fun updateSubscriptionSelectionUseCase(): UpdateSubscriptionSelectionUseCase =
        applicationModule.updateSubscriptionSelectionUseCase()

    /**
     * Also fed into activityDaySummaryCsvExporter() and activityHtmlBuilder(), which build their
     * own objects around it.
     */
    fun activitySummaryRepository(): ActivitySummaryRepository = applicationModule.activitySummaryRepository()

    /**
     * The application's scope. The ad objects built here run on it, while DialogsManager instances
     * use autoCloseableCoroutineScope instead.
     */
    fun coroutineScope(): CoroutineScope = applicationModule.coroutineScope()

    fun foodItemFavoritesStreamProvider(): FoodItemFavoritesStreamProvider = applicationModule.foodItemFavoritesStreamProvider()

    fun customFoodItemsProvider(): CustomFoodItemsProvider = applicationModule.customFoodItemsProvider()

    fun settingsStateProvider(): SettingsStateProvider = applicationModule.settingsStateProvider()

    fun activitySelectionState(): ActivitySelectionState = applicationModule.activitySelectionState()

    fun activitySearchUseCase(): ActivitySearchUseCase = applicationModule.activitySearchUseCase()

    fun cameraAvailabilityProvider(): CameraAvailabilityProvider = applicationModule.cameraAvailabilityProvider()

    fun recipeListProvider(): RecipeListProvider = applicationModule.recipeListProvider()

    fun upsertFoodItemIgnoredUseCase(): UpsertFoodItemIgnoredUseCase = applicationModule.upsertFoodItemIgnoredUseCase()

    fun activityFilterState(): ActivityFilterState = applicationModule.activityFilterState()

    fun createActivityRecordUseCase(): CreateActivityRecordUseCase = applicationModule.createActivityRecordUseCase()

    fun fetchAndSaveFitbitActivityUseCase(): FetchAndSaveFitbitActivityUseCase =
        applicationModule.fetchAndSaveFitbitActivityUseCase()

    fun recipeFoodItemIdAmountProvider(): RecipeFoodItemIdAmountProvider = applicationModule.recipeFoodItemIdAmountProvider()

    fun userProfileStreamProvider(): UserProfileStreamProvider = applicationModule.userProfileStreamProvider()

    fun activityListProvider(): ActivityListProvider = applicationModule.activityListProvider()

    fun createBodyWeightIdUseCase(): CreateBodyWeightIdUseCase = applicationModule.createBodyWeightIdUseCase()

    fun bodyWeightSyncUseCase(): BodyWeightSyncUseCase = applicationModule.bodyWeightSyncUseCase()

    /**
     * Obtained from the activity rather than the application, so views inflated with it take the
     * activity's theme. screenViewFactory() fetches one on each call.
     */
    fun layoutInflater(): LayoutInflater = LayoutInflater.from(context())

    fun recipeIngredientsProvider(): RecipeIngredientsProvider = applicationModule.recipeIngredientsProvider()

    fun reminderSettingsProvider(): ReminderSettingsProvider = applicationModule.reminderSettingsProvider()

    fun activityRecordAggregatedPresenter(): ActivityRecordAggregatedPresenter =
        applicationModule.activityRecordAggregatedPresenter()

    fun createBodyWeightLocalUseCase(): CreateBodyWeightLocalUseCase = applicationModule.createBodyWeightLocalUseCase()

    fun premiumFeatureProvider(): PremiumFeatureProvider = applicationModule.premiumFeatureProvider()

    /**
     * Built here on each call with the activity Context, unlike the neighbouring trackers that
     * come from AppContainer.
     */
    fun firebaseEventTracker(): FirebaseEventTracker = FirebaseEventTracker(context())

    fun recipeSearchProvider(): RecipeSearchProvider = applicationModule.recipeSearchProvider()

    fun userDataStreamProvider(): UserDataStreamProvider = applicationModule.userDataStreamProvider()

    fun activityRecordAvailabilityPresenter(): ActivityRecordAvailabilityPresenter =
        applicationModule.activityRecordAvailabilityPresenter()

    /**
     * Builds a new exporter on each call from four AppContainer objects plus the activity Context.
     * The delimiter state comes from csvDataStateStreamProvider(), not from
     * csvDelimiterStreamProvider().
     */
    fun activityDaySummaryCsvExporter(): ActivityDaySummaryCsvExporter =
        ActivityDaySummaryCsvExporter(
            csvDataStateStreamProvider(),
            weightMostRecentPresenter(),
            activitySummaryRepository(),
            activityRecordDao(),
            context()
        )

    fun activityCaloriesCalculator(): ActivityCaloriesCalculator = applicationModule.activityCaloriesCalculator()

    fun requestAndSaveAccessTokenUseCase(): RequestAndSaveAccessTokenUseCase =
        applicationModule.requestAndSaveAccessTokenUseCase()

    fun userGeneratedDao(): UserGeneratedDao = applicationModule.userGeneratedDao()

    /**
     * Also passed to activityDaySummaryCsvExporter() and activityHtmlBuilder().
     */
    fun activityRecordDao(): ActivityRecordDao = applicationModule.activityRecordDao()

    /**
     * New on each call. BodyWeightDao here is an import alias for
     * app.bodyweight.fitbit.BodyWeightFitbitDao, which is combined with the body weight repository
     * and the activity Context.
     */
    fun createCsvBodyWeightUseCase(): CreateCsvBodyWeightUseCase =
        CreateCsvBodyWeightUseCase(csvDataStateStreamProvider(), bodyWeightDao(), bodyWeightRepository(), context())

    fun fetchAuthorizationUrlUseCase(): FetchAuthorizationUrlUseCase = applicationModule.fetchAuthorizationUrlUseCase()

    /**
     * The same logger source feeds firebaseRepository, billingFlowLauncher, the ad objects and
     * dialogsManager(), so all of their output goes to whatever AppContainer supplies.
     */
    fun logger(): Logger = applicationModule.logger()

    fun reminderScheduler(): ReminderScheduler = applicationModule.reminderScheduler()

    fun activityRecordPeriodPresenter(): ActivityRecordPeriodPresenter = applicationModule.activityRecordPeriodPresenter()

    /**
     * New on each call. It pairs the CSV state stream with the MellaRen repository and the
     * activity Context.
     */
    fun createCsvMellaRenUseCase(): CreateCsvMellaRenUseCase =
        CreateCsvMellaRenUseCase(csvDataStateStreamProvider(), mellaRenRepository(), context())

    /**
     * Besides its public use, it is the first input of screensNavigator.
     */
    fun fetchBodyWeightSelectedDateUseCase(): FetchBodyWeightSelectedDateUseCase =
        applicationModule.fetchBodyWeightSelectedDateUseCase()

    fun macrosAmountCaloriesAggregatedStreamProvider(): MacrosAmountCaloriesAggregatedStreamProvider =
        applicationModule.macrosAmountCaloriesAggregatedStreamProvider()

    fun sharedDataPreviewProvider(): SharedDataPreviewProvider = applicationModule.sharedDataPreviewProvider()

    fun userStateStreamProvider(): UserStateStreamProvider = applicationModule.userStateStreamProvider()

    fun activityRecordIdStatePresenter(): ActivityRecordIdStatePresenter = applicationModule.activityRecordIdStatePresenter()

    fun createFavoriteServingOuncesUseCase(): CreateFavoriteServingOuncesUseCaseImpl =
        applicationModule.createFavoriteServingOuncesUseCase()

    fun macrosCaloriesMealTypeStreamProvider(): MacrosCaloriesMealTypeStreamProvider =
        applicationModule.macrosCaloriesMealTypeStreamProvider()

    fun revokeAccessTokenUseCase(): RevokeAccessTokenUseCase = applicationModule.revokeAccessTokenUseCase()

    /**
     * Passed both to the CSV exporter and to the activity HTML builder built in this class.
     */
    fun weightMostRecentPresenter(): WeightMostRecentPresenter = applicationModule.weightMostRecentPresenter()

    fun activityMapper(): ActivityMapper = applicationModule.activityMapper()

    fun createFavoriteServingUseCase(): CreateFavoriteServingUseCaseImpl = applicationModule.createFavoriteServingUseCase()

    fun macrosCaloriesSelectedDateStreamProvider(): MacrosCaloriesSelectedDateStreamProvider =
        applicationModule.macrosCaloriesSelectedDateStreamProvider()

    fun saveUserDataUseCase(): SaveUserDataUseCase = applicationModule.saveUserDataUseCase()

    fun unitLabelResolver(): UnitLabelResolver = applicationModule.unitLabelResolver()

    fun activityRecordListPresenter(): ActivityRecordListPresenter = applicationModule.activityRecordListPresenter()

    fun createFoodItemBarcodeUseCase(): CreateFoodItemBarcodeUseCase = applicationModule.createFoodItemBarcodeUseCase()

    fun macrosCaloriesSelectedWeekStreamProvider(): MacrosCaloriesSelectedWeekStreamProvider =
        applicationModule.macrosCaloriesSelectedWeekStreamProvider()

    fun updateUserDataUseCase(): UpdateUserDataUseCase = applicationModule.updateUserDataUseCase()

    fun createFoodItemFavoriteUseCase(): CreateFoodItemFavoriteUseCase = applicationModule.createFoodItemFavoriteUseCase()

    fun fetchFoodItemIdDerivedUseCase(): FetchFoodItemIdDerivedUseCase = applicationModule.fetchFoodItemIdDerivedUseCase()

    fun mellaRenEditor(): MellaRenEditor = applicationModule.mellaRenEditor()

    fun searchTermRepository(): SearchTermRepository = applicationModule.searchTermRepository()

    /**
     * The return type name is an import alias for
     * fooditem.create.CreateFoodItemServingOuncesUseCase. Despite the suffix, it is the same type
     * that package declares under that name.
     */
    fun createFoodItemServingOuncesUseCase(): CreateFoodItemServingOuncesUseCaseImpl =
        applicationModule.createFoodItemServingOuncesUseCase()

    fun fetchFoodItemIdMacrosCaloriesUseCase(): FetchFoodItemIdMacrosCaloriesUseCase =
        applicationModule.fetchFoodItemIdMacrosCaloriesUseCase()

    fun macrosCaloriesWeekdayStreamProvider(): MacrosCaloriesWeekdayStreamProvider =
        applicationModule.macrosCaloriesWeekdayStreamProvider()

    fun scopeSelectionProvider(): ScopeSelectionProvider = applicationModule.scopeSelectionProvider()

    fun recentActivitiesSupplier(): RecentActivitiesSupplier = applicationModule.recentActivitiesSupplier()

    fun createFoodItemServingUseCase(): CreateFoodItemServingUseCase = applicationModule.createFoodItemServingUseCase()

    fun fetchFoodItemIdServingDerivedOuncesUseCase(): FetchFoodItemIdServingDerivedOuncesUseCase =
        applicationModule.fetchFoodItemIdServingDerivedOuncesUseCase()

    fun macrosPercentageStreamProvider(): MacrosPercentageStreamProvider = applicationModule.macrosPercentageStreamProvider()

    fun activityStateProducer(): ActivityStateProducer = applicationModule.activityStateProducer()

    fun createFoodItemUseCase(): CreateFoodItemUseCase = applicationModule.createFoodItemUseCase()

    fun fetchFoodItemIdServingDerivedUseCase(): FetchFoodItemIdServingDerivedUseCase =
        applicationModule.fetchFoodItemIdServingDerivedUseCase()

    fun bribeRexOrDefaultStreamProvider(): BribeRexOrDefaultStreamProvider =
        applicationModule.bribeRexOrDefaultStreamProvider()

    fun searchTermStateProcessor(): SearchTermStateProcessor = applicationModule.searchTermStateProcessor()

    fun customActivitiesSupplier(): CustomActivitiesSupplier = applicationModule.customActivitiesSupplier()

    /**
     * New on each call, over the same repository, DAO and presenter as the CSV exporter but
     * without a delimiter source.
     */
    fun activityHtmlBuilder(): ActivityHtmlBuilder =
        ActivityHtmlBuilder(weightMostRecentPresenter(), activitySummaryRepository(), activityRecordDao(), context())

    fun fetchFoodItemServingIdUseCase(): FetchFoodItemServingIdUseCase = applicationModule.fetchFoodItemServingIdUseCase()

    /**
     * Each call builds a new factory over a fresh LayoutInflater and a fresh
     * NavControllerProvider. The result is returned typed as ScreenViewFactory, so callers see
     * only that type.
     */
    fun screenViewFactory(): ScreenViewFactory = ScreenViewFactoryImpl(layoutInflater(), navControllerProvider())

    fun selectedDateAvailabilityProvider(): SelectedDateAvailabilityProvider =
        applicationModule.selectedDateAvailabilityProvider()

    fun requirementStateStreamProvider(): RequirementStateStreamProvider = applicationModule.requirementStateStreamProvider()

    /**
     * New on each call, over the aliased Fitbit body weight DAO, the body weight repository and
     * the activity Context.
     */
    fun bodyWeightHtmlBuilder(): BodyWeightHtmlBuilder =
        BodyWeightHtmlBuilder(bodyWeightDao(), bodyWeightRepository(), context())

    fun onlineFoodSearchUseCase(): OnlineFoodSearchUseCase = applicationModule.onlineFoodSearchUseCase()

    fun mellaRenDependencies(): MellaRenDependencies = applicationModule.mellaRenDependencies()

    fun selectedDateLabelProvider(): SelectedDateLabelProvider = applicationModule.selectedDateLabelProvider()

    fun aggregatedDataSerializer(): AggregatedDataSerializer = applicationModule.aggregatedDataSerializer()

    /**
     * New on each call with the activity Context. Unlike the CSV use case for the same data, it
     * takes no delimiter state.
     */
    fun mellaRenHtmlBuilder(): MellaRenHtmlBuilder = MellaRenHtmlBuilder(mellaRenRepository(), context())

    fun fetchMellaRenIdFoodItemIdUseCase(): FetchMellaRenIdFoodItemIdUseCase =
        applicationModule.fetchMellaRenIdFoodItemIdUseCase()

    fun mealDataAggregatedStreamProvider(): MealDataAggregatedStreamProvider =
        applicationModule.mealDataAggregatedStreamProvider()

    /**
     * Also the selected-date source given to every DialogsManager built here.
     */
    fun selectedDateProvider(): SelectedDateProvider = applicationModule.selectedDateProvider()

    fun amountUnitLabelStreamProvider(): AmountUnitLabelStreamProvider = applicationModule.amountUnitLabelStreamProvider()

    fun createMealEntriesRecipeUseCase(): CreateMealEntriesRecipeUseCase = applicationModule.createMealEntriesRecipeUseCase()

    fun fetchPermissionStateUseCase(): FetchPermissionStateUseCase = applicationModule.fetchPermissionStateUseCase()

    fun mealDataDerivedPeriodStreamProvider(): MealDataDerivedPeriodStreamProvider =
        applicationModule.mealDataDerivedPeriodStreamProvider()

    fun selectedLocalDateProvider(): SelectedLocalDateProvider = applicationModule.selectedLocalDateProvider()

    fun productTracker(): ProductTracker = applicationModule.productTracker()

    fun createMellaRenFoodItemLocalUseCase(): CreateMellaRenFoodItemLocalUseCase =
        applicationModule.createMellaRenFoodItemLocalUseCase()

    fun mellaRenValidator(): MellaRenValidator = applicationModule.mellaRenValidator()

    fun macrosCaloriesSelectionStore(): MacrosCaloriesSelectionStore = applicationModule.macrosCaloriesSelectionStore()

    fun anyMellaRenAvailabilityProvider(): AnyMellaRenAvailabilityProvider =
        applicationModule.anyMellaRenAvailabilityProvider()

    fun createMellaRenFoodItemUseCase(): CreateMellaRenFoodItemUseCase = applicationModule.createMellaRenFoodItemUseCase()

    fun fetchRecipeFoodItemIdDerivedUseCase(): FetchRecipeFoodItemIdDerivedUseCase =
        applicationModule.fetchRecipeFoodItemIdDerivedUseCase()

    fun mealDataComponent(): MealDataComponent = applicationModule.mealDataComponent()

    fun macrosSelectionHolder(): MacrosSelectionHolder = applicationModule.macrosSelectionHolder()

    /**
     * Hands out the whole database object from AppContainer rather than a single DAO.
     */
    fun appDatabase(): AppDatabase = applicationModule.appDatabase()

    fun createMellaRenUseCase(): CreateMellaRenUseCase = applicationModule.createMellaRenUseCase()

    fun fetchRecipeIdDerivedUseCase(): FetchRecipeIdDerivedUseCase = applicationModule.fetchRecipeIdDerivedUseCase()

    fun dalleTorStreamProvider(): DalleTorStreamProvider = applicationModule.dalleTorStreamProvider()

    fun mealTypeViewModel(): MealTypeViewModel = applicationModule.mealTypeViewModel()

    /**
     * Also an input of adManager.
     */
    fun firebaseUserStateProvider(): FirebaseUserStateProvider = applicationModule.firebaseUserStateProvider()

    fun bribeRexUseCase(): BribeRexUseCase = applicationModule.bribeRexUseCase()

    fun mellaRenStreamProvider(): MellaRenStreamProvider = applicationModule.mellaRenStreamProvider()

    fun selectedWeekProvider(): SelectedWeekProvider = applicationModule.selectedWeekProvider()

    fun authorizationErrorPresenter(): AuthorizationErrorPresenter = applicationModule.authorizationErrorPresenter()

    fun createBribeRexLocalUseCase(): CreateBribeRexLocalUseCase =
        applicationModule.createBribeRexLocalUseCase()

    fun sharedDataImporter(): SharedDataImporter = applicationModule.sharedDataImporter()

    fun mellaRenAvailabilityComponent(): MellaRenAvailabilityComponent = applicationModule.mellaRenAvailabilityComponent()

    fun servingSizeStateStreamProvider(): ServingSizeStateStreamProvider = applicationModule.servingSizeStateStreamProvider()

    fun authorizationStateStreamProvider(): AuthorizationStateStreamProvider =
        applicationModule.authorizationStateStreamProvider()

    fun createRecipeFoodItemsUseCase(): CreateRecipeFoodItemsUseCase = applicationModule.createRecipeFoodItemsUseCase()

    fun fetchSharingDataFoodItemUseCase(): FetchSharingDataFoodItemUseCase = applicationModule.fetchSharingDataFoodItemUseCase()

    fun mellaRenCalculator(): MellaRenCalculator = applicationModule.mellaRenCalculator()

    /**
     * Public and new on each call, with its own AdLoader. Two calls give two controllers that
     * share no loader with each other or with adManager.
     */
    fun adDisplayController(): AdDisplayController =
        AdDisplayController(activity, coroutineScope(), adLoader(), consentStateStream(), logger())

    fun createRecipeIngredientUseCase(): CreateRecipeIngredientUseCase = applicationModule.createRecipeIngredientUseCase()

    fun fetchSharingDataBodyWeightUseCase(): FetchSharingDataBodyWeightUseCase =
        applicationModule.fetchSharingDataBodyWeightUseCase()

    /**
     * The source for both createCsvMellaRenUseCase() and mellaRenHtmlBuilder().
     */
    fun mellaRenRepository(): MellaRenRepository = applicationModule.mellaRenRepository()

    fun availabilityStateStreamProvider(): AvailabilityStateStreamProvider = applicationModule.availabilityStateStreamProvider()

    fun createRecipeUseCase(): CreateRecipeUseCase = applicationModule.createRecipeUseCase()

    /**
     * Returns FetchSharingDataMealEntryUseCase from AppContainer's method of the same name as this
     * one.
     */
    fun fetchSharingDataMellaRenUseCase(): FetchSharingDataMealEntryUseCase =
        applicationModule.fetchSharingDataMellaRenUseCase()

    fun dailySummaryStreamProvider(): DailySummaryStreamProvider = applicationModule.dailySummaryStreamProvider()

    fun createRecipesMealEntriesUseCase(): CreateRecipesMealEntriesUseCase = applicationModule.createRecipesMealEntriesUseCase()

    fun fetchSharingDataRecipeUseCase(): FetchSharingDataRecipeUseCase = applicationModule.fetchSharingDataRecipeUseCase()

    fun mealTypeCaloriesStreamProvider(): MealTypeCaloriesStreamProvider = applicationModule.mealTypeCaloriesStreamProvider()

    fun fetchCsvDelimiterUseCase(): FetchCsvDelimiterUseCase = applicationModule.fetchCsvDelimiterUseCase()

    fun fetchSharingDataActivityUseCase(): FetchSharingDataActivityUseCase = applicationModule.fetchSharingDataActivityUseCase()

    fun mealTypeMacrosCaloriesStreamProvider(): MealTypeMacrosCaloriesStreamProvider =
        applicationModule.mealTypeMacrosCaloriesStreamProvider()

    fun csvDelimiterStreamProvider(): CsvDelimiterStreamProvider = applicationModule.csvDelimiterStreamProvider()

    fun premiumStatusUseCase(): PremiumStatusUseCase = applicationModule.premiumStatusUseCase()

    fun mealTypeMealDataDerivedStreamProvider(): MealTypeMealDataDerivedStreamProvider =
        applicationModule.mealTypeMealDataDerivedStreamProvider()

    fun premiumOfferProvider(): PremiumOfferProvider = applicationModule.premiumOfferProvider()

    fun themeStateHolder(): ThemeStateHolder = applicationModule.themeStateHolder()

    fun fetchUnitSystemStateUseCase(): FetchUnitSystemStateUseCase = applicationModule.fetchUnitSystemStateUseCase()

    fun mealTypeMealEntriesStreamProvider(): MealTypeMealEntriesStreamProvider =
        applicationModule.mealTypeMealEntriesStreamProvider()

    fun addFavoriteActivityUseCase(): AddFavoriteActivityUseCase = applicationModule.addFavoriteActivityUseCase()

    /**
     * A new provider on each call, over this activity's support FragmentManager. screensNavigator
     * keeps the first one it receives, while each screenViewFactory() call gets another.
     */
    fun navControllerProvider(): NavControllerProvider = NavControllerProvider(supportFragmentManager())

    /**
     * New on each call with the activity as Context, so toasts are posted from this activity.
     */
    fun toastPresenter(): ToastPresenter = ToastPresenter(context())

    fun bodyWeightAvailabilityStreamProvider(): BodyWeightAvailabilityStreamProvider =
        applicationModule.bodyWeightAvailabilityStreamProvider()

    fun deleteActivityRecordUseCase(): DeleteActivityRecordUseCase = applicationModule.deleteActivityRecordUseCase()

    fun daySummaryStreamProvider(): DaySummaryStreamProvider = applicationModule.daySummaryStreamProvider()

    fun bribeRexStreamProvider(): BribeRexStreamProvider = applicationModule.bribeRexStreamProvider()

    fun unitSystemStatePresenter(): UnitSystemStatePresenter = applicationModule.unitSystemStatePresenter()

    /**
     * Shared input of createCsvBodyWeightUseCase() and bodyWeightHtmlBuilder().
     */
    fun bodyWeightRepository(): BodyWeightRepository = applicationModule.bodyWeightRepository()

    fun removeFavoriteActivityUseCase(): RemoveFavoriteActivityUseCase = applicationModule.removeFavoriteActivityUseCase()

    fun activityDerivedStreamProvider(): ActivityDerivedStreamProvider = applicationModule.activityDerivedStreamProvider()

    fun promotionStateStream(): PromotionStateStream = applicationModule.promotionStateStream()

    fun updatePromotionStateUseCase(): UpdatePromotionStateUseCase = applicationModule.updatePromotionStateUseCase()

    fun bodyWeightPeriodStreamProvider(): BodyWeightPeriodStreamProvider = applicationModule.bodyWeightPeriodStreamProvider()

    fun deleteBodyWeightUseCase(): DeleteBodyWeightUseCase = applicationModule.deleteBodyWeightUseCase()

    fun activityPeriodStreamProvider(): ActivityPeriodStreamProvider = applicationModule.activityPeriodStreamProvider()

    fun activityRecordSelectedDatePresenter(): ActivityRecordSelectedDatePresenter =
        applicationModule.activityRecordSelectedDatePresenter()

    fun updateActivityRecordUseCase(): UpdateActivityRecordUseCase = applicationModule.updateActivityRecordUseCase()

    /**
     * The aliased Fitbit body weight DAO, passed as well to the body weight CSV and HTML builders.
     */
    fun bodyWeightDao(): BodyWeightDao = applicationModule.bodyWeightDao()

    fun deleteFoodItemFavoriteUseCase(): DeleteFoodItemFavoriteUseCase = applicationModule.deleteFoodItemFavoriteUseCase()

    fun beltaVexSelector(): BeltaVexSelector = applicationModule.beltaVexSelector()

    fun presenceSelectedWeekStreamProvider(): PresenceSelectedWeekStreamProvider =
        applicationModule.presenceSelectedWeekStreamProvider()

    fun updateCompensationStateUseCase(): UpdateCompensationStateUseCase = applicationModule.updateCompensationStateUseCase()

    fun weightFormatter(): WeightFormatter = applicationModule.weightFormatter()

    fun deleteFoodItemIgnoredUseCase(): DeleteFoodItemIgnoredUseCase = applicationModule.deleteFoodItemIgnoredUseCase()

    fun foodItemAmountCaloriesCalculator(): FoodItemAmountCaloriesCalculator =
        applicationModule.foodItemAmountCaloriesCalculator()

    fun foodItemAmountUnitLabelProvider(): FoodItemAmountUnitLabelProvider = applicationModule.foodItemAmountUnitLabelProvider()

    fun activityCategoriesSupplier(): ActivityCategoriesSupplier = applicationModule.activityCategoriesSupplier()

    fun updateCsvDelimiterUseCase(): UpdateCsvDelimiterUseCase = applicationModule.updateCsvDelimiterUseCase()

    fun bodyWeightGoalProvider(): BodyWeightGoalProvider = applicationModule.bodyWeightGoalProvider()

    fun deleteSearchTermRecordUseCase(): DeleteSearchTermRecordUseCase = applicationModule.deleteSearchTermRecordUseCase()

    fun foodItemAmountFormatter(): FoodItemAmountFormatter = applicationModule.foodItemAmountFormatter()

    fun foodItemRepository(): FoodItemRepository = applicationModule.foodItemRepository()

    fun nightModeController(): NightModeController = applicationModule.nightModeController()

    fun bodyWeightMaxPeriodStreamProvider(): BodyWeightMaxPeriodStreamProvider =
        applicationModule.bodyWeightMaxPeriodStreamProvider()

    fun deleteFoodItemServingUseCase(): DeleteFoodItemServingUseCase = applicationModule.deleteFoodItemServingUseCase()

    /**
     * Each call builds a full chain. The fetcher gets a new BarcodeScanService, which wraps a new
     * BarcodeScanRepository, which holds the shared barcodeScanner and a new ScanBarcodeUseCase
     * over the shared delegate. For example, two fetchers give two services, two repositories and
     * two use cases, but still one scanner and one delegate.
     */
    fun foodItemByBarcodeFetcher(): FoodItemByBarcodeFetcher =
        FoodItemByBarcodeFetcher(barcodeScanService(), foodItemBarcodeIdLabelMapUseCase())

    fun activityRecordWeekdayPresenter(): ActivityRecordWeekdayPresenter = applicationModule.activityRecordWeekdayPresenter()

    fun activityStateBridge(): ActivityStateBridge = applicationModule.activityStateBridge()

    fun bodyWeightMinPeriodStreamProvider(): BodyWeightMinPeriodStreamProvider =
        applicationModule.bodyWeightMinPeriodStreamProvider()

    fun deleteFoodItemUseCase(): DeleteFoodItemUseCase = applicationModule.deleteFoodItemUseCase()

    fun foodItemServingsStreamProvider(): FoodItemServingsStreamProvider = applicationModule.foodItemServingsStreamProvider()

    fun mellaRenAmountCalculator(): MellaRenAmountCalculator = applicationModule.mellaRenAmountCalculator()

    fun bodyWeightProgressionProvider(): BodyWeightProgressionProvider = applicationModule.bodyWeightProgressionProvider()

    fun deleteMellaRenIdUseCase(): DeleteMellaRenIdUseCase = applicationModule.deleteMellaRenIdUseCase()

    fun selectedBeltaVexProvider(): SelectedBeltaVexProvider =
        applicationModule.selectedBeltaVexProvider()

    fun previewMealEntriesRecipeDerivedUseCase(): PreviewMealEntriesRecipeDerivedUseCase =
        applicationModule.previewMealEntriesRecipeDerivedUseCase()

    fun mellaRenCaloriesCalculator(): MellaRenCaloriesCalculator = applicationModule.mellaRenCaloriesCalculator()

    fun bodyWeightAveragePeriodStreamProvider(): BodyWeightAveragePeriodStreamProvider =
        applicationModule.bodyWeightAveragePeriodStreamProvider()

    fun deleteMellaRenIdsUseCase(): DeleteMellaRenIdsUseCase = applicationModule.deleteMellaRenIdsUseCase()

    fun foodItemIdDerivedStreamProvider(): FoodItemIdDerivedStreamProvider = applicationModule.foodItemIdDerivedStreamProvider()

    fun previewRecipeDerivedUseCase(): PreviewRecipeDerivedUseCase = applicationModule.previewRecipeDerivedUseCase()

    fun mellaRenMacrosCalculator(): MellaRenMacrosCalculator = applicationModule.mellaRenMacrosCalculator()

    fun bodyWeightWeekdayStreamProvider(): BodyWeightWeekdayStreamProvider = applicationModule.bodyWeightWeekdayStreamProvider()

    fun recipeShareLinkProvider(): RecipeShareLinkProvider = applicationModule.recipeShareLinkProvider()

    fun foodItemSearchResultsProvider(): FoodItemSearchResultsProvider = applicationModule.foodItemSearchResultsProvider()

    fun updateMellaRenUseCase(): UpdateMellaRenUseCase = applicationModule.updateMellaRenUseCase()

    fun cacheActivityDaySummaryUseCase(): CacheActivityDaySummaryUseCase = applicationModule.cacheActivityDaySummaryUseCase()

    fun recipeImportUseCase(): RecipeImportUseCase = applicationModule.recipeImportUseCase()

    fun foodItemIgnoredProvider(): FoodItemIgnoredProvider = applicationModule.foodItemIgnoredProvider()

    fun deleteRecipeUseCase(): DeleteRecipeUseCase = applicationModule.deleteRecipeUseCase()

    fun nutrientStreamProvider(): NutrientStreamProvider = applicationModule.nutrientStreamProvider()

    fun cacheBodyWeightIdUseCase(): CacheBodyWeightIdUseCase = applicationModule.cacheBodyWeightIdUseCase()

    fun favoriteActivityStateProvider(): FavoriteActivityStateProvider = applicationModule.favoriteActivityStateProvider()

    fun servingSizeRecalculator(): ServingSizeRecalculator = applicationModule.servingSizeRecalculator()

    /**
     * From AppContainer, as is adStreamRegistry above, so neither is rebuilt per activity in this
     * class.
     */
    fun adStreamProviders(): AdStreamProviders = applicationModule.adStreamProviders()

    /**
     * The start's consent sync: the consent form, when a signed-in user has not purchased, is shown
     * on this activity. Each call builds a new one over the application's streams.
     */
    fun syncConsentStateUseCase(): consent.sync.SyncConsentStateUseCase =
        consent.sync.SyncConsentStateUseCase(
            authentication.AuthenticationStateProvider(firebaseAuth()),
            applicationModule.fetchPurchaseStateUseCase(),
            applicationModule.purchaseStateStreamProvider(),
            consent.sync.FetchAndShowConsentFormUseCase(activity, consentStateStream())
        )

    fun importResultsProvider(): ImportResultsProvider = applicationModule.importResultsProvider()

    /**
     * From AppContainer, unlike eventChannel, which is per component. DialogsManager instances
     * built here listen on this bus.
     */
    fun dialogsEventBus(): DialogsEventBus = applicationModule.dialogsEventBus()

    fun searchTermRecords(): SearchTermRecords = applicationModule.searchTermRecords()

    fun promotionStatePresenter(): PromotionStatePresenter = applicationModule.promotionStatePresenter()

    fun promotionEligibilityProvider(): PromotionEligibilityProvider = applicationModule.promotionEligibilityProvider()

    fun purchaseStateStream(): PurchaseStateStream = applicationModule.purchaseStateStream()

    fun activityRecordCaloriesPresenter(): ActivityRecordCaloriesPresenter =
        applicationModule.activityRecordCaloriesPresenter()

    /**
     * New on each call with the activity, its FragmentManager, the app's event bus, date provider
     * and logger. Every manager from one component shares the single autoCloseableCoroutineScope
     * instance.
     */
    fun dialogsManager(): DialogsManager =
        DialogsManager(
            activity,
            supportFragmentManager(),
            autoCloseableCoroutineScope,
            dialogsEventBus(),
            selectedDateProvider(),
            logger()
        )

    fun searchTermProcessor(): SearchTermProcessor = applicationModule.searchTermProcessor()

    fun promotionStateStreamProvider(): PromotionStateStreamProvider = applicationModule.promotionStateStreamProvider()

    fun activitiesByNameStreamProvider(): ActivitiesByNameStreamProvider = applicationModule.activitiesByNameStreamProvider()

    fun recentFoodItemsProvider(): RecentFoodItemsProvider = applicationModule.recentFoodItemsProvider()

    /**
     * New on each call. It pairs a fresh starter, which wraps the shared billingFlowLauncher, with
     * the application's UpdatePurchaseStateUseCase.
     */
    fun purchaseCoordinator(): PurchaseCoordinator = PurchaseCoordinator(purchaseFlowStarter(), updatePurchaseStateUseCase())

    fun updateRecipeIngredientAmountUseCase(): UpdateRecipeIngredientAmountUseCase =
        applicationModule.updateRecipeIngredientAmountUseCase()

    /**
     * Returns the constructor's activity, the same object that context() returns as a Context.
     */
    fun activity(): FragmentActivity = activity

    fun duplicateMealEntriesUseCase(): DuplicateMealEntriesUseCase = applicationModule.duplicateMealEntriesUseCase()

    fun foodItemBarcodeStreamProvider(): FoodItemBarcodeStreamProvider = applicationModule.foodItemBarcodeStreamProvider()

    fun premiumSelectionProvider(): PremiumSelectionProvider = applicationModule.premiumSelectionProvider()

    fun updateRecipeUseCase(): UpdateRecipeUseCase = applicationModule.updateRecipeUseCase()

    fun activityStateStream(): ActivityStateStream = applicationModule.activityStateStream()

    /**
     * Taken from AppContainer rather than read from the activity.
     */
    fun contentResolver(): ContentResolver = applicationModule.contentResolver()

    fun duplicateMealEntriesComponent(): DuplicateMealEntriesComponent = applicationModule.duplicateMealEntriesComponent()

    fun updateScopeSelectionUseCase(): UpdateScopeSelectionUseCase = applicationModule.updateScopeSelectionUseCase()

    fun favoriteActivitiesSupplier(): FavoriteActivitiesSupplier = applicationModule.favoriteActivitiesSupplier()

    /**
     * Returns the activity itself, not the application context. Every object built here with
     * context() keeps the activity reachable for as long as that object is held.
     */
    fun context(): Context = activity

    fun duplicateMealTypeFoodItemsUseCase(): DuplicateMealTypeFoodItemsUseCase =
        applicationModule.duplicateMealTypeFoodItemsUseCase()

    fun goalCaloriesStreamProvider(): GoalCaloriesStreamProvider = applicationModule.goalCaloriesStreamProvider()

    /**
     * Like the other pass-through methods, each call goes back to AppContainer with nothing stored
     * here, so any sharing of this adjuster is AppContainer's choice.
     */
    fun servingSizeAdjuster(): ServingSizeAdjuster = applicationModule.servingSizeAdjuster()
}
