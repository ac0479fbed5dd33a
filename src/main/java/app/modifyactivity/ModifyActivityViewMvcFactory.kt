/*
 * Wraps a LayoutInflater, exposed as a public property.
 */
package app.modifyactivity

import android.view.LayoutInflater

class ModifyActivityViewMvcFactory(
    val layoutInflater: LayoutInflater
)
