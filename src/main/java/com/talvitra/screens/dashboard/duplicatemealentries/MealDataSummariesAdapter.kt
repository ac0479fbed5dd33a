package com.talvitra.screens.dashboard.duplicatemealentries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mellaren.derived.DalleTor
import quamenia.DaySummaryComponent
import quamenia.DaySummaryComponentImpl
import app.meal2.ChartRendererProvider
import app.ui.mvc.ViewMvcFactory as ViewMvc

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
) : RecyclerView.Adapter<MealDataSummariesAdapter.DalleTorViewHolder>(), DaySummaryComponent.DalleTorViewMvcListener {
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
    class DalleTorViewHolder(val viewMvc: DaySummaryComponent) : RecyclerView.ViewHolder(viewMvc.view) {
        var loadJob: Job? = null
    }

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
        // earlier launch is still running, so that launch is cancelled first and only the latest
        // load targets the view. Loads also stop when coroutineScope itself is cancelled.
        holder.loadJob?.cancel()
        holder.loadJob = coroutineScope.launch {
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
            // This is the branch the fixed class above selects. It is built with a bar renderer,
            // while most sibling branches take a pie renderer.
            DaySummaryComponent::class -> {
                DaySummaryComponentImpl(
                    viewMvcFactory.layoutInflater, parent,
                    viewMvcFactory.createBarRenderer()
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
