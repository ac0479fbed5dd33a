/*
 * Navigates back from the current screen and opens an authorization URL in a Custom Tab.
 * openFitbitScreen pops the back stack of the controller it gets from navControllerProvider.
 * toFitbitAuthorization awaits the suspending URL provider, parses its value into a Uri, launches
 * it from the held activity only on success, and returns the result as an Option.
 */
package app.fitbit.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.auth.model.ValueWrapper
import app.navigation.screens.NavControllerProvider
import auth.errors.AuthError
import arrow.core.Either
import arrow.core.Option
import arrow.core.toOption

class ScreensNavigator(
    private val authorizationUrlProvider: suspend () -> Either<AuthError, ValueWrapper>,
    private val navControllerProvider: NavControllerProvider,
    private val activity: Activity
) {

    fun openFitbitScreen() {
        navControllerProvider.getNavController().popBackStack()
    }

    suspend fun toFitbitAuthorization(): Option<*> {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // NO_HISTORY keeps the tab out of the back stack once the user leaves it, and NEW_TASK
        // starts it in a new task.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK

        // Turn the authorization URL into a Uri; an error result is passed through unchanged.
        val uriResult: Either<AuthError, Uri> = when (val urlResult = authorizationUrlProvider()) {
            is Either.Right -> Either.Right(Uri.parse(urlResult.value.value.toString()))
            is Either.Left -> urlResult
        }

        if (uriResult.isRight()) {
            // The cast holds because of the isRight check above.
            customTabsIntent.launchUrl(activity, (uriResult as Either.Right<Uri>).value)
        }

        // Arrow's toOption gives Some(uri) for Right and None for Left, so the caller does not see
        // the AuthError.
        return uriResult.toOption()
    }
}
