package com.talvitra

import android.os.Bundle
import com.talvitra.screens.common.controllers.BaseActivity

/**
 * The launcher activity: it hosts the screens in its NavHostFragment (R.id.navHostFragment).
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
