/*
 * Inflates the aggregated-data screen in a themed context and collects every `SyncDataDto` that
 * the screen passes to its import listener. The screen is then given data holding only a default
 * profile. Toggling the first checkbox between two import taps shows that a deselected category
 * arrives empty and a reselected one arrives with its data. The selection summary on the
 * all-checkbox is read at the end.
 */
package com.talvitra.agg

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.aggregate.SyncDataDto
import app.userdata.UserDataDefaults
import com.talvitra.R
import com.talvitra.screens.aggregateddata.AggregatedDataView
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvc
import com.talvitra.shapeganicui.CheckBoxReduced
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The backup import screen (job 77) hands on only the categories left selected.
 */
@RunWith(RobolectricTestRunner::class)
class BackupCategorySelectionTest {

    /**
     * The app theme is applied so the screen's themed widgets can inflate outside an activity.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)

    @Test
    fun importCarriesOnlyTheSelectedCategories() {
        val view = AggregatedDataView(LayoutInflater.from(context), null)
        val imported = mutableListOf<SyncDataDto>()
        view.addListener(object : AggregatedDataViewMvc.AggregatedDataViewListener {
            override fun onBackClicked() = Unit
            override fun onImportAggregatedDataClicked(aggregatedData: SyncDataDto) {
                imported += aggregatedData
            }
        })
        // The default profile is the only category with data, so the other categories in each
        // import carry nothing either way.
        val profile = UserDataDefaults.create()
        // A tap before the data is shown imports nothing.
        view.view.findViewById<View>(R.id.view_refresh).performClick()
        // From here on, import taps hand data to the listener.
        view.showAggregatedData(SyncDataDto.SyncDataDtoImpl(userData = listOf(profile)))

        // The first click clears the first checkbox, so the import that follows carries empty
        // `userData`.
        view.view.findViewById<View>(R.id.checkbox_first).performClick()
        view.view.findViewById<View>(R.id.view_refresh).performClick()
        // The second click reselects it, so the next import carries the profile again.
        view.view.findViewById<View>(R.id.checkbox_first).performClick()
        view.view.findViewById<View>(R.id.view_refresh).performClick()

        // Exactly two imports were recorded; the tap before any data was shown contributed none.
        assertEquals(listOf(emptyList(), listOf(profile)), imported.map { it.userData })
        // After reselection, every one of the seven categories counts as selected again.
        assertEquals(
            "7 of 7 selected",
            view.view.findViewById<CheckBoxReduced>(R.id.checkbox_all).description.toString(),
        )
    }
}
