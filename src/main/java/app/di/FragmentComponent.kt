/*
 * Gathers, for one fragment, the objects its screens need: most members forward straight to the
 * activity component, some reach the application's container through the fragment's context, and
 * the rest build new objects from parts of both. Members backed by lazy are built once per
 * component on first read and then shared by every later read, while plain getters and functions
 * build a new object on each call. Several sharing and picker use cases take the fragment itself,
 * and the create-activity presenter sits in a process-wide registry keyed by a navigation
 * back-stack entry, so that separate screens of one flow get the same instance. Members that call
 * requireContext() or requireActivity() throw IllegalStateException while the fragment isn't
 * attached, and those that use the layout inflater or the parent fragment read the fragment's own
 * state.
 */
package app.di

import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.coroutine.scope.ClosableCoroutineScopeImpl
import app.dashboard.mealentries2.MealNavigator
import app.mealdata.MellaRenDependenciesAlt
import app.mellaren.calories.MellaRenDependencies
import app.meal2.ChartRendererProvider
import app.ui.list.FoodItemModifierFactory
import concurrent.AppScope
import kotlinx.coroutines.CoroutineScope
import mellaren.delete.DeleteMealEntriesLocalUseCase
import mellaren.delete.DeleteMealEntriesUseCase
import mellaren.delete.DeleteMealEntriesUseCaseImpl

/**
 * Fragment-scoped dependency container. It builds what belongs to one fragment and hands on the
 * rest from [activityComponent]; the base fragments and their screens read it.
 */
internal class FragmentComponent(
    private val fragment: Fragment,
    private val activityComponent: ActivityComponent
) {
    /** The fragment's UI scope, cancelled when its view goes. */
    val uiScope: ClosableCoroutineScope by lazy { ClosableCoroutineScopeImpl(activityComponent.coroutineContext()) }

    /**
     * Built once per component on first read, from this fragment's inflater, the activity
     * component's chart renderer factory and two calculators, and the activity component's
     * coroutine scope wrapped in AppScope. Every view method here that calls
     * createMacrosRenderer() reads it, so the first such call builds it.
     */
    val viewMvcFactory: ChartRendererProvider by lazy {
        // This FoodItemModifierFactory belongs to the provider; provideFoodItemsViewMvc makes a
        // separate one for the barcode list.
        ChartRendererProvider(
            FoodItemModifierFactory(fragment.layoutInflater),
            fragment.layoutInflater,
            activityComponent.chartRendererFactory,
            activityComponent.foodItemAmountCaloriesCalculator(),
            activityComponent.mellaRenCalculator(),
            AppScope(activityComponent.coroutineScope())
        )
    }

    /** The application scope on the main thread: the screens' work outlives them and shows its result on them. */
    val coroutineScope: CoroutineScope get() = mainCoroutineScope
    /**
     * The property and this function both read mainCoroutineScope, so each call returns a new
     * scope object over the activity component's scope context with the main dispatcher; see
     * mainCoroutineScope for what that combination keeps.
     */
    fun coroutineScope(): CoroutineScope = mainCoroutineScope

    /**
     * The property and the function forward to the same activity component member;
     * provideScreensNavigator further down builds a navigator of another type on each call.
     */
    val screensNavigator get() = activityComponent.screensNavigator
    fun screensNavigator() = activityComponent.screensNavigator
    /**
     * One MealNavigator per component, built on first read around the activity's NavController
     * provider, so every read from this fragment gets the same object.
     */
    val mealNavigator: MealNavigator by lazy { MealNavigator(activityComponent.navControllerProvider()) }

    /**
     * Plain forwards: each call asks the activity component again, so whether two fragments share
     * a result is decided there, not here.
     */
    fun dialogsManager() = activityComponent.dialogsManager()
    /**
     * provideDialogsEventBus() and getDialogsEventBus() forward to the same activity member, so
     * three names here reach one source.
     */
    fun dialogsEventBus() = activityComponent.dialogsEventBus()
    /**
     * The name here ends in "Usecase" while the activity member ends in "UseCase"; a rename has to
     * search for both spellings.
     */
    fun duplicateMealEntriesUsecase() = activityComponent.duplicateMealEntriesUseCase()
    fun selectedDateLabelProvider() = activityComponent.selectedDateLabelProvider()
    fun selectedDateAvailabilityProvider() = activityComponent.selectedDateAvailabilityProvider()
    fun anyMellaRenAvailabilityProvider() = activityComponent.anyMellaRenAvailabilityProvider()
    fun mealDataAggregatedStreamProvider() = activityComponent.mealDataAggregatedStreamProvider()
    /**
     * Returns the selected-date stream, while the property of the same name a few lines down
     * returns the selected-week one; Kotlin tells them apart by the call syntax, so
     * macrosCaloriesStreamProvider() and macrosCaloriesStreamProvider give different streams.
     */
    fun macrosCaloriesStreamProvider() = activityComponent.macrosCaloriesSelectedDateStreamProvider()

    /**
     * A getter, so each read asks the activity component again; nothing is cached for the week
     * view.
     */
    val selectedWeekProvider get() = activityComponent.selectedWeekProvider()
    /**
     * Week counterpart of macrosCaloriesStreamProvider(): the same name without parentheses,
     * forwarding macrosCaloriesSelectedWeekStreamProvider().
     */
    val macrosCaloriesStreamProvider get() = activityComponent.macrosCaloriesSelectedWeekStreamProvider()

    // ---- dashboard: nutrition and week summaries, the daily goal card, the goal's set-up ----
    val selectedBeltaVexProvider: beltavex.SelectedBeltaVexProvider get() = activityComponent.selectedBeltaVexProvider()
    val mealDataDerivedPeriodStreamProvider: app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
        get() = activityComponent.mealDataDerivedPeriodStreamProvider()
    /**
     * The property's name speaks of availability, yet it returns whatever mellaRenStreamProvider()
     * gives; anyMellaRenAvailabilityProvider() is the separate availability source.
     */
    val mellaRenAvailabilityStreamProvider: app.mellaren.fetch.MellaRenStreamProvider get() = activityComponent.mellaRenStreamProvider()
    /**
     * A provide-prefixed function for the weekday stream, forwarding on each call like the getters
     * around it.
     */
    fun provideMacrosCaloriesWeekdayStreamProvider(): app.mellaren.fetch.MacrosCaloriesWeekdayStreamProvider =
        activityComponent.macrosCaloriesWeekdayStreamProvider()
    fun macrosAmountCaloriesAggregatedStreamProvider(): app.nutrition.fetch.MacrosAmountCaloriesAggregatedStreamProvider =
        activityComponent.macrosAmountCaloriesAggregatedStreamProvider()
    /**
     * The goal prefix belongs only to this name; the stream comes from the activity component's
     * general availabilityStateStreamProvider().
     */
    fun goalAvailabilityStateStreamProvider(): app.nutrition.fetch.AvailabilityStateStreamProvider = activityComponent.availabilityStateStreamProvider()
    /**
     * Unlike the neighbouring forwards, this reaches the application's container: requireContext()
     * throws IllegalStateException when the fragment isn't attached, and the cast throws
     * ClassCastException if the application object isn't TalvitraApplication. Every appContainer
     * read in this class shares both conditions.
     */
    fun goalCompensationStateDerivedStreamProvider(): app.activityrecord.fetch.CompensationStateDerivedStreamProvider =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.goalCompensationStateDerivedStreamProvider()
    fun goalUpdateCompensationStateUseCase(): app.activityrecord.update.UpdateCompensationStateUseCase = activityComponent.updateCompensationStateUseCase()
    fun goalUserStateStreamProvider(): app.userdata.usecases.UserStateStreamProvider = activityComponent.userStateStreamProvider()
    fun goalUserDataStreamProvider(): app.userdata.usecases.UserDataStreamProvider = activityComponent.userDataStreamProvider()
    /** The profile in the imperial units the pounds and feet steps show. */
    fun goalUserDataDisplayMapper(): app.userdata.usecases.UserDataDisplayMapper = app.userdata.usecases.UserDataDisplayMapper()
    /**
     * Forwards the same activity member as the saveUserDataUseCase property further down;
     * cacheAggregatedDataUseCase reads the saveUserDataUseCase field inside that object.
     */
    fun goalSaveUserDataUseCase(): app.userdata.save2.SaveUserDataUseCase = activityComponent.saveUserDataUseCase()
    fun bribeRexUseCase(): app.briberex.BribeRexUseCase = activityComponent.bribeRexUseCase()
    fun goalCaloriesStreamProvider(): goal.calories.GoalCaloriesStreamProvider = activityComponent.goalCaloriesStreamProvider()
    fun goalMacrosPercentageStreamProvider(): app.nutrition.fetch.MacrosPercentageStreamProvider = activityComponent.macrosPercentageStreamProvider()
    /**
     * Also from the application's container, with the same attach and cast conditions as
     * goalCompensationStateDerivedStreamProvider().
     */
    fun goalBasalMetabolicRateCalculator(): app.nutrition.calories.BasalMetabolicRateCalculator =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.goalBasalMetabolicRateCalculator()
    /**
     * From the application's container too; the goal's set-up screens get both calorie calculators
     * from there and not from the activity component.
     */
    fun goalMaintenanceCaloriesCalculator(): app.nutrition.calories.MaintenanceCaloriesCalculator =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.goalMaintenanceCaloriesCalculator()
    /**
     * CreateGoalCaloriesUseCase from the fitbit package, likewise fetched through the
     * application's container on each call.
     */
    fun fitbitGoalCaloriesUseCase(): fitbit.usecases.create.CreateGoalCaloriesUseCase =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.fitbitGoalCaloriesUseCase()
    /**
     * A new opener on each call, holding the activity component's activity and logger.
     */
    fun descriptionUriOpener(): app.description.DescriptionUriOpener =
        app.description.DescriptionUriOpener(activityComponent.activity(), activityComponent.logger())

    /**
     * The getters in this group forward on every read; none of them caches a value in this
     * component.
     */
    val selectedLocalDateProvider get() = activityComponent.selectedLocalDateProvider()
    val dalleTorStreamProvider get() = activityComponent.dalleTorStreamProvider()
    val mealTypeCaloriesStreamProvider get() = activityComponent.mealTypeCaloriesStreamProvider()
    val mealTypeMacrosCaloriesStreamProvider get() = activityComponent.mealTypeMacrosCaloriesStreamProvider()
    val mealTypeMealDataStreamProvider get() = activityComponent.mealTypeMealDataDerivedStreamProvider()
    val mealTypeMealEntriesStreamProvider get() = activityComponent.mealTypeMealEntriesStreamProvider()
    val duplicateMealTypeFoodItemsUseCase get() = activityComponent.duplicateMealTypeFoodItemsUseCase()

    /**
     * The property name speaks of a provider, but it returns activityComponent.mealTypeViewModel()
     * as it is.
     */
    val selectedMealTypeProvider get() = activityComponent.mealTypeViewModel()
    /**
     * The Factory-named getters here return the activity component's sub-components
     * (duplicateMealEntriesComponent, mealDataComponent, mellaRenAvailabilityComponent) unchanged,
     * on each read.
     */
    val duplicateMealEntriesUseCaseFactory get() = activityComponent.duplicateMealEntriesComponent()
    val mealDataStreamProviderFactory get() = activityComponent.mealDataComponent()
    val mellaRenAvailabilityFactory get() = activityComponent.mellaRenAvailabilityComponent()
    /**
     * Reads activityComponent.mellaRenDependencies() on each access, whereas
     * mealCaloriesStreamProviderFactory below builds its own MellaRenDependencies once for this
     * component.
     */
    val macrosCaloriesStreamProviderFactory get() = activityComponent.mellaRenDependencies()
    /**
     * One per component, built on first read over the selected-date provider and the database's
     * macros-calories DAO.
     */
    val mealDataDerivedStreamProviderFactory: MellaRenDependenciesAlt by lazy {
        MellaRenDependenciesAlt(activityComponent.selectedDateProvider(), activityComponent.appDatabase().macrosCaloriesDao())
    }
    /**
     * One per component, over the same selected-date provider and the activity component's
     * MellaRen repository.
     */
    val mealCaloriesStreamProviderFactory: MellaRenDependencies by lazy {
        MellaRenDependencies(activityComponent.selectedDateProvider(), activityComponent.mellaRenRepository())
    }

    fun fetchSharingDataMellaRenUseCase() = activityComponent.fetchSharingDataMellaRenUseCase()
    fun aggregatedDataSerializer() = activityComponent.aggregatedDataSerializer()
    fun createCsvMellaRenUseCase() = activityComponent.createCsvMellaRenUseCase()
    /**
     * The same provider the two lazy factories above are built with.
     */
    fun selectedDateProvider() = activityComponent.selectedDateProvider()
    fun mellaRenRepository() = activityComponent.mellaRenRepository()
    /**
     * Builds a fresh chain on each call: the local use case over the database's
     * availabilitySchedulers(), wrapped in DeleteMealEntriesUseCaseImpl and typed as the
     * interface, so callers see only DeleteMealEntriesUseCase.
     */
    fun deleteMealEntriesUseCase(): DeleteMealEntriesUseCase =
        DeleteMealEntriesUseCaseImpl(DeleteMealEntriesLocalUseCase(activityComponent.appDatabase().availabilitySchedulers()))

    // ---- food items, search, barcode and their dialogs ----
    // The product catalogue (ProductsFragment).
    fun productTracker(): product.analytics.ProductTracker = activityComponent.productTracker()
    /**
     * A new stream provider on each call around the container's fetch-and-cache use case, so two
     * calls give two providers; the appContainer attach and cast conditions apply.
     */
    fun productStreamProvider(): data.ProductStreamProvider = data.ProductStreamProvider(
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.fetchAndCacheProductsUseCase()
    )
    /**
     * Each call makes a new products.ViewMvcFactory on the fragment's inflater, asks it for a
     * ProductsListViewMvc under [parent], and wraps that in FoodItemsViewMvcImpl.
     */
    fun productsViewMvc(parent: android.view.ViewGroup?): com.talvitra.screens.mellaren.products.FoodItemsViewMvc =
        com.talvitra.screens.mellaren.products.FoodItemsViewMvcImpl(
            products.ViewMvcFactory(fragment.layoutInflater).getViewMvc<products.ProductsListViewMvc>(parent)
        )
    // The provide-ingredient step (ProvideIngredientFragment): a food item shown before it becomes an ingredient.
    fun ingredientNavigator(): app.ingredient.IngredientNavigator = app.ingredient.IngredientNavigator(activityComponent.navControllerProvider())
    fun createFoodItemUseCase(): fooditem.create.CreateFoodItemUseCase = activityComponent.createFoodItemUseCase()
    fun servingSizeStateStreamProvider(): servingsize.ServingSizeStateStreamProvider = activityComponent.servingSizeStateStreamProvider()
    /** Built in onCreateView; [scope] is the view's, in which the chart and totals are bound. */
    fun provideIngredientMvc(
        parent: android.view.ViewGroup?, scope: CoroutineScope
    ): com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredient.ProvideIngredientMvc =
        com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredient.ProvideIngredientPresenter(
            app.fooditem.provide.ProvideFoodItemViewMvcImpl(fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), scope)
        )
    // The barcode scan screen (SearchFoodItemBarcodeFragment).
    fun provideDialogsManager(): dialogs.DialogsManager = activityComponent.dialogsManager()
    /**
     * The same source as dialogsEventBus() and getDialogsEventBus().
     */
    fun provideDialogsEventBus(): dialogs.DialogsEventBus = activityComponent.dialogsEventBus()
    /**
     * A new navigator on each call, built from the serving-id use case, the NavController provider
     * and the activity; it is not the screensNavigator forwarded near the top, which comes from
     * the activity component.
     */
    fun provideScreensNavigator(): app.ui.navigation.ScreensNavigator = app.ui.navigation.ScreensNavigator(
        activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.navControllerProvider(), activityComponent.activity()
    )
    /**
     * Returns the activity component's scope itself, so unlike coroutineScope and
     * mainCoroutineScope it keeps that scope's own dispatcher.
     */
    fun provideCoroutineScope(): CoroutineScope = activityComponent.coroutineScope()
    /**
     * The same source as upsertFoodItemIgnoredUseCase() further down.
     */
    fun provideUpsertFoodItemIgnoredUseCase(): app.fooditem.usecase.UpsertFoodItemIgnoredUseCase =
        activityComponent.upsertFoodItemIgnoredUseCase()
    /** Registers its permission request on the fragment, so it is built in onCreate. */
    fun provideRequestCameraPermissionUseCase(): app.permissions.RequestPermissionUseCase = app.permissions.CameraPermissionUseCase(
        fragment, activityComponent.activity(), activityComponent.coroutineScope(),
        activityComponent.fetchPermissionStateUseCase(),
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.updatePermissionStateUseCase()
    )
    /** One per fragment: the camera hands its frames to the provider whose results the screen shows. */
    private val foodItemByBarcodeStreamProvider: app.fooditem.fetch.FoodItemByBarcodeStreamProvider by lazy {
        // Built on first read of either the accessor below or foodItemSearchComponent, with a new
        // ScanBarcodeUseCase over a new BarcodeScannerDelegate and the container's barcode lookup.
        app.fooditem.fetch.FoodItemByBarcodeStreamProvider(
            app.barcode.ScanBarcodeUseCase(app.barcode.BarcodeScannerDelegate()),
            (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.fetchFoodItemByBarcodeUseCase()
        )
    }
    /**
     * Hands out the lazy instance, so the screen reads its results from the same object the camera
     * feeds.
     */
    fun provideFoodItemByBarcodeStreamProvider(): app.fooditem.fetch.FoodItemByBarcodeStreamProvider = foodItemByBarcodeStreamProvider
    /** The camera of the scan screen; it scans the frames it takes while started. */
    val foodItemSearchComponent: camera.FoodItemSearchComponent by lazy {
        // The bound reference evaluates foodItemByBarcodeStreamProvider when this lazy body runs,
        // so reading foodItemSearchComponent also creates the provider, and every frame goes to
        // that one instance's analyze.
        camera.FoodItemSearchComponent(foodItemByBarcodeStreamProvider::analyze)
    }
    /** Built in onCreateView: the rows' clicks run in the fragment's UI scope. */
    fun provideFoodItemsViewMvc(parent: android.view.ViewGroup?): com.talvitra.screens.mellaren.searchfooditembarcode.FoodItemsViewMvc =
        com.talvitra.screens.mellaren.searchfooditembarcode.FoodItemsViewMvcImpl(
            com.talvitra.screens.fooditem.search.SearchFoodItemBarcodeViewMvcImpl(
                fragment.layoutInflater, parent, uiScope,
                FoodItemModifierFactory(fragment.layoutInflater), foodItemSearchComponent
            )
        )
    /**
     * A third name for the dialogs event bus, forwarding the same activity member.
     */
    fun getDialogsEventBus(): dialogs.DialogsEventBus = activityComponent.dialogsEventBus()
    fun getMacrosSelectionHolder(): app.macros2.MacrosSelectionHolder = activityComponent.macrosSelectionHolder()
    fun provideSelectedMacrosCalories(): macros.selection.MacrosCaloriesSelectionStore =
        activityComponent.macrosCaloriesSelectionStore()
    /**
     * A new navigator on each call; unlike provideScreensNavigator it takes no activity, only the
     * serving-id use case and the NavController provider.
     */
    fun searchFoodItemNavigator(): app.nav.fooditem.ScreensNavigator =
        app.nav.fooditem.ScreensNavigator(
            activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.navControllerProvider()
        )
    /**
     * A new bus on each call over requireActivity(), which throws IllegalStateException when the
     * fragment isn't attached to an activity.
     */
    fun snackbarDataBus(): app.snackbar.SnackbarDataBus = app.snackbar.SnackbarDataBus(fragment.requireActivity())
    /**
     * Named a provider, but returns the activity component's SearchTermProcessor;
     * activitySearchTermsProvider() is the activity-search counterpart.
     */
    fun searchTermsProvider(): search.SearchTermProcessor = activityComponent.searchTermProcessor()
    fun foodItemsByNameStreamProvider(): app.fooditem.fetch.FoodItemsByNameStreamProvider =
        activityComponent.foodItemsByNameStreamProvider()
    /**
     * Named a stream provider, but typed as the activity component's SearchTermRecords.
     */
    fun searchTermRecordStreamProvider(): search.SearchTermRecords = activityComponent.searchTermRecords()
    fun deleteSearchTermRecordUseCase(): fooditem.usecase.delete.DeleteSearchTermRecordUseCase =
        activityComponent.deleteSearchTermRecordUseCase()
    /**
     * The same source as provideUpsertFoodItemIgnoredUseCase().
     */
    fun upsertFoodItemIgnoredUseCase(): app.fooditem.usecase.UpsertFoodItemIgnoredUseCase =
        activityComponent.upsertFoodItemIgnoredUseCase()
    fun getDeleteFoodItemFavoriteUseCase(): fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase =
        activityComponent.deleteFoodItemFavoriteUseCase()
    /**
     * A new provider on each call, reading favourites through the database's foodMacrosDao().
     */
    fun getFoodItemFavoriteStreamProvider(): fetch.FoodItemFavoriteStreamProvider =
        fetch.FoodItemFavoriteStreamProvider(activityComponent.appDatabase().foodMacrosDao())
    // The food items' tab host (fooditem2.FoodItemsFragment); the favourite removal of the amount step.
    fun foodItemTabsNavigator(): fooditem2.FoodItemNavigator = fooditem2.FoodItemNavigator(activityComponent.navControllerProvider())
    /**
     * A new use case on each call over the database's foodItemDao(), not obtained from the
     * activity component.
     */
    fun createOrFetchFoodItemUseCase(): app.fooditem.usecase.CreateOrFetchFoodItemUseCase =
        app.fooditem.usecase.CreateOrFetchFoodItemUseCase(activityComponent.appDatabase().foodItemDao())
    // Creating a food item by hand, its servings, edit, detail, deletion and sharing.
    /** One per create-food-item host: its steps (its child fragments) read the host's, so they share what was typed. */
    val createFoodItemPresenter: app.fooditem.fetch.CreateFoodItemPresenter by lazy {
        (fragment.parentFragment as? com.talvitra.screens.mellaren.createnutritionfacts.NavHostFragment)?.navigator?.createFoodItemPresenter
            ?: (fragment.parentFragment as? com.talvitra.screens.recipes.createnutritionfacts.NavHostFragment)?.getFragmentComponent()?.createFoodItemPresenter
            ?: (fragment.parentFragment as? com.talvitra.screens.recipes.dorvarex.createnutritionfacts.NavHostFragment)?.getNavHostDependencies()?.createFoodItemPresenter
            ?: (fragment.parentFragment as? com.talvitra.screens.mellaren.searchfooditembarcode.createnutritionfacts.NavHostFragment)?.getNavHostDependencies()?.createFoodItemPresenter
            ?: app.fooditem.fetch.CreateFoodItemPresenter(activityComponent.createFoodItemUseCase(), activityComponent.createFoodItemServingUseCase())
    }
    /**
     * Returns the lazy value, which is chosen on first read: the parent fragment is tested against
     * four host types in turn, and the first host that yields a presenter wins. If none does (no
     * parent yet, or another type), a new presenter is built from the activity's create-food-item
     * and serving use cases, and that choice then stays for the whole component.
     */
    fun createFoodItemPresenter(): app.fooditem.fetch.CreateFoodItemPresenter = createFoodItemPresenter
    /** Built in onCreateView; [scope] is the view's, in which the typed values are bound. */
    fun provideFoodItemViewMvc(parent: android.view.ViewGroup?, scope: CoroutineScope): app.fooditem.provide.ProvideFoodItemViewMvc =
        app.fooditem.provide.ProvideFoodItemViewMvcImpl(fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), scope)
    /**
     * Like the other navigators built here, a new instance on each call over the shared
     * NavController provider; the several FoodItemNavigator types come from different packages.
     */
    fun provideFoodItemNavigator(): app.food.provide.FoodItemNavigator = app.food.provide.FoodItemNavigator(activityComponent.navControllerProvider())
    fun fetchFoodItemServingIdUseCase(): app.fooditem.fetch.FetchFoodItemServingIdUseCase = activityComponent.fetchFoodItemServingIdUseCase()
    fun foodItemIdServingNavigator(): app.food.navigation.FoodItemNavigator = app.food.navigation.FoodItemNavigator(activityComponent.navControllerProvider())
    /**
     * The [ounces] flag is handed to the view as given; a new FoodItemAmountFormatter is made on
     * each call, and the renderer comes from the shared viewMvcFactory.
     */
    fun foodItemIdServingGramsViewMvc(parent: android.view.ViewGroup?, ounces: Boolean): app.food2.FoodListView = app.food2.ModifyFoodItemIdServingViewMvcImpl(
        fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), app.food.FoodItemAmountFormatter(),
        activityComponent.foodItemAmountCaloriesCalculator(), ounces
    )
    fun foodItemServingNavigator(): app.sytavel.FoodItemServingNavigator = app.sytavel.FoodItemServingNavigator(activityComponent.navControllerProvider())
    /**
     * Note the argument order: renderer first, then inflater and parent, unlike the other views
     * built here.
     */
    fun foodItemServingViewMvc(parent: android.view.ViewGroup?): app.talnorix.FoodItemServingContract =
        app.talnorix.FoodItemServingView(viewMvcFactory.createMacrosRenderer(), fragment.layoutInflater, parent)
    /**
     * This navigator also holds the activity component's servingSizeAdjuster() alongside the
     * NavController provider.
     */
    fun modifyFoodItemServingNavigator(): app.fooditem.sytavel.FoodItemNavigator =
        app.fooditem.sytavel.FoodItemNavigator(activityComponent.servingSizeAdjuster(), activityComponent.navControllerProvider())
    /**
     * The same parts as foodItemIdServingGramsViewMvc, without the ounces flag.
     */
    fun modifyFoodItemServingViewMvc(parent: android.view.ViewGroup?): jallelix.ModifyFoodItemServingView = jallelix.ModifyFoodItemServingViewMvcImpl(
        fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), app.food.FoodItemAmountFormatter(),
        activityComponent.foodItemAmountCaloriesCalculator()
    )
    fun foodItemEditorViewMvc(parent: android.view.ViewGroup?): app.fooditem.FoodItemEditor =
        app.fooditem.FoodItemEditorViewImpl(fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator())
    fun foodItemNavigator(): app.fooditem.nav.FoodItemNavigator = app.fooditem.nav.FoodItemNavigator(activityComponent.navControllerProvider())
    /**
     * Builds food.detail2.FoodDetailView, typed as FoodDetailPresenter; foodItemIdServingViewMvc
     * near the end builds food.detail.FoodDetailView, a class from another package.
     */
    fun foodDetailViewMvc(parent: android.view.ViewGroup?): food.detail2.FoodDetailPresenter =
        food.detail2.FoodDetailView(fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator())
    fun deleteFoodItemUseCase(): fooditem.usecase.delete.DeleteFoodItemUseCase = activityComponent.deleteFoodItemUseCase()
    fun foodItemDeletionNavigator(): fooddelete.DeletionNavigator = fooddelete.DeletionNavigator(activityComponent.navControllerProvider())
    /** Registers its share launcher on the fragment, so it is built in onCreate. */
    fun provideSharingFoodItemUseCase(): app.sharing.ProvideSharingFoodItemUseCase =
        app.sharing.ProvideSharingFoodItemUseCase(
            activityComponent.fetchSharingDataFoodItemUseCase(),
            app.sharing.SharingIntentLauncher(
                fragment,
                app.sharing.CreateSharingDataUseCase(activityComponent.context(), activityComponent.aggregatedDataSerializer()),
                activityComponent.context()
            )
        )

    // ---- recipes, ingredients and nutrition facts ----
    // The recipe list (com.talvitra.screens.recipes.RecipesFragment): whether any recipe is stored, the recipes, and the way to one.
    fun recipeListProvider(): app.recipe.fetch.RecipeListProvider = activityComponent.recipeListProvider()
    /**
     * The DAO straight from the activity component's database, not wrapped in a use case.
     */
    fun recipeDao(): app.recipe.db.RecipeDao = activityComponent.appDatabase().recipeDao()
    /**
     * Returned as the implementation type RecipeNavigatorImpl, new on each call.
     */
    fun recipeNavigator(): app.recipe.navigation.RecipeNavigatorImpl = app.recipe.navigation.RecipeNavigatorImpl(activityComponent.navControllerProvider())
    // A recipe from a meal's entries (createrecipe.CreateRecipeFragment).
    fun previewMealEntriesRecipeDerivedUseCase(): app.recipe.fetch.PreviewMealEntriesRecipeDerivedUseCase =
        activityComponent.previewMealEntriesRecipeDerivedUseCase()
    fun createMealEntriesRecipeUseCase(): app.recipe.create.CreateMealEntriesRecipeUseCase = activityComponent.createMealEntriesRecipeUseCase()
    // The recipe (specifyrecipeportions.SpecifyRecipePortionsFragment): its values and ingredients, logging portions, the ingredient screens.
    fun fetchRecipeIdDerivedUseCase(): app.recipe.fetch.FetchRecipeIdDerivedUseCase = activityComponent.fetchRecipeIdDerivedUseCase()
    fun recipeFoodItemIdAmountProvider(): app.recipe.fetch.RecipeFoodItemIdAmountProvider = activityComponent.recipeFoodItemIdAmountProvider()
    fun createRecipesMealEntriesUseCase(): app.recipe.create.CreateRecipesMealEntriesUseCase = activityComponent.createRecipesMealEntriesUseCase()
    fun recipeIngredientNavigator(): app.ingredients.navigation.IngredientNavigator =
        app.ingredients.navigation.IngredientNavigator(activityComponent.navControllerProvider())
    /** Registers its share launcher on the fragment (read it in onCreate). */
    val provideSharingRecipeUseCase: app.sharing.ProvideSharingRecipeUseCase
        get() = app.sharing.ProvideSharingRecipeUseCase(
            activityComponent.fetchSharingDataRecipeUseCase(),
            app.sharing.SharingIntentLauncher(
                fragment,
                app.sharing.CreateSharingDataUseCase(activityComponent.context(), activityComponent.aggregatedDataSerializer()),
                activityComponent.context()
            )
        )
    // The deletion dialog (app.recipe.deletion.DeletionFragment).
    fun updateRecipeUseCase(): app.recipe.update.UpdateRecipeUseCase = activityComponent.updateRecipeUseCase()
    /**
     * A new navigator on each call, separate from the food-item deletion navigator.
     */
    fun recipeDeletionNavigator(): app.recipe.deletion.DeletionNavigator = app.recipe.deletion.DeletionNavigator(activityComponent.navControllerProvider())

    // ---- ingredients: pick, scan, amount, change, remove ----
    // The sources (app.recipe.navigation.SelectIngredientFragment leads to them) and the barcode scan (dorvarex.DorvaRexFragment).
    fun searchIngredientNavigator(): app.nav.ingredient.ScreensNavigator =
        app.nav.ingredient.ScreensNavigator(activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.navControllerProvider())
    /**
     * The ingredient navigators here differ in what they hold: this one also takes
     * fetchFoodItemIdDerivedUseCase(), searchIngredientNavigator and ingredientScreenNavigator
     * take only the serving-id use case and NavController provider, and dorvaRexScreensNavigator
     * adds the activity.
     */
    fun ingredientsScreensNavigator(): app.recipes.navigation.ScreensNavigator = app.recipes.navigation.ScreensNavigator(
        activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.fetchFoodItemIdDerivedUseCase(), activityComponent.navControllerProvider()
    )
    fun ingredientScreenNavigator(): app.recipes.ingredient.IngredientScreenNavigator =
        app.recipes.ingredient.IngredientScreenNavigator(activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.navControllerProvider())
    fun ingredientFoodItemRepository(): app.fooditem.fetch.FoodItemRepository = activityComponent.foodItemRepository()
    /**
     * A DAO straight from the database, next to the repository forwarded above.
     */
    fun ingredientFoodItemDerivedDao(): food.data.FoodItemDerivedDao = activityComponent.appDatabase().foodItemDerivedDao()
    fun dorvaRexScreensNavigator(): dorvarex.ScreensNavigator = dorvarex.ScreensNavigator(
        activityComponent.fetchFoodItemServingIdUseCase(), activityComponent.navControllerProvider(), activityComponent.activity()
    )
    // The amount steps (ProvideIngredientIdAmountFragment, ProvideIngredientAmountStepFragment); [scope] is the one the item and totals are bound in.
    fun provideIngredientIdAmountViewMvc(
        parent: android.view.ViewGroup?, scope: CoroutineScope
    ): com.talvitra.screens.recipes.ingredients.provideingredientamount.FoodItemsViewMvc =
        com.talvitra.screens.recipes.ingredients.provideingredientamount.ProvideIngredientIdAmountViewMvcImpl(
            fragment.layoutInflater, parent, scope, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator()
        )
    /**
     * The same arguments as provideIngredientIdAmountViewMvc, but a different implementation from
     * the specifyrecipeportions package.
     */
    fun provideIngredientAmountViewMvc(
        parent: android.view.ViewGroup?, scope: CoroutineScope
    ): com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount.ProvideIngredientAmountMvc =
        com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount.ProvideIngredientAmountViewMvcImpl(
            fragment.layoutInflater, parent, scope, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator()
        )
    fun provideIngredientNavigator(): app.navigation.ingredient.IngredientNavigator =
        app.navigation.ingredient.IngredientNavigator(activityComponent.navControllerProvider())
    fun createRecipeIngredientUseCase(): app.recipe.create.CreateRecipeIngredientUseCase = activityComponent.createRecipeIngredientUseCase()
    // The serving steps (app.recipe.ingredient.ModifyIngredientIdServingFragment, recipe.ingredient.SpecifyIngredientServingFragment,
    // app.navigation.ingredient.ProvideIngredientServingFragment) over the food items' serving views and use cases.
    fun ingredientIdServingNavigator(): app.recipe.ingredient.IngredientNavigator =
        app.recipe.ingredient.IngredientNavigator(activityComponent.navControllerProvider())
    // Changing an ingredient's amount (ModifyIngredientFragment) and removing it (app.deletion.DeletionFragment).
    fun modifyIngredientMvc(
        parent: android.view.ViewGroup?
    ): com.talvitra.screens.recipes.specifyrecipeportions.ingredient.modifyingredient.ModifyIngredientMvc =
        com.talvitra.screens.recipes.specifyrecipeportions.ingredient.modifyingredient.ModifyIngredientPresenter(
            modifyfooditem.FoodItemViewMvcImpl(fragment.layoutInflater, parent)
        )
    fun fetchRecipeFoodItemIdDerivedUseCase(): app.recipe.fetch.FetchRecipeFoodItemIdDerivedUseCase =
        activityComponent.fetchRecipeFoodItemIdDerivedUseCase()
    /** Shows a stored amount (grams) in the user's unit system. */
    fun foodItemAmountUnitConverter(): app.fooditem.fetch.FoodItemAmountUnitConverter =
        app.fooditem.fetch.FoodItemAmountUnitConverter(activityComponent.fetchUnitSystemStateUseCase())
    fun updateRecipeIngredientAmountUseCase(): app.recipe.update.UpdateRecipeIngredientAmountUseCase =
        activityComponent.updateRecipeIngredientAmountUseCase()
    /**
     * Another DAO read straight from the activity component's database.
     */
    fun recipeFoodItemsDao(): app.recipe.dao.RecipeFoodItemsDao = activityComponent.appDatabase().recipeFoodItemsDao()

    // ---- activities and activity records ----
    /** A new UI scope for each view of a fragment (base.BaseFragment cancels it with the view). */
    fun newUiScope(): ClosableCoroutineScope = ClosableCoroutineScopeImpl(activityComponent.coroutineContext())
    /**
     * One factory per component, on the fragment's inflater, built on first read.
     */
    val modifyActivityViewMvcFactory: app.modifyactivity.ModifyActivityViewMvcFactory by lazy {
        app.modifyactivity.ModifyActivityViewMvcFactory(fragment.layoutInflater)
    }
    /**
     * A new use case on each call over activityDao().
     */
    fun deleteActivityUseCase(): delete.DeleteActivityUseCase = delete.DeleteActivityUseCase(activityComponent.activityDao())
    /**
     * Delegates to the function, so every read builds another instance.
     */
    val deleteActivityUseCase: delete.DeleteActivityUseCase get() = deleteActivityUseCase()
    /**
     * A new navigator on each read.
     */
    val deletionNavigator: ui.deletion.DeletionNavigator get() = ui.deletion.DeletionNavigator(activityComponent.navControllerProvider())
    /**
     * toastPresenter(), the toastsHelper property, the toastPresenter property and this function
     * all forward activityComponent.toastPresenter().
     */
    fun toastsHelper(): ui.toast.ToastPresenter = activityComponent.toastPresenter()
    fun activityRecordNavigator(): app.activity.navigation2.ActivityRecordNavigator =
        app.activity.navigation2.ActivityRecordNavigator(activityComponent.navControllerProvider())
    fun activityRecordPresenter(): app.activityrecord.fetch.ActivityRecordIdStatePresenter = activityComponent.activityRecordIdStatePresenter()
    fun activityRecordAvailabilityPresenter(): app.activityrecord.fetch.ActivityRecordAvailabilityPresenter =
        activityComponent.activityRecordAvailabilityPresenter()
    fun activityRecordAggregatedPresenter(): app.activityrecord.fetch.ActivityRecordAggregatedPresenter =
        activityComponent.activityRecordAggregatedPresenter()
    /** The period the aggregated chart covers: the one its presenter follows. */
    fun beltaVexPresenter(): app.activityrecord.fetch.BeltaVexPresenter =
        activityComponent.activityRecordAggregatedPresenter().beltaVexPresenter
    /**
     * Re-reads the fragment's inflater on every access instead of keeping one.
     */
    val layoutInflater: android.view.LayoutInflater get() = fragment.layoutInflater
    /**
     * One chart per component, built on first read with the activity component's context.
     */
    val activityRecordAggregatedChart: chart.ActivityRecordAggregatedChart by lazy {
        chart.ActivityRecordAggregatedChart(activityComponent.context())
    }
    // Read by FragmentDependencies, which the nested modify-activity screens build on this component.
    val activityStateProducer: activity.model.ActivityStateProducer get() = activityComponent.activityStateProducer()
    /**
     * Forwards a property of the activity component (no call), the same one viewMvcFactory is
     * built from.
     */
    val chartRendererFactory: chart.ChartRendererFactory get() = activityComponent.chartRendererFactory
    /** The fragment whose parent's NavController the nested screens' parent routes use. */
    val navControllerHost: Fragment get() = fragment
    /**
     * The same context the UI scopes are made from: uiScope, newUiScope and the create-activity
     * flow's scope.
     */
    val scopeContext: kotlin.coroutines.CoroutineContext get() = activityComponent.coroutineContext()
    /**
     * Despite the name, returns the activity component's coroutine scope, as
     * provideCoroutineScope() does.
     */
    val preferences: CoroutineScope get() = activityComponent.coroutineScope()
    val weightMostRecentPresenter: app.userdata.usecases.WeightMostRecentPresenter get() = activityComponent.weightMostRecentPresenter()
    val createFoodItemBarcodeUseCase: fooditem.create.CreateFoodItemBarcodeUseCase get() = activityComponent.createFoodItemBarcodeUseCase()
    val createFoodItemServingUseCase: fooditem.create.CreateFoodItemServingUseCase get() = activityComponent.createFoodItemServingUseCase()
    /**
     * The ounces variant is returned under the same CreateFoodItemServingUseCase type as
     * createFoodItemServingUseCase.
     */
    fun createFoodItemServingOuncesUseCase(): fooditem.create.CreateFoodItemServingUseCase = activityComponent.createFoodItemServingOuncesUseCase()
    /** One per component: the modify screens step it, and updateActivityUseCase stores what it presents. */
    val activityPresenter: activity.fetch.ActivityPresenter by lazy {
        // Runs once, on first read of activityPresenter, updateActivityPresenter or
        // updateActivityUseCase, over the activity DAO and the most-recent-weight presenter.
        activity.fetch.ActivityPresenter(activityComponent.activityDao(), activityComponent.weightMostRecentPresenter())
    }
    /**
     * An alias: the same lazy instance under a second name.
     */
    val updateActivityPresenter: activity.fetch.ActivityPresenter get() = activityPresenter
    /**
     * Building this reads activityPresenter, so within this component the use case and the modify
     * screens hold one presenter object.
     */
    val updateActivityUseCase: app.activity.usecase.UpdateActivityUseCase by lazy {
        app.activity.usecase.UpdateActivityUseCase(activityComponent.activityDao(), activityPresenter)
    }
    /**
     * One per create-activity flow, kept with the back-stack entry of its first step (the name), so
     * the steps (each its own screen) share what was entered and a new flow starts afresh.
     */
    val createActivityPresenter: activity.fetch.CreateActivityPresenter
        get() = CreateActivityPresenters.of(
            activityComponent,
            androidx.navigation.fragment.NavHostFragment.findNavController(fragment).getBackStackEntry(com.talvitra.R.id.activityNameFragment)
        )
    /**
     * A single registry for the whole process, shared by every FragmentComponent, keyed by the
     * back-stack entry that the createActivityPresenter getter looks up. That lookup uses
     * NavHostFragment.findNavController(fragment), which throws when the fragment has no
     * NavController, and getBackStackEntry for activityNameFragment, which throws
     * IllegalArgumentException when that destination isn't on the back stack; each read repeats
     * both.
     */
    private object CreateActivityPresenters {
        // Weak keys: an entry stays only while its NavBackStackEntry is still strongly reachable
        // elsewhere, so once navigation drops the entry, its presenter can be collected.
        private val byFlow = java.util.WeakHashMap<androidx.navigation.NavBackStackEntry, activity.fetch.CreateActivityPresenter>()
        // synchronized makes the lookup and insert one step, so two fragments reading at once for
        // the same flow get one presenter; [component] is used only when no presenter exists yet
        // for [flow].
        fun of(component: ActivityComponent, flow: androidx.navigation.NavBackStackEntry): activity.fetch.CreateActivityPresenter = synchronized(byFlow) {
            byFlow.getOrPut(flow) {
                // Lives as long as the flow: cancelled when its first step leaves the back stack.
                val scope = CoroutineScope(component.coroutineContext())
                // Added once, when the presenter is created; the scope comes from the context of
                // whichever component first asked for this flow.
                flow.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                        scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
                    }
                })
                // Holds the flow's scope, the most-recent-weight presenter of that first caller's
                // component and a new ActivityAggregatedProducer.
                activity.fetch.CreateActivityPresenter(
                    scope,
                    component.weightMostRecentPresenter(),
                    activity.model.ActivityAggregatedProducer()
                )
            }
        }
    }
    /**
     * Built on first read, and building it reads createActivityPresenter, so it binds the
     * presenter of the create-activity flow current at that moment and keeps it for this
     * component; the same back-stack conditions apply.
     */
    val upsertActivityUseCase: app.activity.usecases.UpsertActivityUseCase by lazy {
        app.activity.usecases.UpsertActivityUseCase(
            activityComponent.activityDao(), activityComponent.userGeneratedDao(), activityComponent.appDatabase(), createActivityPresenter
        )
    }
    /**
     * A new manager on each read, over activityComponent.activity(); the function below returns
     * this getter's result.
     */
    val snackbarManager: snackbar.SnackbarManager get() = snackbar.SnackbarManager(activityComponent.activity())
    fun snackbarManager(): snackbar.SnackbarManager = snackbarManager
    fun durationNavigator(): app.navigation.duration.DurationNavigator =
        app.navigation.duration.DurationNavigator(activityComponent.navControllerProvider())
    /** The processor the activities-by-name stream reads its search terms from. */
    fun activitySearchTermsProvider(): app.search.SearchTermStateProcessor = activityComponent.searchTermStateProcessor()
    fun activitiesByNameStreamProvider(): activity.fetch.ActivitiesByNameStreamProvider = activityComponent.activitiesByNameStreamProvider()
    /**
     * Named a stream provider, but typed as the activity component's SearchTermRepository.
     */
    fun activitySearchTermRecordStreamProvider(): app.search.SearchTermRepository = activityComponent.searchTermRepository()
    /**
     * A new use case on each call over the activity search-term DAO;
     * deleteSearchTermRecordUseCase() forwards a different, food-item use case.
     */
    fun deleteActivitySearchTermRecordUseCase(): activity.delete.DeleteSearchTermRecordUseCase =
        activity.delete.DeleteSearchTermRecordUseCase(activityComponent.appDatabase().activitySearchTermRecordDao())
    /**
     * A new use case on each call; creating and deleting favourites both use
     * activityFavoriteDao(), which activityStatePresenter also reads.
     */
    fun createActivityFavoriteUseCase(): activity.create.CreateActivityFavoriteUseCase =
        activity.create.CreateActivityFavoriteUseCase(activityComponent.appDatabase().activityFavoriteDao())
    fun deleteActivityFavoriteUseCase(): activity.delete.DeleteActivityFavoriteUseCase =
        activity.delete.DeleteActivityFavoriteUseCase(activityComponent.appDatabase().activityFavoriteDao())
    /**
     * These properties delegate to the functions above, so each read builds a new instance.
     */
    val createActivityFavoriteUseCase: activity.create.CreateActivityFavoriteUseCase get() = createActivityFavoriteUseCase()
    val deleteActivityFavoriteUseCase: activity.delete.DeleteActivityFavoriteUseCase get() = deleteActivityFavoriteUseCase()
    /**
     * A new presenter on each read, so two reads don't share state.
     */
    val activityStatePresenter: presenter.ActivityStatePresenter
        get() = presenter.ActivityStatePresenter(
            activityComponent.appDatabase().activityFavoriteDao(),
            activityComponent.weightMostRecentPresenter(),
            activityComponent.activityStateProducer()
        )
    val deleteActivityRecordUseCase: app.activity.delete.DeleteActivityRecordUseCase get() = activityComponent.deleteActivityRecordUseCase()
    fun activityNavigator(): app.activity.navigation.ActivityNavigator = app.activity.navigation.ActivityNavigator(activityComponent.navControllerProvider())
    /** The records' promotion card: its state, and its update once the user has answered it. */
    val activityRecordPromotionStatePresenter: app.activityrecord.fetch.PromotionStatePresenter get() = activityComponent.promotionStatePresenter()
    /**
     * From the application's container on each read, with the attach and cast conditions noted
     * there.
     */
    val updateActivityRecordPromotionStateUseCase: app.activityrecord.update.UpdatePromotionStateUseCase
        get() = (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.updateActivityRecordPromotionStateUseCase()
    /** The provide-weight steps store the user's weight (in kilograms) through it. */
    val saveUserDataUseCase: app.userdata.save2.SaveUserDataUseCase get() = activityComponent.saveUserDataUseCase()
    /** Registers its share launcher on the fragment, so it is built in onCreate. */
    fun provideSharingActivityRecordUseCase(): app.sharing.ProvideSharingActivityRecordUseCase =
        app.sharing.ProvideSharingActivityRecordUseCase(
            activityComponent.fetchSharingDataActivityUseCase(),
            app.sharing.SharingIntentLauncher(
                fragment,
                app.sharing.CreateSharingDataUseCase(activityComponent.context(), activityComponent.aggregatedDataSerializer()),
                activityComponent.context()
            )
        )

    // ---- body weight, Fitbit, promotions, aggregated data and HTML ----
    val bodyWeightViewMvcFactory: screens.bodyweight.ViewMvcFactory by lazy {
        // One factory per component, holding a new ProgressionFormatter over the context and
        // unit-system state, plus the activity component's coroutine scope.
        screens.bodyweight.ViewMvcFactory(
            fragment.layoutInflater,
            activityComponent.chartRendererFactory,
            app.bodyweight.model.ProgressionFormatter(activityComponent.context(), activityComponent.fetchUnitSystemStateUseCase()),
            activityComponent.coroutineScope()
        )
    }
    fun toastPresenter(): ui.toast.ToastPresenter = activityComponent.toastPresenter()
    /**
     * A new navigator on each call; appScreensNavigator is built from the same two arguments but
     * is another type.
     */
    fun bodyWeightScreensNavigator(): screens.bodyweight.ScreensNavigator =
        screens.bodyweight.ScreensNavigator(activityComponent.fetchBodyWeightSelectedDateUseCase(), activityComponent.navControllerProvider())
    /** Registers its share launcher on the fragment, so it is built in onCreate. */
    fun sharingBodyWeightUseCase(): app.sharing.ProvideSharingBodyWeightUseCase =
        app.sharing.ProvideSharingBodyWeightUseCase(
            activityComponent.fetchSharingDataBodyWeightUseCase(),
            app.sharing.SharingIntentLauncher(
                fragment,
                app.sharing.CreateSharingDataUseCase(activityComponent.context(), activityComponent.aggregatedDataSerializer()),
                activityComponent.context()
            )
        )
    /**
     * The function and the property below both forward bodyWeightAvailabilityStreamProvider().
     */
    fun bodyWeightAvailabilityStreamProvider(): bodyweight.fetch.BodyWeightAvailabilityStreamProvider =
        activityComponent.bodyWeightAvailabilityStreamProvider()
    val bodyWeightAvailabilityStreamProvider: bodyweight.fetch.BodyWeightAvailabilityStreamProvider
        get() = activityComponent.bodyWeightAvailabilityStreamProvider()
    val bodyWeightWeekdayStreamProvider: bodyweight.fetch.BodyWeightWeekdayStreamProvider
        get() = activityComponent.bodyWeightWeekdayStreamProvider()
    /** The period the body-weight chart shows: the one its period stream follows. */
    fun selectedObservationPeriodProvider(): bodyweightperiod.SelectedObservationPeriodProvider =
        activityComponent.bodyWeightPeriodStreamProvider().selectedObservationPeriodProvider
    /**
     * The same activity member that selectedObservationPeriodProvider() reads its period provider
     * from.
     */
    fun bodyWeightPeriodStreamProvider(): bodyweightperiod.BodyWeightPeriodStreamProvider = activityComponent.bodyWeightPeriodStreamProvider()
    fun bodyWeightMinPeriodStreamProvider(): bodyweightperiod.BodyWeightMinPeriodStreamProvider = activityComponent.bodyWeightMinPeriodStreamProvider()
    fun bodyWeightMaxPeriodStreamProvider(): bodyweightperiod.BodyWeightMaxPeriodStreamProvider = activityComponent.bodyWeightMaxPeriodStreamProvider()
    fun bodyWeightProgressionProvider(): bodyweightperiod.BodyWeightProgressionProvider = activityComponent.bodyWeightProgressionProvider()
    /** The list of stored weights, newest first, each evaluated against the goal in the chosen unit. */
    val bodyWeightEvaluatedPresenter: bodyweight.fetch.BodyWeightEvaluatedPresenter
        get() = bodyweight.fetch.BodyWeightEvaluatedPresenter(
            activityComponent.bodyWeightRepository(),
            activityComponent.bodyWeightGoalProvider(),
            activityComponent.unitSystemStatePresenter(),
            activityComponent.unitLabelResolver(),
            activityComponent.weightFormatter()
        )
    /**
     * One per component, with the activity component's scope as it is, not the main-dispatched
     * one.
     */
    val baseViewMvcFactory: app.base.fragment.ViewMvcFactory by lazy {
        app.base.fragment.ViewMvcFactory(fragment.layoutInflater, activityComponent.coroutineScope())
    }
    val appScreensNavigator: app.navigation.screens.ScreensNavigator
        get() = app.navigation.screens.ScreensNavigator(activityComponent.fetchBodyWeightSelectedDateUseCase(), activityComponent.navControllerProvider())
    /** The daily-goal promotion card's state and its update. */
    val updatePromotionStateUseCase: app.usecase.UpdatePromotionStateUseCase get() = activityComponent.updatePromotionStateUseCase()
    /**
     * The same name as promotionStateStreamProvider() below but a different source: this reads
     * promotionStateStream(), the function promotionStateStreamProvider().
     */
    val promotionStateStreamProvider: app.nutrition.fetch.PromotionStateStream get() = activityComponent.promotionStateStream()
    /** The Fitbit promotion card's state and its update, over the same stored setting. */
    fun updatePromotionStateUseCase(): app.promotion.UpdatePromotionStateUseCase =
        app.promotion.UpdatePromotionStateUseCase(activityComponent.promotionStateStreamProvider().fitbitPromotionSetting)
    /**
     * The Fitbit card's update use case above is built from this provider's
     * fitbitPromotionSetting, fetched anew on each call.
     */
    fun promotionStateStreamProvider(): app.activity.streams.PromotionStateStreamProvider = activityComponent.promotionStateStreamProvider()
    fun actionsNavigator(): app.navigation.actions.ActionsNavigator = app.navigation.actions.ActionsNavigator(activityComponent.navControllerProvider())
    fun authorizationErrorPresenter(): app.fitbit.authorize.AuthorizationErrorPresenter = activityComponent.authorizationErrorPresenter()
    /** Fitbit's redirect: the code's exchange for tokens, then on to the dashboard or the error screen. */
    fun authNavigator(): auth.AuthNavigator = auth.AuthNavigator(activityComponent.navControllerProvider())
    fun requestAndSaveAccessTokenUseCase(): app.fitbit.authorize.RequestAndSaveAccessTokenUseCase = activityComponent.requestAndSaveAccessTokenUseCase()
    /** Once the code is exchanged, as at the start while connected: the recent activity, then the weight logs. */
    fun fetchAndSaveFitbitActivityUseCase(): app.steps.display.FetchAndSaveFitbitActivityUseCase = activityComponent.fetchAndSaveFitbitActivityUseCase()
    fun bodyWeightSyncUseCase(): weightsync.BodyWeightSyncUseCase = activityComponent.bodyWeightSyncUseCase()
    /** Connecting Fitbit: the scopes and the authorize page, opened in a Custom Tab with the URL that asks for them. */
    fun fitbitScreensNavigator(): app.fitbit.auth.ScreensNavigator = app.fitbit.auth.ScreensNavigator(
        activityComponent.fetchAuthorizationUrlUseCase(), activityComponent.navControllerProvider(), activityComponent.activity()
    )
    fun scopeSelectionProvider(): app.fitbit.authorize.ScopeSelectionProvider = activityComponent.scopeSelectionProvider()
    fun updateScopeSelectionUseCase(): app.fitbit.authorize.UpdateScopeSelectionUseCase = activityComponent.updateScopeSelectionUseCase()
    fun revokeAccessTokenUseCase(): app.fitbit.authorize.RevokeAccessTokenUseCase = activityComponent.revokeAccessTokenUseCase()
    /** The Fitbit activity card's streams and its period chips. */
    fun daySummaryStreamProvider(): app.activity.streams.DaySummaryStreamProvider = activityComponent.daySummaryStreamProvider()
    fun activityDerivedStreamProvider(): app.activity.streams.ActivityDerivedStreamProvider = activityComponent.activityDerivedStreamProvider()
    fun activityPeriodStreamProvider(): app.activity.streams.ActivityPeriodStreamProvider = activityComponent.activityPeriodStreamProvider()
    fun beltaVexSelector(): app.beltavex.BeltaVexSelector = activityComponent.beltaVexSelector()
    val toastsHelper: ui.toast.ToastPresenter get() = activityComponent.toastPresenter()
    /**
     * The application scope dispatched on the main thread: for work that may outlive the screen
     * but shows its progress on it (the application scope itself runs on Dispatchers.Default).
     */
    val mainCoroutineScope: kotlinx.coroutines.CoroutineScope
        get() = kotlinx.coroutines.CoroutineScope(activityComponent.coroutineScope().coroutineContext + kotlinx.coroutines.Dispatchers.Main.immediate)
    /**
     * The getter adds Dispatchers.Main.immediate to the activity component's scope context: the
     * plus replaces only the dispatcher and keeps that context's Job if it has one, so coroutines
     * launched here are that scope's children and are not cancelled with the fragment. If the
     * context holds no Job, CoroutineScope() adds a new one on each read. Immediate dispatch runs
     * at once when the caller is already on the main thread.
     */
    fun mainCoroutineScope(): kotlinx.coroutines.CoroutineScope = mainCoroutineScope
    val toastPresenter: ui.toast.ToastPresenter get() = activityComponent.toastPresenter()
    /**
     * Built anew on each read, so the two halves of accessAggregatedDataUseCase get separate
     * readers over the content resolver and the serializer.
     */
    private val readAggregatedDataUseCase: aggregateddata.usecases.ReadAggregatedDataUseCase
        get() = aggregateddata.usecases.ReadAggregatedDataUseCase(activityComponent.contentResolver(), activityComponent.aggregatedDataSerializer())
    /** A backup handed to the app, or else one the user picks: its picker registers on the fragment (read it in onCreate). */
    val accessAggregatedDataUseCase: aggregateddata.usecases.AccessAggregatedDataUseCase
        get() = aggregateddata.usecases.AccessAggregatedDataUseCase(
            aggregateddata.usecases.ProvideAggregatedDataUseCase(activityComponent.activity(), readAggregatedDataUseCase),
            aggregateddata.usecases.RequestAggregatedDataUseCase(fragment, readAggregatedDataUseCase)
        )
    /**
     * Takes the saveUserDataUseCase field from inside the activity's SaveUserDataUseCase, not that
     * object itself, and builds a new use case on each read.
     */
    val cacheAggregatedDataUseCase: usecases.CacheAggregatedDataUseCase
        get() = usecases.CacheAggregatedDataUseCase(activityComponent.appDatabase(), activityComponent.saveUserDataUseCase().saveUserDataUseCase)
    /**
     * A new use case on each read, gathering the database, the five sharing-data use cases (food
     * items, activities, MellaRen, body weight, recipes) and a new FetchUserDataUseCase over the
     * stored user-data setting.
     */
    val fetchAggregatedDataUseCase: aggregateddata.usecases.FetchAggregatedDataUseCase
        get() = aggregateddata.usecases.FetchAggregatedDataUseCase(
            activityComponent.appDatabase(),
            activityComponent.fetchSharingDataFoodItemUseCase(),
            activityComponent.fetchSharingDataActivityUseCase(),
            activityComponent.fetchSharingDataMellaRenUseCase(),
            activityComponent.fetchSharingDataBodyWeightUseCase(),
            activityComponent.fetchSharingDataRecipeUseCase(),
            app.userdata.usecases.FetchUserDataUseCase(activityComponent.userDataStreamProvider().userDataSetting)
        )
    /** Registers its share launcher on the fragment (read it in onCreate). */
    val shareAggregatedDataUseCase: aggregateddata.usecases.ShareAggregatedDataUseCase
        get() = aggregateddata.usecases.ShareAggregatedDataUseCase(
            app.sharing.SharingIntentLauncher(
                fragment,
                app.sharing.CreateSharingDataUseCase(activityComponent.context(), activityComponent.aggregatedDataSerializer()),
                activityComponent.context()
            )
        )
    /** One share launcher for the fragment's HTML reports, registered on first read (in onCreate). */
    private val shareHtmlDataUseCase: app.html.ShareHtmlDataUseCase by lazy {
        // Shared by the three HTML getters below: whichever is read first builds it, and each of
        // those getters wraps this one instance in a new object.
        app.html.ShareHtmlDataUseCase(fragment, activityComponent.context())
    }
    /**
     * Builds a new HTML creator over the activity summary repository and context on each read.
     */
    val provideHtmlActivityDaySummaryUseCase: app.html.ProvideHtmlActivityDaySummaryUseCase
        get() = app.html.ProvideHtmlActivityDaySummaryUseCase(
            app.html.CreateHtmlActivityDaySummaryUseCase(activityComponent.activitySummaryRepository(), activityComponent.context()),
            shareHtmlDataUseCase
        )
    val provideHtmlBodyWeightUseCase: app.html.ShareBodyWeightHtmlUseCase
        get() = app.html.ShareBodyWeightHtmlUseCase(activityComponent.bodyWeightHtmlBuilder(), shareHtmlDataUseCase)
    val provideHtmlMellaRenUseCase: html.ProvideHtmlMealEntryUseCase
        get() = html.ProvideHtmlMealEntryUseCase(activityComponent.mellaRenHtmlBuilder(), shareHtmlDataUseCase)

    // ---- body-weight entry ----
    /** The deletion dialog's: the day's row, and its Fitbit log when it has one. */
    val deleteBodyWeightUseCase: app.bodyweight.usecase.DeleteBodyWeightUseCase get() = activityComponent.deleteBodyWeightUseCase()
    /** The entry form of the selected day; it shares its state in the fragment's UI scope, so it lives as long as the screen. */
    val bodyWeightEntryPresenter: bodyweight.fetch.CreateBodyWeightPresenter by lazy {
        // Building it reads uiScope, the same scope provideFoodItemsViewMvc uses; the DAO comes
        // from the database, and the selected date, goal, unit and formatting members from the
        // activity component.
        bodyweight.fetch.CreateBodyWeightPresenter(
            activityComponent.appDatabase().bodyWeightDao(),
            uiScope,
            activityComponent.selectedDateProvider(),
            activityComponent.bodyWeightGoalProvider(),
            activityComponent.unitSystemStatePresenter(),
            activityComponent.unitLabelResolver(),
            activityComponent.weightFormatter()
        )
    }
    /**
     * A new navigator on each read.
     */
    val bodyWeightEntryNavigator: app.bodyweight.modify.ModifyBodyWeightFragmentNavigator
        get() = app.bodyweight.modify.ModifyBodyWeightFragmentNavigator(activityComponent.navControllerProvider())
    val createBodyWeightLocalUseCase: app.bodyweight.usecases.CreateBodyWeightLocalUseCase
        get() = activityComponent.createBodyWeightLocalUseCase()
    val bodyWeightEntryRepository: app.bodyweight.db.BodyWeightRepository get() = activityComponent.bodyWeightRepository()
    /** Logs a stored weight on Fitbit; the screen calls it only while Fitbit is connected. */
    val bodyWeightIdUpdater: bodyweight.usecase.BodyWeightIdUpdaterImpl
        get() = bodyweight.usecase.BodyWeightIdUpdaterImpl(activityComponent.createBodyWeightIdUseCase())
    val cacheBodyWeightIdUseCase: app.bodyweight.CacheBodyWeightIdUseCase get() = activityComponent.cacheBodyWeightIdUseCase()
    val fitbitAuthorizationStateStreamProvider: app.fitbit.authorize.AuthorizationStateStreamProvider
        get() = activityComponent.authorizationStateStreamProvider()

    // ---- activity records: record and change the duration ----
    fun createActivityRecordUseCase(): app.activityrecord.create.CreateActivityRecordUseCase = activityComponent.createActivityRecordUseCase()
    fun updateActivityRecordUseCase(): app.activityrecord.update.UpdateActivityRecordUseCase = activityComponent.updateActivityRecordUseCase()
    /** A new one for each screen: the duration steps it is given belong to that screen's record. */
    fun updateActivityRecordPresenter(): app.activityrecord.fetch.UpdateActivityRecordPresenter =
        app.activityrecord.fetch.UpdateActivityRecordPresenter(
            activityComponent.activityRecordDao(), activityComponent.weightMostRecentPresenter(), activityComponent.activityMapper()
        )

    // ---- settings ----
    // The settings hub (com.talvitra.screens.settings.SettingsFragment); its serving-size stream is servingSizeStateStreamProvider().
    fun settingsUnitSystemStatePresenter(): unitsystem.UnitSystemStatePresenter = activityComponent.unitSystemStatePresenter()
    /**
     * From the application's container, with the same attach and cast conditions as the other
     * appContainer reads.
     */
    fun settingsUpdateUnitSystemUseCase(): unitsystem.UpdateUnitSystemUseCase =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.updateUnitSystemUseCase()
    fun settingsCsvDelimiterStreamProvider(): app.csv.fetch.CsvDelimiterStreamProvider = activityComponent.csvDelimiterStreamProvider()
    fun settingsUpdateCsvDelimiterUseCase(): app.csv.update.UpdateCsvDelimiterUseCase = activityComponent.updateCsvDelimiterUseCase()
    /**
     * Also from the application's container; the serving-size stream itself is forwarded from the
     * activity component.
     */
    fun settingsUpdateServingSizeStateUseCase(): servingsize.UpdateServingSizeStateUseCase =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.updateServingSizeStateUseCase()
    fun settingsThemeStateHolder(): theme.ThemeStateHolder = activityComponent.themeStateHolder()
    fun settingsNightModeController(): theme.NightModeController = activityComponent.nightModeController()

    // ---- the settings hub's screens: CSV, libraries and licences, subscription; the ad slots ----
    /** One document picker for the CSV screen's exports, registered on first read (in onCreate). */
    private val shareCsvDataUseCase: activity.csv.ShareCsvDataUseCase by lazy {
        // One per component; provideCsvBodyWeightUseCase and csvSummaryShareUseCase both wrap this
        // instance, so whichever of them is called first builds it.
        activity.csv.ShareCsvDataUseCase(fragment, activityComponent.context())
    }
    /**
     * The database's own repository and DAO methods feed a new provider on each call, instead of
     * the activity component's bodyWeightRepository().
     */
    fun csvDataStateStreamProvider(): app.csv.fetch.CsvDataStateStreamProvider = activityComponent.appDatabase().let { database ->
        app.csv.fetch.CsvDataStateStreamProvider(
            database.activitySummaryRepository(), database.bodyWeightFitbitDao(), database.bodyWeightRepository(), database.availabilitySchedulers()
        )
    }
    fun provideCsvBodyWeightUseCase(): activity.csv.ProvideCsvBodyWeightUseCase =
        activity.csv.ProvideCsvBodyWeightUseCase(activityComponent.createCsvBodyWeightUseCase(), shareCsvDataUseCase)
    fun csvSummaryShareUseCase(): activity.csv.CsvSummaryShareUseCase =
        activity.csv.CsvSummaryShareUseCase(activityComponent.activityDaySummaryCsvExporter(), shareCsvDataUseCase)
    /**
     * A new provider on each call, over the activity component's context.
     */
    fun libraryListProvider(): app.library.LibraryListProvider = app.library.LibraryListProvider(activityComponent.context())
    fun licensesNavigator(): licenses.LicensesNavigator =
        licenses.LicensesNavigator(activityComponent.activity(), activityComponent.navControllerProvider())
    /**
     * The billing API comes from the application's container, with the same attach and cast
     * conditions.
     */
    fun googlePlayBillingApi(): app.billing.GooglePlayBillingApi =
        (fragment.requireContext().applicationContext as com.talvitra.TalvitraApplication).appContainer.googlePlayBillingApi()
    fun updateSubscriptionSelectionUseCase(): app.subscription.update.UpdateSubscriptionSelectionUseCase =
        activityComponent.updateSubscriptionSelectionUseCase()
    fun purchaseCoordinator(): purchaseflow.PurchaseCoordinator = activityComponent.purchaseCoordinator()
    /** The ad slots' streams: the meal-entry, recipe, body-weight and activity screens'. */
    fun adStreamProviders(): app.ads.stream.AdStreamProviders = activityComponent.adStreamProviders()

    // ---- meal entry: add an amount ----
    /** The amount step of a stored food item (ProvideFoodItemIdAmountFragment); [scope] is the one the item and totals are bound in. */
    fun provideFoodItemIdAmountViewMvc(
        parent: android.view.ViewGroup?, scope: CoroutineScope
    ): com.talvitra.screens.mellaren.fooditems.providefooditemamount.ProvideFoodItemIdAmountViewMvc =
        com.talvitra.screens.mellaren.fooditems.providefooditemamount.ProvideFoodItemIdAmountViewMvcImpl(
            fragment.layoutInflater, parent, scope, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator()
        )
    fun mealEntryFetchFoodItemIdMacrosCaloriesUseCase(): app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase =
        activityComponent.fetchFoodItemIdMacrosCaloriesUseCase()
    /** Stores an amount of a stored food item in the selected meal of the selected day. */
    fun mealEntryCreateMellaRenUseCase(): mellaren.usecase.CreateMellaRenUseCase = activityComponent.createMellaRenUseCase()
    /** The amount step of a picked food item (ProvideFoodItemAmountFragment); [scope] is the one the item and totals are bound in. */
    fun provideFoodItemAmountViewMvc(
        parent: android.view.ViewGroup?, scope: CoroutineScope
    ): com.talvitra.screens.mellaren.providefooditemamount.FoodItemsViewMvc =
        com.talvitra.screens.mellaren.providefooditemamount.ProvideFoodItemAmountViewMvcImpl(
            fragment.layoutInflater, parent, scope, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountCaloriesCalculator()
        )
    /** Stores the amount in the selected meal of the selected day (and the food item when it isn't stored yet). */
    fun createMellaRenFoodItemUseCase(): app.mellaren.fooditem.CreateMellaRenFoodItemUseCase = activityComponent.createMellaRenFoodItemUseCase()
    fun mealEntryAmountUnitLabelStreamProvider(): app.fooditem.fetch.AmountUnitLabelStreamProvider =
        activityComponent.amountUnitLabelStreamProvider()
    /**
     * A new provider on each call over the ignored-food-items DAO, not forwarded from the activity
     * component.
     */
    fun mealEntryIgnoreStateStreamProvider(): fetch.FoodItemIgnoreStateStreamProvider =
        fetch.FoodItemIgnoreStateStreamProvider(activityComponent.appDatabase().foodItemIgnoredDao())
    fun mealEntryCreateFoodItemFavoriteUseCase(): fooditem.create.CreateFoodItemFavoriteUseCase = activityComponent.createFoodItemFavoriteUseCase()
    fun mealEntryDeleteFoodItemIgnoredUseCase(): fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase =
        activityComponent.deleteFoodItemIgnoredUseCase()
    fun mealEntryFoodItemNavigator(): app.food.screens.FoodItemNavigator = app.food.screens.FoodItemNavigator(activityComponent.navControllerProvider())
    /** Back to the diary, with the steps that led to the entry dropped. */
    fun mealEntryNavigationHandler(): app.nav.meal.NavigationHandler = app.nav.meal.NavigationHandler(activityComponent.navControllerProvider())

    // ---- meal entry: edit and delete ----
    // The edit-amount screen (SpecifyFoodItemAmountFragment): the entry with its details, the amount update and the way on.
    fun fetchMellaRenIdFoodItemIdUseCase(): app.mellaren.fetch.FetchMellaRenIdFoodItemIdUseCase =
        activityComponent.fetchMellaRenIdFoodItemIdUseCase()
    fun updateMellaRenUseCase(): app.mellaren.update.UpdateMellaRenUseCase = activityComponent.updateMellaRenUseCase()
    /**
     * A new navigator on each call, from yet another FoodItemNavigator package.
     */
    fun modifyMellaRenNavigator(): app.fooditem.navigation.FoodItemNavigator =
        app.fooditem.navigation.FoodItemNavigator(activityComponent.navControllerProvider())
    /** Built in onCreateView; [scope] is the view's, in which the total calories are recalculated. */
    fun modifyFoodItemAmountViewMvc(
        parent: android.view.ViewGroup?, scope: kotlinx.coroutines.CoroutineScope
    ): com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountMvc =
        com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountViewMvcImpl(
            fragment.layoutInflater, parent, scope, viewMvcFactory.createMacrosRenderer(),
            activityComponent.foodItemAmountCaloriesCalculator()
        )
    // The deletion dialogs (app.nav.deletion.DeletionFragment, app.landeria.MellaRenDeletionFragment).
    fun deleteMellaRenIdUseCase(): mellaren.delete.DeleteMellaRenIdUseCase = activityComponent.deleteMellaRenIdUseCase()
    /**
     * The plural counterpart of deleteMellaRenIdUseCase(), also forwarded as it is.
     */
    fun deleteMellaRenIdsUseCase(): mellaren.delete.DeleteMellaRenIdsUseCase = activityComponent.deleteMellaRenIdsUseCase()

    // ---- food item servings ----
    // The serving step of a stored food item (app.fooditem.navigation.ModifyFoodItemIdServingFragment): the item
    // with its serving by the unit system, the servings stepped on food.detail.FoodDetailView, and the serving's deletion.
    fun foodItemIdServingViewMvc(parent: android.view.ViewGroup?): food.detail.FoodDetailViewContract =
        food.detail.FoodDetailView(fragment.layoutInflater, parent, viewMvcFactory.createMacrosRenderer(), activityComponent.foodItemAmountUnitLabelProvider())
    /**
     * The serving prefix belongs only to this name; it forwards fetchUnitSystemStateUseCase(), the
     * same use case the amount converter and the progression formatter are built from.
     */
    fun servingFetchUnitSystemStateUseCase(): unitsystem.FetchUnitSystemStateUseCase = activityComponent.fetchUnitSystemStateUseCase()
    /**
     * Separate grams and ounces variants, both forwarded; nothing here chooses between them.
     */
    fun fetchFoodItemIdServingDerivedUseCase(): app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase =
        activityComponent.fetchFoodItemIdServingDerivedUseCase()
    fun fetchFoodItemIdServingDerivedOuncesUseCase(): app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase =
        activityComponent.fetchFoodItemIdServingDerivedOuncesUseCase()
    fun deleteFoodItemServingUseCase(): fooditem.usecase.delete.DeleteFoodItemServingUseCase = activityComponent.deleteFoodItemServingUseCase()
}
