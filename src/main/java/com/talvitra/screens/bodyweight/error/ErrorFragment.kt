package com.talvitra.screens.bodyweight.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.R
import screens.bodyweight.BaseBodyWeightFragment

/**
 * The error page of the body-weight tab: ScreensNavigator.toCreateBodyWeight opens it when the
 * selected day has no stored weight to modify.
 */
class ErrorFragment : BaseBodyWeightFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = viewMvcFactory.layoutInflater.inflate(R.layout.fragment_body_weight_error, container, false)
}
