package com.talvitra.screens.dashboard.duplicatemealentries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.food.barcode.BarcodeViewMvc
import app.food.barcode.BarcodeViewMvcImpl
import com.talvitra.screens.dashboard.DashboardContract
import com.talvitra.screens.dashboard.DashboardView
import com.talvitra.screens.dashboard.daysummary.DaySummaryContract
import com.talvitra.screens.dashboard.daysummary.DaySummaryView
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.SpecifyFoodItemAmountMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.SpecifyFoodItemAmountMvcImpl
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem.ModifyFoodItemMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem.ModifyFoodItemMvcImpl
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountMvc
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountViewMvcImpl
import com.talvitra.screens.dashboard.briberex.BribeRexContract
import com.talvitra.screens.dashboard.briberex.BribeRexViewMvcImpl
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvc
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvcImpl
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvcImpl
import com.talvitra.screens.fooditem.search.SearchFoodItemBarcodeViewMvcImpl
import com.talvitra.screens.fooditem.search.SearchFoodItemViewMvc
import dailysummary.DailySummaryViewMvcImpl
import dailysummary.DailySummaryViewMvcType
import food.detail2.FoodDetailPresenter
import fooddetail.FoodDetailView
import food.detail.FoodDetailCompactContract
import food.detail.FoodDetailCompactView
import fooddetailcompact.FoodDetailContractView
import food.detail.FoodDetailViewContract
import ui.fooddetail.FoodDetailContract
import ui.fooddetail.FoodDetailScreen
import ui.fooddetail.FoodDetailScreen2
import fooddetailscreen.FoodDetailScreen2Contract
import app.ui.foodentry.FoodEntryPresenter
import app.ui.foodentry.FoodEntryView
import fooditembundle.ModifyFoodItemViewTypeI
import fooditembundle.ModifyFoodItemViewTypeIImpl
import fooditemcontract.FoodItemContract
import fooditemcontract.FoodItemContractViewImpl
import fooditemdetail.FoodItemDetailViewMvc
import app.fooditem.view.FoodItemViewMvcImpl
import app.fooditem3.NorlaLorView
import norlalor.NorlaLorViewImpl
import app.fooditem.FoodItemEditor
import app.fooditem.FoodItemEditorViewImpl
import fooditemgroup.ModifyFoodItemViewTypeH
import fooditemgroup.ModifyFoodItemViewTypeHImpl
import fooditemlist.FoodItemListViewMvc
import fooditemlist.FoodItemListViewMvcImpl
import fooditemsearch.FoodItemSearchBase
import fooditemsearch.FoodItemSearchViewMvc
import fooditemsummary.ModifyFoodItemViewTypeF
import fooditemsummary.ModifyFoodItemViewTypeFImpl
import fooditemview.FoodItemViewMvc
import fooditemview.FoodItemViewMvcBaseImpl
import app.food2.FoodListView
import foodlist.FoodListViewImpl
import foodsearch.FoodItemsViewMvc
import app.search.ui.FoodSearchViewMvc
import app.search.ui.FoodSearchViewMvcImpl
import app.mealplan.ui.ModifyFoodItemViewTypeG
import foodservingtotal.ModifyFoodItemViewTypeT
import foodservingtotal.ModifyFoodItemViewTypeTImpl
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import macros.MacrosChartViewMvc
import macros.MacrosChartViewMvcImpl
import mellaren.derived.DalleTor
import mealentrieslist.MealEntriesViewMvc
import mealentrieslist.MealEntriesViewMvcImpl
import ui.meal.MellaRenItemView
import mellaren.MellaRenView
import app.alrelor.MellaRenCard
import mealentrycard.MellaRenCardView
import meal.macros.MealMacroSummaryView
import meal.macros.MealMacroSummaryViewHolder
import quamenia.DaySummaryComponent
import quamenia.DaySummaryComponentImpl
import jallelix.ModifyFoodItemServingView
import jallelix.ModifyFoodItemServingViewMvcImpl
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.fooditem.provide.ProvideFoodItemViewMvcImpl
import recipe.ModifyFoodItemViewTypeD
import recipe.ModifyFoodItemViewTypeE
import recipe.RecipeSearchViewMvc
import recipe.RecipeViewMvc
import app.meal2.ChartRendererProvider
import viewmvc.ViewMvc
import weeksummary.WeekSummaryViewMvc
import weeksummary.WeekSummaryViewMvcImpl

/**
 * Shows one DaySummaryComponent row per DalleTor. Row content is loaded asynchronously in
 * coroutineScope. Click events from every row are forwarded to the single listener passed in.
 * viewMvcFactory supplies the inflater, the renderers and the other collaborators each view type
 * needs.
 */
class MealDataSummariesAdapter(
    private val listener: MealDataSummariesAdapterListener,
    private val coroutineScope: CoroutineScope,
    private val viewMvcFactory: ChartRendererProvider
) : RecyclerView.Adapter<DalleTorViewHolder>(), DaySummaryComponent.DalleTorViewMvcListener {
    /**
     * Starts empty, so getItemCount is 0 and no rows are bound until setMealDataSummaries is
     * called.
     */
    private var mealDataSummaries: List<DalleTor> = emptyList()

    /**
     * It extends the same listener type the adapter implements, so the adapter can pass every row
     * callback straight through without adapting it.
     */
    interface MealDataSummariesAdapterListener : DaySummaryComponent.DalleTorViewMvcListener

    /**
     * The holder keeps the view object, not just its Android view, so onBindViewHolder can call
     * loadDalleTor on it.
     */
    class DalleTorViewHolder(val viewMvc: DaySummaryComponent) : RecyclerView.ViewHolder(viewMvc.view)

    /**
     * The list is stored as given, not copied. getItemCount and onBindViewHolder read it directly,
     * so its size and contents must stay unchanged until the next call here. An empty list clears
     * all rows.
     */
    fun setMealDataSummaries(mealDataSummaries: List<DalleTor>) {
        this.mealDataSummaries = mealDataSummaries
        /**
         * Every visible row is rebound after this, so each one launches a fresh load in
         * onBindViewHolder.
         */
        notifyDataSetChanged()
    }

    /**
     * The item is read synchronously, so the coroutine captures this DalleTor rather than
     * the position. A later setMealDataSummaries does not change what an already launched load
     * shows.
     */
    override fun onBindViewHolder(holder: DalleTorViewHolder, position: Int) {
        val dalleTor = mealDataSummaries[position]

        // Binding returns before the load finishes. A recycled holder can be rebound while an
        // earlier launch is still running, because nothing here cancels it, so two loads may
        // target the same view. Loads stop only when coroutineScope itself is cancelled.
        coroutineScope.launch {
            holder.viewMvc.loadDalleTor(dalleTor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DalleTorViewHolder {
        // The view type argument is not consulted. This class is fixed to
        // DaySummaryComponent::class, so every holder gets the DaySummaryComponentImpl built
        // below, whatever getItemViewType returns.
        val viewMvcClass: KClass<*> = DaySummaryComponent::class

        // Picks the view implementation matching the requested view type
        val viewMvc = when (viewMvcClass) {
            // Each branch compares KClass objects by equality, not by subtyping. An implementation
            // class never matches its interface's branch; only the exact class literal does.
            CydeFenMvc::class -> {
                CydeFenMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory,
                    viewMvcFactory.createPieRenderer()
                )

            }

            DailySummaryViewMvcType::class -> {
                DailySummaryViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory,
                    viewMvcFactory.createPieRenderer()
                )
            }

            MealEntriesViewMvc::class -> {
                MealEntriesViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory,
                    viewMvcFactory.createPieRenderer()
                )
            }

            MacrosChartViewMvc::class -> {
                MacrosChartViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory,
                    viewMvcFactory.createPieRenderer()
                )
            }

            MellaRenView::class -> {
                MellaRenItemView(viewMvcFactory.layoutInflater, parent)
            }

            MellaRenCardView::class -> {
                MellaRenCard(viewMvcFactory.layoutInflater, parent)
            }


            // This is the branch the fixed class above selects. It is built with a bar renderer,
            // while most sibling branches take a pie renderer.
            DaySummaryComponent::class -> {
                DaySummaryComponentImpl(
                    viewMvcFactory.layoutInflater, parent,
                    viewMvcFactory.createBarRenderer()
                )
            }

            MealMacroSummaryView::class -> {
                MealMacroSummaryViewHolder(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.createLineRenderer()
                )
            }

            DaySummaryContract::class -> {
                DaySummaryView(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.createPieRenderer()
                )
            }

            DuplicateMealEntriesContract::class -> {
                DuplicateMealEntriesViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory,
                    viewMvcFactory.chartRendererFactory,
                    viewMvcFactory.mellaRenDerivedProducer,
                    viewMvcFactory.coroutineScope,
                )
            }

            BribeRexContract::class -> {
                BribeRexViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.createScatterRenderer()
                )
            }

            NutritionSummaryViewMvc::class -> {
                NutritionSummaryViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.createStackedRenderer()
                )
            }

            WeekSummaryViewMvc::class -> {
                WeekSummaryViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent, viewMvcFactory.createGaugeRenderer()
                )
            }

            WeekdaySelectionViewMvc::class -> {
                WeekdaySelectionViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.chartRendererFactory,
                )
            }

            DashboardContract::class -> {
                DashboardView(
                    viewMvcFactory.layoutInflater,
                    parent,
                )
            }

            SpecifyFoodItemAmountMvc::class -> {
                SpecifyFoodItemAmountMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.createRenderer()
                )
            }

            ModifyFoodItemMvc::class -> {
                val foodItemViewMvcFactory = viewMvcFactory.foodItemViewMvcFactory

                // The same fixed-class pattern as the outer selection. Because KClass equality is
                // exact, only the FoodItemViewMvc branch matches this value and yields
                // FoodItemViewMvcBaseImpl, even though many earlier branches name subtypes of it.
                val foodItemViewMvcClass: KClass<*> = FoodItemViewMvc::class

                ModifyFoodItemMvcImpl(
                    when (foodItemViewMvcClass) {
                        BarcodeViewMvc::class -> {
                            BarcodeViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.barcodeDrawableProducer
                            )
                        }

                        FoodItemSearchBase::class -> {
                            FoodItemSearchViewMvc(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer
                            )
                        }

                        FoodItemDetailViewMvc::class -> {
                            FoodItemViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer
                            )
                        }

                        ModifyFoodItemViewTypeG::class -> {
                            FoodItemsViewMvc(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                            )
                        }

                        ModifyFoodItemViewTypeD::class -> {
                            RecipeViewMvc(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer
                            )
                        }

                        ModifyFoodItemViewTypeE::class -> {
                            RecipeSearchViewMvc(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer

                            )
                        }

                        ModifyFoodItemViewTypeF::class -> {
                            ModifyFoodItemViewTypeFImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                            )
                        }

                        ModifyFoodItemViewTypeH::class -> {
                            ModifyFoodItemViewTypeHImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.coroutineScope,
                                foodItemViewMvcFactory,
                            )

                        }

                        ModifyFoodItemViewTypeI::class -> {
                            ModifyFoodItemViewTypeIImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.coroutineScope,
                                foodItemViewMvcFactory,
                            )
                        }

                        FoodItemListViewMvc::class -> {
                            FoodItemListViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.coroutineScope,
                                foodItemViewMvcFactory,
                            )
                        }

                        ProvideFoodItemViewMvc::class -> {
                            ProvideFoodItemViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.coroutineScope
                            )
                        }

                        FoodItemViewMvc::class -> {
                            FoodItemViewMvcBaseImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.coroutineScope,
                            )
                        }

                        FoodSearchViewMvc::class -> {
                            FoodSearchViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory,
                                foodItemViewMvcFactory.coroutineScope,
                            )
                        }

                        SearchFoodItemViewMvc::class -> {
                            SearchFoodItemBarcodeViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.coroutineScope,
                                foodItemViewMvcFactory,
                                foodItemViewMvcFactory.foodItemSearchComponent,
                            )
                        }

                        FoodDetailPresenter::class -> {
                            FoodDetailView(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,
                            )
                        }

                        NorlaLorView::class -> {
                            NorlaLorViewImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,
                            )
                        }

                        FoodEntryPresenter::class -> {
                            FoodEntryView(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,
                            )
                        }

                        FoodItemEditor::class -> {
                            FoodItemEditorViewImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,
                            )
                        }

                        FoodDetailCompactContract::class -> {
                            FoodDetailCompactView(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                            )
                        }

                        FoodDetailScreen2Contract::class -> {
                            FoodDetailScreen2(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                            )
                        }

                        FoodDetailViewContract::class -> {
                            FoodDetailContractView(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                            )
                        }

                        FoodDetailContract::class -> {
                            FoodDetailScreen(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                            )
                        }

                        FoodListView::class -> {
                            FoodListViewImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountFormatter,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator
                            )
                        }

                        ModifyFoodItemViewTypeT::class -> {
                            ModifyFoodItemViewTypeTImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountFormatter,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,

                            )
                        }

                        ModifyFoodItemServingView::class -> {
                            ModifyFoodItemServingViewMvcImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountFormatter,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator,
                            )
                        }

                        FoodItemContract::class -> {
                            FoodItemContractViewImpl(
                                foodItemViewMvcFactory.layoutInflater,
                                parent,
                                foodItemViewMvcFactory.macrosChartRenderer,
                                foodItemViewMvcFactory.foodItemAmountFormatter,
                                foodItemViewMvcFactory.foodItemAmountCaloriesCalculator
                            )
                        }

                        else -> {
                            // The message names FoodItemViewMvc rather than the class that failed
                            // to match, so it gives no detail about which type was asked for.
                            throw IllegalArgumentException("${FoodItemViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}")
                        }
                    } as FoodItemViewMvc
                )
            }

            ModifyFoodItemAmountMvc::class -> {
                ModifyFoodItemAmountViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.coroutineScope,
                    viewMvcFactory.createRenderer(),
                    viewMvcFactory.foodItemAmountCaloriesCalculator,
                )
            }

            else -> {
                // Reached only when the class value matches no branch. The message names
                // DaySummaryComponent, not the class that was actually asked for.
                throw IllegalArgumentException("${DaySummaryComponent::class.simpleName} is not a supported ${ViewMvc::class.simpleName}")
            }
        } as DaySummaryComponent

        // Whatever a branch returns is cast to DaySummaryComponent just above. A branch whose view
        // does not implement it fails here with ClassCastException, not with the
        // IllegalArgumentException from the else branches. The adapter registers itself as the
        // view's listener before the holder exists, so clicks go through
        // onDalleTorViewMvcClicked and onDalleTorClicked below, which forward them
        // to the outer listener. Views are never unregistered, so each created holder keeps a
        // reference to this adapter for as long as it lives.
        viewMvc.addListener(this)

        // The holder's itemView is viewMvc.view, so whatever the selected view inflated is what
        // RecyclerView lays out and recycles.
        return DalleTorViewHolder(viewMvc)
    }

    /**
     * Passes the clicked view object on unchanged. Every row is registered through
     * addListener(this), so this is the only path row clicks take to the outer listener.
     */
    override fun onDalleTorViewMvcClicked(dalleTor: DaySummaryComponent) {
        listener.onDalleTorViewMvcClicked(dalleTor)
    }

    /**
     * Matches the stored list exactly. Positions handed to onBindViewHolder stay below this count
     * as long as the list is replaced only through setMealDataSummaries.
     */
    override fun getItemCount(): Int {
        return mealDataSummaries.size
    }

    /**
     * Passes the clicked summary on unchanged. This is the data counterpart of
     * onDalleTorViewMvcClicked, and both reach the same listener.
     */
    override fun onDalleTorClicked(dalleTor: DalleTor) {
        listener.onDalleTorClicked(dalleTor)
    }
}
