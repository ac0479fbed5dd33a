/*
 * Shows a text passed in the navigation arguments together with a link. The text and the URL
 * string resource are combined into a Description; its text fills the view, and the link's click
 * listener hands the whole Description to the opener.
 */
package app.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.macros.Description
import app.meal2.BaseFragment
import com.talvitra.R

/**
 * The activity levels explained ([DescriptionFragmentArgs.activityLevelDescription]), with a link
 * that opens the page telling more in a Custom Tab.
 */
class DescriptionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_description, container, false)
        val description = Description.create(
            DescriptionFragmentArgs.fromBundle(requireArguments()).activityLevelDescription,
            getString(R.string.activity_level_description_url)
        )
        view.findViewById<TextView>(R.id.description_text).text = description.description
        // Taken once per created view and captured by the click listener.
        val uriOpener = navigator.descriptionUriOpener()
        view.findViewById<View>(R.id.description_link).setOnClickListener { uriOpener.open(description) }
        return view
    }
}
