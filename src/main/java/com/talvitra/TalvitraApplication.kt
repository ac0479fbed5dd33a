package com.talvitra

import android.app.Application

/**
 * The process's Application, named in the manifest.
 */
class TalvitraApplication : Application()
