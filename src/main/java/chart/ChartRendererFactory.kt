package chart

import android.content.Context

/**
 * Hands chart renderers the context they resolve their colours from.
 */
class ChartRendererFactory(val context: Context)
