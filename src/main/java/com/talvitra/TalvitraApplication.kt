package com.talvitra

import android.app.Application
import app.di.AppContainer

/**
 * The process's Application, named in the manifest. It holds the application-wide container,
 * built on first use.
 */
class TalvitraApplication : Application() {

    internal val appContainer: AppContainer by lazy { AppContainer(this) }
}
