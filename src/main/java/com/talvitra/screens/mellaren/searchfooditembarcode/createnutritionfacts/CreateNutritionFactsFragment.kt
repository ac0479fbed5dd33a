/*
 * Builds the fragment's view and ties it to the fragment's start/stop cycle. onCreateView matches
 * the fixed class CreateNutritionFactsViewMvc::class against a table of view types, casts the
 * chosen branch's result to CreateNutritionFactsViewMvc, keeps it in viewMvc and returns its root
 * view. Many branches first build an inner view through one of two private reified extension
 * functions, on FoodItemViewMvcFactory and on ProductsViewMvcFactory, which map a type argument to
 * a concrete implementation and throw IllegalArgumentException for unknown types. onStart and
 * onStop then register and unregister the fragment as the view's listener, so onCreateView has to
 * run before both.
 */
package com.talvitra.screens.mellaren.searchfooditembarcode.createnutritionfacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import app.food.screens.BaseFoodScreenFragment
import com.talvitra.screens.fooditem.search.SearchFoodItemBarcodeViewMvcImpl
import com.talvitra.screens.fooditem.search.SearchFoodItemViewMvc
import com.talvitra.screens.mellaren.MellaRenViewMvc
import com.talvitra.screens.mellaren.MellaRenViewMvcImpl
import com.talvitra.screens.mellaren.fooditems.FoodItemsViewMvc
import com.talvitra.screens.mellaren.fooditems.FoodItemsViewMvcImpl
import com.talvitra.screens.mellaren.fooditems.favorites.FavoritesView
import com.talvitra.screens.mellaren.fooditems.favorites.FavoritesViewImpl
import com.talvitra.screens.mellaren.fooditems.fooditemsignored.FoodItemsIgnoredView
import com.talvitra.screens.mellaren.fooditems.fooditemsignored.FoodItemsIgnoredViewImpl
import com.talvitra.screens.mellaren.fooditems.macroscalories.MacrosCaloriesViewMvc
import com.talvitra.screens.mellaren.fooditems.macroscalories.MacrosCaloriesViewMvcImpl
import com.talvitra.screens.mellaren.fooditems.providefooditemamount.FoodItemsProvideAmountView
import com.talvitra.screens.mellaren.fooditems.providefooditemamount.FoodItemsProvideAmountViewImpl
import com.talvitra.screens.mellaren.fooditems.providefooditemserving.FoodItemsProvideServingView
import com.talvitra.screens.mellaren.fooditems.providefooditemserving.FoodItemsProvideServingViewImpl
import com.talvitra.screens.mellaren.fooditems.providefooditemservingounces.FoodItemsProvideServingOuncesView
import com.talvitra.screens.mellaren.fooditems.providefooditemservingounces.FoodItemsProvideServingOuncesViewImpl
import com.talvitra.screens.mellaren.fooditems.specifyfooditemamount.SpecifyFoodItemAmountView
import com.talvitra.screens.mellaren.fooditems.specifyfooditemamount.SpecifyFoodItemAmountViewImpl
import com.talvitra.screens.mellaren.fooditems.specifyfooditemamount.modifyfooditemamount.ModifySpecifyFoodItemAmountView
import com.talvitra.screens.mellaren.fooditems.specifyfooditemamount.modifyfooditemamount.ModifySpecifyFoodItemAmountViewImpl
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.SpecifyFoodItemServingView
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.SpecifyFoodItemServingViewImpl
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.modifyfooditemserving.ModifySpecifyFoodItemServingView
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.modifyfooditemserving.ModifySpecifyFoodItemServingViewImpl
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.modifyfooditemservingounces.JalleLixOuncesView
import com.talvitra.screens.mellaren.fooditems.specifyfooditemserving.modifyfooditemservingounces.JalleLixOuncesViewImpl
import com.talvitra.screens.mellaren.modifyfooditem.ModifyFoodItemView
import com.talvitra.screens.mellaren.modifyfooditem.ModifyFoodItemViewImpl
import com.talvitra.screens.mellaren.products.MellaRenProductsView
import com.talvitra.screens.mellaren.products.MellaRenProductsViewImpl
import com.talvitra.screens.mellaren.providefooditem.ProvideFoodItemView
import com.talvitra.screens.mellaren.providefooditem.ProvideFoodItemViewImpl
import com.talvitra.screens.mellaren.providefooditemamount.ProvideFoodItemAmountView
import com.talvitra.screens.mellaren.providefooditemamount.ProvideFoodItemAmountViewImpl
import com.talvitra.screens.mellaren.providefooditemserving.ProvideFoodItemServingView
import com.talvitra.screens.mellaren.providefooditemserving.ProvideFoodItemServingViewImpl
import com.talvitra.screens.mellaren.providefooditemservingounces.ProvideServingOuncesView
import com.talvitra.screens.mellaren.providefooditemservingounces.ProvideServingOuncesViewImpl
import com.talvitra.screens.mellaren.searchfooditem.SearchFoodItemView
import com.talvitra.screens.mellaren.searchfooditem.SearchFoodItemViewImpl
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.SearchFoodItemSpecifyServingView
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.SearchFoodItemSpecifyServingViewImpl
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.modifyfooditemserving.ModifySearchFoodItemServingView
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.modifyfooditemserving.ModifySearchFoodItemServingViewImpl
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.modifyfooditemservingounces.ModifySearchServingOuncesView
import com.talvitra.screens.mellaren.searchfooditem.specifyfooditemserving.modifyfooditemservingounces.ModifySearchServingOuncesViewImpl
import com.talvitra.screens.mellaren.searchfooditembarcode.SearchFoodItemBarcodeView
import com.talvitra.screens.mellaren.searchfooditembarcode.SearchFoodItemBarcodeViewImpl
import com.talvitra.screens.products.macrosselection.MacrosSelectionViewMvc
import com.talvitra.screens.products.macrosselection.MacrosSelectionViewMvcImpl
import com.talvitra.screens.settings.SettingsViewMvc
import com.talvitra.screens.settings.SettingsViewMvcImpl
import favoriteslist.FavoriteFoodItemsViewMvc
import favoriteslist.FavoriteFoodItemsViewMvcImpl
import norlalor.NorlaLorViewMvc
import norlalor.NorlaLorViewMvcImpl
import fooditemlist.FoodItemsListViewMvc
import fooditemlist.FoodItemsListViewMvcImpl
import fooditemnutrition.NutritionViewMvc
import fooditemnutrition.NutritionViewMvcImpl
import fooditemviews.FoodItemSummaryViewMvc
import fooditemviews.FoodItemSummaryViewMvcImpl
import app.food.screens.FoodItemViewMvcFactory
import ignoredlist.IgnoredFoodItemsViewMvc
import ignoredlist.IgnoredFoodItemsViewMvcImpl
import itemsserving.FoodItemsServingViewMvc
import itemsserving.FoodItemsServingViewMvcImpl
import itemsservingounces.FoodItemsServingOuncesViewMvc
import itemsservingounces.FoodItemsServingOuncesViewMvcImpl
import mealplan.MealPlanViewMvc
import mealplan.MealPlanViewMvcImpl
import modifyfood.ModifyFoodItemDetailsViewMvc
import modifyfood.ModifyFoodItemDetailsViewMvcImpl
import jallelix.JalleLixViewMvc
import jallelix.JalleLixViewMvcImpl
import modifyservingounces.JalleLixOuncesViewMvc
import modifyservingounces.JalleLixOuncesViewMvcImpl
import nutritionfacts.CreateNutritionFactsViewMvc
import nutritionfacts.CreateNutritionFactsViewMvcImpl
import app.food.products.ProductViewMvc
import productdetail.ProductViewMvcImpl
import products.ProductsListViewMvc
import products.ProductsListViewMvcImpl
import products.ProductsViewMvcFactory
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.fooditem.provide.ProvideFoodItemViewMvcImpl
import provideserving.ProvideServingViewMvc
import provideserving.ProvideServingViewMvcImpl
import provideservingounces.ProvideServingOuncesViewMvc
import provideservingounces.ProvideServingOuncesViewMvcImpl
import recipes.RecipeSearchViewMvc
import recipes.RecipeSearchViewMvcImpl
import recipes.RecipeViewMvc
import recipes.RecipeViewMvcImpl
import searchservingmodify.ModifySearchServingViewMvc
import searchservingmodify.ModifySearchServingViewMvcImpl
import searchservingounces.ModifySearchServingOuncesViewMvc
import searchservingounces.ModifySearchServingOuncesViewMvcImpl
import servingsearch.SearchServingDetailsViewMvc
import servingsearch.SearchServingDetailsViewMvcImpl
import servingsearch.SearchServingViewMvc
import servingsearch.SearchServingViewMvcImpl
import specifyserving.SpecifyServingDetailsViewMvc
import specifyserving.SpecifyServingDetailsViewMvcImpl
import specifyserving.SpecifyServingViewMvc
import specifyserving.SpecifyServingViewMvcImpl
import app.search.ui.FoodSearchViewMvc
import app.search.ui.FoodSearchViewMvcImpl
import app.search.ui.SearchTermViewMvc
import app.search.ui.SearchTermViewMvcImpl
import viewmvc.ViewMvc

/**
 * Fragment whose view is a CreateNutritionFactsViewMvc. The view is built in onCreateView, and the
 * fragment attaches itself as the view's listener in onStart and detaches in onStop.
 */
class CreateNutritionFactsFragment : BaseFoodScreenFragment() {

  /**
   * The same instance receives both registerListener and unregisterListener. If it were reassigned
   * between onStart and onStop, the old view would keep the fragment as its listener and the new
   * one would be asked to remove a listener it never got.
   */
  private lateinit var viewMvc: CreateNutritionFactsViewMvc

  /**
   * The class adds no supertypes of its own, so whatever type registerListener requires for this
   * is met through BaseFoodScreenFragment.
   */
  override fun onStart() {
    super.onStart()
    // Registered after super.onStart() returns and paired with the unregister in onStop, so any further
    // listener attached here should be detached there as well.
    viewMvc.registerListener(this)
  }

  /**
   * Each stop undoes the matching start, so a fragment that is stopped and started again registers
   * once more on the same viewMvc, and the listener stays attached only while the fragment is
   * started.
   */
  override fun onStop() {
    super.onStop()
    // Runs after super.onStop() and mirrors the registration in onStart with the same fragment instance.
    viewMvc.unregisterListener(this)
  }

  /**
   * Gets its result in three steps: it reads the factory once, picks a construction branch by
   * class, and casts the branch's value with as. A branch that yields some other type fails with
   * ClassCastException at that cast, not at compile time. container may be null and is passed
   * unchanged to every constructor and extension call.
   */
  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // The local val shadows the viewMvcFactory property in scope, so every branch below reads one
    // reference, taken when onCreateView starts.
    val viewMvcFactory = viewMvcFactory
    // when compares the subject with each key by KClass equality and runs the first branch whose
    // key is equal. The subject is the constant CreateNutritionFactsViewMvc::class, so the result
    // depends on which key equals it, not on any runtime input.
    viewMvc = when (CreateNutritionFactsViewMvc::class) {
      // Wrapper branches like this one build an inner view through the FoodItemViewMvcFactory
      // extension below and hand it to the outer implementation. For example,
      // ModifyFoodItemDetailsViewMvc selects ModifyFoodItemDetailsViewMvcImpl(layoutInflater,
      // container, amountFormatter, coroutineScope), which is then wrapped in
      // ModifyFoodItemViewImpl.
      ModifyFoodItemView::class -> ModifyFoodItemViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ModifyFoodItemDetailsViewMvc>(container)
      )
      ProvideFoodItemView::class -> ProvideFoodItemViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ProvideFoodItemViewMvc>(container)
      )
      // Direct branches such as this one inflate from layoutInflater and container alone, with no
      // inner view and no factory helpers.
      MealPlanViewMvc::class -> MealPlanViewMvcImpl(viewMvcFactory.layoutInflater, container)
      // This key is equal to the subject, so unless an earlier key compares equal, this branch is
      // taken and CreateNutritionFactsViewMvcImpl is built from the inflater and container alone.
      CreateNutritionFactsViewMvc::class -> CreateNutritionFactsViewMvcImpl(
          viewMvcFactory.layoutInflater,
          container
      )
      MellaRenViewMvc::class -> MellaRenViewMvcImpl(viewMvcFactory.layoutInflater, container)
      // The inner FoodSearchViewMvc is built by the extension with the factory itself passed ahead
      // of coroutineScope.
      SearchFoodItemView::class -> SearchFoodItemViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<FoodSearchViewMvc>(container)
      )
      // Amount views are built directly rather than wrapped, and they take amountFormatter and
      // caloriesCalculator as positional arguments after the container.
      SpecifyFoodItemAmountView::class -> SpecifyFoodItemAmountViewImpl(
          viewMvcFactory.layoutInflater,
          container,
          viewMvcFactory.amountFormatter,
          viewMvcFactory.caloriesCalculator
      )
      SpecifyFoodItemServingView::class -> SpecifyFoodItemServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<SpecifyServingViewMvc>(container)
      )
      SearchFoodItemSpecifyServingView::class -> SearchFoodItemSpecifyServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<SearchServingViewMvc>(container)
      )
      // Same as the amount branch above, plus coroutineScope inserted before the formatter. The
      // arguments are positional, so their order must match the constructor's.
      ModifySpecifyFoodItemAmountView::class -> ModifySpecifyFoodItemAmountViewImpl(
          viewMvcFactory.layoutInflater,
          container,
          viewMvcFactory.coroutineScope,
          viewMvcFactory.amountFormatter,
          viewMvcFactory.caloriesCalculator
      )
      // The inner JalleLixViewMvc is one of the extension's views that also receives
      // macrosChartRenderer along with the formatter and calculator.
      ModifySpecifyFoodItemServingView::class -> ModifySpecifyFoodItemServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<JalleLixViewMvc>(container)
      )
      ModifySearchFoodItemServingView::class -> ModifySearchFoodItemServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ModifySearchServingViewMvc>(container)
      )
      JalleLixOuncesView::class -> JalleLixOuncesViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<JalleLixOuncesViewMvc>(container)
      )
      ModifySearchServingOuncesView::class -> ModifySearchServingOuncesViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ModifySearchServingOuncesViewMvc>(container)
      )
      ProvideFoodItemAmountView::class -> ProvideFoodItemAmountViewImpl(
          viewMvcFactory.layoutInflater,
          container,
          viewMvcFactory.coroutineScope,
          viewMvcFactory.amountFormatter,
          viewMvcFactory.caloriesCalculator
      )
      ProvideFoodItemServingView::class -> ProvideFoodItemServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ProvideServingViewMvc>(container)
      )
      ProvideServingOuncesView::class -> ProvideServingOuncesViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<ProvideServingOuncesViewMvc>(container)
      )
      // Uses the same five-argument shape as ModifySpecifyFoodItemAmountView and
      // ProvideFoodItemAmountView.
      FoodItemsProvideAmountView::class -> FoodItemsProvideAmountViewImpl(
          viewMvcFactory.layoutInflater,
          container,
          viewMvcFactory.coroutineScope,
          viewMvcFactory.amountFormatter,
          viewMvcFactory.caloriesCalculator
      )
      FoodItemsProvideServingView::class -> FoodItemsProvideServingViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<FoodItemsServingViewMvc>(container)
      )
      FoodItemsProvideServingOuncesView::class -> FoodItemsProvideServingOuncesViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<FoodItemsServingOuncesViewMvc>(container)
      )
      // List-style inner views (items, ignored, favorites) are built by the extension with
      // coroutineScope and the factory itself.
      FoodItemsViewMvc::class -> FoodItemsViewMvcImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<FoodItemsListViewMvc>(container)
      )
      FoodItemsIgnoredView::class -> FoodItemsIgnoredViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<IgnoredFoodItemsViewMvc>(container)
      )
      FavoritesView::class -> FavoritesViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<FavoriteFoodItemsViewMvc>(container)
      )
      // Goes through productsViewMvcFactory rather than foodItemViewMvcFactory.
      // ProductsListViewMvc resolves to ProductsListViewMvcImpl(layoutInflater, container,
      // productsViewMvcFactory).
      MellaRenProductsView::class -> MellaRenProductsViewImpl(
          viewMvcFactory.productsViewMvcFactory.newViewMvc<ProductsListViewMvc>(container)
      )
      // The extension implements the requested SearchFoodItemViewMvc with
      // SearchFoodItemBarcodeViewMvcImpl, so this wrapper receives that class.
      SearchFoodItemBarcodeView::class -> SearchFoodItemBarcodeViewImpl(
          viewMvcFactory.foodItemViewMvcFactory.newViewMvc<SearchFoodItemViewMvc>(container)
      )
      SettingsViewMvc::class -> SettingsViewMvcImpl(viewMvcFactory.layoutInflater, container)
      MacrosCaloriesViewMvc::class -> MacrosCaloriesViewMvcImpl(viewMvcFactory.layoutInflater, container)
      // Unlike the other branches, this one returns the products extension's result directly,
      // without wrapping it. That includes its IllegalArgumentException for any type argument
      // outside its three keys, here CreateNutritionFactsViewMvc.
      MacrosSelectionViewMvc::class ->
        viewMvcFactory.productsViewMvcFactory.newViewMvc<CreateNutritionFactsViewMvc>(container)
      else -> throw IllegalArgumentException(
          "${CreateNutritionFactsViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
      )
    } as CreateNutritionFactsViewMvc
    // viewMvc is lateinit and assigned only just above; onStart and onStop both read it, so if either runs
    // before onCreateView, Kotlin throws UninitializedPropertyAccessException.
    return viewMvc.view
  }

  // Creates the food item view matching the requested view type.
  private inline fun <reified T : Any> FoodItemViewMvcFactory.newViewMvc(container: ViewGroup?): T =
      when (T::class) {
        // Inside this extension, unqualified names such as layoutInflater, amountFormatter and
        // barcodeDrawableProducer resolve first against the FoodItemViewMvcFactory receiver, then
        // against the fragment. Because T is reified, the closing as T is a real checked cast.
        BarcodeViewMvc::class -> BarcodeViewMvcImpl(layoutInflater, container, barcodeDrawableProducer)
        FoodItemSummaryViewMvc::class -> FoodItemSummaryViewMvcImpl(layoutInflater, container, amountFormatter)
        NutritionViewMvc::class -> NutritionViewMvcImpl(layoutInflater, container, amountFormatter)
        SearchTermViewMvc::class -> SearchTermViewMvcImpl(layoutInflater, container)
        RecipeSearchViewMvc::class -> RecipeSearchViewMvcImpl(layoutInflater, container, amountFormatter)
        RecipeViewMvc::class -> RecipeViewMvcImpl(layoutInflater, container, amountFormatter)
        NorlaLorViewMvc::class -> NorlaLorViewMvcImpl(layoutInflater, container, amountFormatter)
        // this here is the FoodItemViewMvcFactory receiver, not the fragment. It is passed as the
        // last argument after coroutineScope, and the ignored and favorites lists below use the
        // same shape.
        FoodItemsListViewMvc::class -> FoodItemsListViewMvcImpl(layoutInflater, container, coroutineScope, this)
        IgnoredFoodItemsViewMvc::class -> IgnoredFoodItemsViewMvcImpl(layoutInflater, container, coroutineScope, this)
        FavoriteFoodItemsViewMvc::class -> FavoriteFoodItemsViewMvcImpl(layoutInflater, container, coroutineScope, this)
        ProvideFoodItemViewMvc::class -> ProvideFoodItemViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            coroutineScope
        )
        ModifyFoodItemDetailsViewMvc::class -> ModifyFoodItemDetailsViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            coroutineScope
        )
        // The argument order differs from the list views above: the factory comes before
        // coroutineScope.
        FoodSearchViewMvc::class -> FoodSearchViewMvcImpl(layoutInflater, container, this, coroutineScope)
        // The requested interface and the built class have different names. SearchFoodItemViewMvc
        // is answered with SearchFoodItemBarcodeViewMvcImpl, which also gets
        // foodItemSearchComponent.
        SearchFoodItemViewMvc::class -> SearchFoodItemBarcodeViewMvcImpl(
            layoutInflater,
            container,
            coroutineScope,
            this,
            foodItemSearchComponent
        )
        // The serving and ounces input views all share the signature (inflater, container,
        // formatter, calculator).
        ProvideServingViewMvc::class -> ProvideServingViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            caloriesCalculator
        )
        ProvideServingOuncesViewMvc::class -> ProvideServingOuncesViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            caloriesCalculator
        )
        FoodItemsServingViewMvc::class -> FoodItemsServingViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            caloriesCalculator
        )
        FoodItemsServingOuncesViewMvc::class -> FoodItemsServingOuncesViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            caloriesCalculator
        )
        // The serving views and their details counterparts take only the formatter, with no
        // calculator.
        SpecifyServingViewMvc::class -> SpecifyServingViewMvcImpl(layoutInflater, container, amountFormatter)
        SearchServingViewMvc::class -> SearchServingViewMvcImpl(layoutInflater, container, amountFormatter)
        SpecifyServingDetailsViewMvc::class -> SpecifyServingDetailsViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter
        )
        SearchServingDetailsViewMvc::class -> SearchServingDetailsViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter
        )
        // This group of four adds macrosChartRenderer between amountFormatter and
        // caloriesCalculator, so the renderer must be available from the receiver or the fragment.
        JalleLixViewMvc::class -> JalleLixViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            macrosChartRenderer,
            caloriesCalculator
        )
        ModifySearchServingViewMvc::class -> ModifySearchServingViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            macrosChartRenderer,
            caloriesCalculator
        )
        JalleLixOuncesViewMvc::class -> JalleLixOuncesViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            macrosChartRenderer,
            caloriesCalculator
        )
        ModifySearchServingOuncesViewMvc::class -> ModifySearchServingOuncesViewMvcImpl(
            layoutInflater,
            container,
            amountFormatter,
            macrosChartRenderer,
            caloriesCalculator
        )
        else -> throw IllegalArgumentException(
            "${T::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
        )
      } as T

  // Creates the products view matching the requested view type.
  private inline fun <reified T : Any> ProductsViewMvcFactory.newViewMvc(container: ViewGroup?): T =
      when (T::class) {
        // This extension has the same shape as the food item one: it branches on the reified T,
        // and its as T is a checked cast. Only three types are handled.
        ProductViewMvc::class -> ProductViewMvcImpl(layoutInflater, container)
        // this is the ProductsViewMvcFactory receiver, passed so the list implementation gets the
        // factory itself.
        ProductsListViewMvc::class -> ProductsListViewMvcImpl(layoutInflater, container, this)
        // MacrosSelectionViewMvcImpl gets no helpers from the factory, only the inflater and
        // container.
        MacrosSelectionViewMvc::class -> MacrosSelectionViewMvcImpl(layoutInflater, container)
        else -> throw IllegalArgumentException(
            "${T::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
        )
      } as T
}
