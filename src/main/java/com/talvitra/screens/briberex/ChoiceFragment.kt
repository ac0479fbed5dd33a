/*
 * Runs one answer-picking step of the daily goal's set-up. A subclass supplies the answers, its
 * view, how to read its answer from a profile and how to store one. While the fragment is started,
 * each profile from the stream is turned into its answer and then into that answer's position in
 * choices, and the view checks that position without calling back. When the user checks an answer,
 * its position comes back, is turned into the answer at that position and saved. onCreate fetches
 * the navigator's services before onCreateView and onStart use them.
 */
package com.talvitra.screens.briberex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import app.userdata.UserData2
import app.userdata.save.SaveUserDataUseCase
import app.userdata.usecases.UserDataStreamProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * A step of the daily goal's set-up that picks one of [choices] for the stored profile: it checks
 * the profile's answer, stores the one the user checks, and leads on to the next step.
 */
abstract class ChoiceFragment<T> : BaseFragment(), ChoiceViewMvc.Listener {

    private lateinit var viewMvc: ChoiceViewMvc
    protected lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var userDataStreamProvider: UserDataStreamProvider
    protected lateinit var saveUserDataUseCase: SaveUserDataUseCase
    /**
     * Set in onStart and cancelled and cleared in onStop, so each start begins a new collection.
     */
    private var userDataJob: Job? = null

    /** The answers, in the order the view lists them. */
    protected abstract val choices: List<T>

    protected abstract fun createViewMvc(container: ViewGroup?): ChoiceViewMvc

    /** The answer [userData] holds. */
    protected abstract fun choiceOf(userData: UserData2): T

    protected abstract suspend fun save(choice: T): Result<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = navigator.screensNavigator
        coroutineScope = navigator.coroutineScope
        userDataStreamProvider = navigator.goalUserDataStreamProvider()
        // Takes the inner use case of the holder that goalSaveUserDataUseCase returns, so
        // subclasses call its update methods directly.
        saveUserDataUseCase = navigator.goalSaveUserDataUseCase().saveUserDataUseCase
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createViewMvc(container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        userDataJob = userDataStreamProvider.userDataStream
            .onEach { viewMvc.bindChoice(choices.indexOf(choiceOf(it))) }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        userDataJob?.cancel()
        userDataJob = null
    }

    override fun onChoiceSelected(index: Int) {
        // The save is launched in the navigator's scope, not in uiScope.
        coroutineScope.launch { save(choices[index]) }
    }

    override fun onNextClicked() {
        uiScope.launch { screensNavigator.navigateToNextBribeRexStep() }
    }
}
