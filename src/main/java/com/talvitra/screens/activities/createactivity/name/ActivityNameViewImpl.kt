/*
 * Inflates the activity-name screen and turns its widget events into listener callbacks. The
 * toolbar navigation and back button report a back click, and the next button and the keyboard
 * Done action report a forward click. Each text change sends a label built from the trimmed field
 * text. Data comes back through bindActivity, which fills the title and subtitle and clears any
 * error, and through showError, which marks the name input layout.
 */
package com.talvitra.screens.activities.createactivity.name

import com.talvitra.R
import app.ui.listener.ListenerSupport
import activity.model.Activity2 as Activity
import activity.model.ActivityAggregated
import errors.ActivityError
import errors.NetworkActivityError
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout

class ActivityNameViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<ActivityNameViewMvc.CreateRecipeViewListener>(),
    ActivityNameViewMvc {

    /**
     * Declared before the lookups below because Kotlin runs property initializers and init blocks
     * in declaration order.
     */
    private val rootView: View = inflater
        .inflate(R.layout.screen_create_recipe_name, parent, false)
    private val toolbar: Toolbar = findViewById(R.id.layout_generic_screen_toolbar_layout)
    private val backButton = findViewById<View>(R.id.fragment_create_recipe_name_back_button)
    private val nextButton = findViewById<View>(R.id.fragment_create_recipe_name_next_button)
    private val titleText = findViewById<TextView>(R.id.fragment_create_recipe_name_name_title_text_view)
    private val subtitleText = findViewById<TextView>(R.id.fragment_create_recipe_name_name_subtitle_text_view)
    private val nameEditText = findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text)
    private val nameInputLayout = findViewById<TextInputLayout>(R.id.fragment_create_recipe_name_name_text_input_layout)
    private val defaultName = getString(R.string.screen_create_recipe_name_default_name_title)

    override val view: View get() = rootView

    init {
        toolbar.setNavigationOnClickListener {
            notifyBackClicked()
        }
        backButton.setOnClickListener {
            notifyBackClicked()
        }
        nextButton.setOnClickListener {
            notifyForwardClicked()
        }
        addNameWatcher(nameEditText)
        // Returning true consumes the Done action and treats it like the next button. Other
        // actions return false, so default handling still runs.
        nameEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                notifyForwardClicked()
                true
            } else false
        }
    }

    private fun readLabelFromInput(): Activity.ActivityLabel {
        // Example: "  Run " yields "Run", and input that is only whitespace yields the empty
        // default before the label is created.
        val inputLabel = readInputText(nameEditText)
        return Activity.ActivityLabel.create(inputLabel)
    }

    private fun notifyLabelChanged(label: Activity.ActivityLabel) {
        listeners.forEach { listener ->
            listener.onLabelChanged(label)
        }
    }

    private fun addNameWatcher(nameEdit: EditText) {
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // NOP
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than the changed range, so each keystroke reports
                // the complete current label.
                val label = readLabelFromInput()
                notifyLabelChanged(label)
            }

            override fun afterTextChanged(s: Editable?) {
                // NOP
            }
        })
    }

    override fun bindActivity(activity: ActivityAggregated) {
        titleText.text = activity.name
        subtitleText.text = activity.description
        // Every bind removes any error that a failed forward attempt left on the input.
        clearError()
    }

    override fun showError(error: ActivityError) {
        // Only NetworkActivityError changes the screen. Any other ActivityError leaves it as it
        // is, because this when is used as a statement and needs no other branch.
        when(error) {
            is NetworkActivityError -> showError()
        }
    }

    private fun notifyForwardClicked() {
        listeners.forEach { listener ->
            listener.onNavigateForwardClicked()
        }
    }

    private fun notifyBackClicked() {
        listeners.forEach { listener ->
            listener.onNavigateBackClicked()
        }
    }

    private fun clearError() {
        // Turning error display off and nulling the text removes the message. A later non-null
        // error sets display back on.
        nameInputLayout.isErrorEnabled = false
        nameInputLayout.error = null
    }

    private fun showError(
        errorText: String = defaultName
    ) {
        nameInputLayout.error = errorText
    }

    private fun readInputText(inputView: TextView, defaultInputText: String = ""): String {
        // Text that is blank after trimming falls back to defaultInputText, so callers never get
        // leading or trailing whitespace.
        return inputView.text.toString().trim()
            .takeIf { text -> text.isNotBlank() }
            ?: defaultInputText
    }
}
