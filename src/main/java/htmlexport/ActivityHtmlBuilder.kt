package htmlexport

import activitysummary.ActivitySummaryRepository
import android.content.Context
import app.dto.ActivityRecordDao
import app.userdata.usecases.WeightMostRecentPresenter

/**
 * Builds the activities part of the HTML report from these sources.
 */
internal class ActivityHtmlBuilder(
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activitySummaryRepository: ActivitySummaryRepository,
    private val activityRecordDao: ActivityRecordDao,
    private val context: Context
)
