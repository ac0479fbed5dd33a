/*
 * Keeps a macros selection screen in two-way sync with a shared holder taken from the screen
 * component. onCreate fetches the holder and onCreateView builds the view. Between onStart and
 * onStop, user picks are written to the holder while the holder's selection flow rebinds the view.
 */
package com.talvitra.screens.products.macrosselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.macros2.MacrosSelectionHolder
import app.macros.MacrosSelection

class MacrosSelectionFragment :
    BaseFoodScreenFragment(),
    MacrosSelectionViewMvc.MacrosSelectionListener {

    private lateinit var viewMvc: MacrosSelectionViewMvc
    private lateinit var selectedMacrosProvider: MacrosSelectionHolder
    /**
     * Non-null only between onStart and onStop; it is cancelled and cleared on stop, so each start
     * launches one fresh collector.
     */
    private var selectionJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MacrosSelectionViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)

        // Push every selection change from the provider into the view while started
        selectionJob = selectedMacrosProvider.selection
            .onEach { macrosSelection -> showMacrosSelection(macrosSelection) }
            .launchIn(getStartedScope())
    }

    private fun showMacrosSelection(macrosSelection: MacrosSelection) {
        viewMvc.bindMacrosSelection(macrosSelection)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        selectionJob?.cancel()
        selectionJob = null
    }

    /**
     * The view is not rebound here; it changes only when the holder's flow, collected in onStart,
     * emits.
     */
    override fun onMacrosSelected(macrosSelection: MacrosSelection) {
        selectedMacrosProvider.setSelection(macrosSelection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectedMacrosProvider = getScreenComponent().getMacrosSelectionHolder()
    }
}
