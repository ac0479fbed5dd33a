/*
 * Displays a macros/calories selection and forwards the user's picks to a selection store taken
 * from the screen component. The store is fetched in onCreate and the view is built in
 * onCreateView. While the fragment is started, it listens to the view and renders every selection
 * the store's flow emits. onStop undoes both.
 */
package com.talvitra.screens.mellaren.fooditems.macroscalories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import macros.MacrosCaloriesSelection
import macros.selection.MacrosCaloriesSelectionStore

class MacrosCaloriesSelectionFragment : MacrosCaloriesViewMvc.Listener, BaseFoodScreenFragment() {
    private lateinit var viewMvc: MacrosCaloriesViewMvc

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedMacrosCaloriesProvider: MacrosCaloriesSelectionStore
    /**
     * Non-null only between onStart and onStop.
     */
    private var selectionJob: Job? = null

    private fun renderMacrosCaloriesSelection(macrosCaloriesSelection: MacrosCaloriesSelection) {
        viewMvc.bindSelection(macrosCaloriesSelection)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MacrosCaloriesViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()

        // Paired with removeListener in onStop, so selection callbacks arrive only while the
        // fragment is started.
        viewMvc.addListener(this)

        // Render every selection the provider emits, within the view scope
        selectionJob = selectedMacrosCaloriesProvider.getSelection()
            .onEach(::renderMacrosCaloriesSelection)
            .launchIn(viewScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops collection, so a stopped fragment never updates its view.
        selectionJob?.cancel()
        selectionJob = null
    }

    override fun onMacrosCaloriesSelected(macrosCaloriesSelection: MacrosCaloriesSelection) {
        // Only writes to the store. Rendering happens when the store's flow emits.
        selectedMacrosCaloriesProvider.setSelection(macrosCaloriesSelection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedMacrosCaloriesProvider = screenComponent().provideSelectedMacrosCalories()
    }
}
