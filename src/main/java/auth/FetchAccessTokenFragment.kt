package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.model.AuthorizationCode
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import kotlinx.coroutines.launch

/**
 * Where Fitbit's authorize page sends the user back (the deep link on the redirect URL): shows
 * progress while the code is exchanged for tokens and they are saved, then goes on to the
 * dashboard, or to the authorization error screen when the exchange failed.
 */
class FetchAccessTokenFragment : BaseFragment() {
  // Screen level dependencies
  private lateinit var viewMvc: ProgressViewMvc
  private lateinit var authNavigator: AuthNavigator
  private lateinit var requestAndSaveAccessTokenUseCase: RequestAndSaveAccessTokenUseCase
  private var exchangeStarted = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    authNavigator = controllerComponent.authNavigator()
    requestAndSaveAccessTokenUseCase = controllerComponent.requestAndSaveAccessTokenUseCase()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = ProgressViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

  override fun onStart() {
    super.onStart()
    val authorizationCode = AuthorizationCode(FetchAccessTokenFragmentArgs.fromBundle(requireArguments()).authorizationCode)
    viewMvc.showProgress()
    if (exchangeStarted) return
    exchangeStarted = true
    uiScope.launch {
      requestAndSaveAccessTokenUseCase(authorizationCode).fold(
        ifLeft = { authNavigator.navigateToSecond() },
        ifRight = {
          controllerComponent.run { coroutineScope.launch { fetchAndSaveFitbitActivityUseCase()(); bodyWeightSyncUseCase()() } }
          authNavigator.navigateToFirst()
        },
      )
      viewMvc.hideProgress()
    }
  }
}
