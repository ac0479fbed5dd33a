package com.talvitra.screens.common.controllers

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity every screen runs in. The fragments cast their activity to it under five package
 * names; the other four are aliases of this class.
 */
abstract class BaseActivity : AppCompatActivity()
