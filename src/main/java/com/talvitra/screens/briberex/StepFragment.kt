package com.talvitra.screens.briberex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import app.userdata.UserState
import app.userdata.save2.SaveUserDataUseCase
import app.userdata.usecases.UserStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * A step of the daily goal's set-up that steps one value of the stored profile: it shows the
 * profile's value, stores each step at once, and leads on to the next step.
 */
abstract class StepFragment : BaseFragment(), StepViewMvc.Listener {

    private lateinit var viewMvc: StepViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var userStateStreamProvider: UserStateStreamProvider
    protected lateinit var saveUserDataUseCase: SaveUserDataUseCase
    private var userStateJob: Job? = null

    /** The profile last shown; a step is applied to it. Null until the profile is read. */
    private var userState: UserState? = null

    protected abstract fun createViewMvc(container: ViewGroup?): StepViewMvc

    /** The value of [userState] this step shows, with its unit. */
    protected abstract fun valueOf(userState: UserState): String

    /** Stores the profile changed by one press of a step button. */
    protected abstract suspend fun save(step: Float, userState: UserState): Result<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = navigator.screensNavigator
        coroutineScope = navigator.coroutineScope
        userStateStreamProvider = navigator.goalUserStateStreamProvider()
        saveUserDataUseCase = navigator.goalSaveUserDataUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createViewMvc(container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        userStateJob = userStateStreamProvider.userStateStream
            .onEach {
                userState = it
                viewMvc.bindValue(valueOf(it))
            }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        userStateJob?.cancel()
        userStateJob = null
    }

    override fun onStepClicked(step: Float) {
        val shown = userState ?: return
        coroutineScope.launch { save(step, shown) }
    }

    override fun onNextClicked() {
        uiScope.launch { screensNavigator.navigateToNextBribeRexStep() }
    }
}
