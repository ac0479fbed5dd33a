package com.talvitra

import android.app.Application
import android.content.res.Configuration
import app.di.AppContainer

/**
 * The process's Application, named in the manifest. It holds the application-wide container,
 * built on first use.
 */
class TalvitraApplication : Application() {

    internal val appContainer: AppContainer by lazy { AppContainer(this) }

    /** A locale change refreshes the language that the app's own texts (the activity catalogue) follow. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appContainer.localizationRefresher().refreshLocalization()
    }
}
