/*
 * Holds the editable name field of the modify-activity name page. bindActivity fills the field,
 * and the done button reports its text to every listener.
 */
package com.talvitra.screens.activities.modifyactivity.name

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.ui.listener.ListenerSupport
import com.talvitra.R
import com.talvitra.activity.ActivityDerived

class NameViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<NameViewMvc.Listener>(), NameViewMvc {

    override val view: View = inflater.inflate(R.layout.screen_activity_modify_name, parent, false)

    private val nameInput: EditText = findViewById(R.id.modify_name_input)

    init {
        findViewById<View>(R.id.modify_name_done).setOnClickListener {
            // The text is read at the moment of the click and is not trimmed, so an empty field
            // sends an empty string.
            listeners.forEach { it.onNameConfirmed(nameInput.text.toString()) }
        }
    }

    override fun bindActivity(activity: ActivityDerived) {
        // Replaces whatever the user had typed.
        nameInput.setText(activity.name)
    }
}
