/*
 * Builds this fragment's view and keeps the view's listener registration tied to the fragment's
 * started state. onCreateView is the only place the lateinit view is set, so it must run before
 * onStart and onStop touch it.
 */
package com.talvitra.screens.activities.modifyactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import controller.BaseFragment
import kotlin.reflect.KClass
import app.modifyactivity.ModifyActivityViewMvcImpl as ModifyActivityViewImpl
import app.modifyactivity.ModifyActivityViewMvc
import mvc.ObservableViewMvc as ViewMvc

class ModifyActivityFragment : BaseFragment() {

    private lateinit var viewMvc: ModifyActivityViewMvc

    override fun onStart() {
        super.onStart()
        // Adding the listener here and removing it in onStop means the view has no listener while
        // the fragment is stopped.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val factory = viewMvcFactory
        val viewMvcClass: KClass<*> = ModifyActivityViewMvc::class
        // Builds the implementation that belongs to the requested view interface
        val modifyView = when (viewMvcClass) {
            // viewMvcClass is fixed above, so this is the branch that runs.
            ModifyActivityViewMvc::class ->
                ModifyActivityViewImpl(factory.layoutInflater, container)
            else -> throw IllegalArgumentException(
                "${ModifyActivityViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        viewMvc = modifyView
        return modifyView.view
    }
}
