package app.nav.activity

import activity.model.Quantity.Duration.ActivityRecordChange
import activityrecord.ActivityRecordIdDto
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.activityrecord.fetch.UpdateActivityRecordPresenter
import app.activityrecord.update.UpdateActivityRecordUseCase
import app.navigation.duration.DurationNavigator
import app.summary.ActivityRecord.ActivityRecordId
import app.summary.ActivityRecordSummary
import base.BaseFragment
import com.talvitra.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ui.toast.ToastPresenter

/**
 * Changes an activity record's duration. The minus and plus buttons step it through
 * [UpdateActivityRecordPresenter], which shows the record as it would be; saving stores the shown
 * duration through [UpdateActivityRecordUseCase] and goes back to the records.
 */
class ModifyDurationFragment : BaseFragment() {

    private lateinit var updateActivityRecordPresenter: UpdateActivityRecordPresenter

    private lateinit var updateActivityRecordUseCase: UpdateActivityRecordUseCase

    private lateinit var screensNavigator: DurationNavigator

    private lateinit var toastsHelper: ToastPresenter

    /**
     * The record to change, decoded in onCreate from the JSON ActivityRecordNavigator encodes.
     */
    private lateinit var activityRecordId: ActivityRecordId

    private lateinit var nameText: TextView

    private lateinit var durationText: TextView

    private lateinit var caloriesText: TextView

    private lateinit var saveButton: Button

    /**
     * The record as last shown, with the stepped duration; null until the first one arrives.
     */
    private var shownRecord: ActivityRecordSummary? = null

    /**
     * The collection of the shown record; stopped when saving, since the stored duration would
     * otherwise come back through the presenter with the last step applied once more.
     */
    private var recordCollection: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActivityRecordPresenter = injector().updateActivityRecordPresenter()
        updateActivityRecordUseCase = injector().updateActivityRecordUseCase()
        screensNavigator = injector().durationNavigator()
        toastsHelper = injector().toastsHelper()
        activityRecordId = Json.decodeFromString(
            ActivityRecordIdDto.serializer(),
            ModifyDurationFragmentArgs.fromBundle(requireArguments()).activityRecordId
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_modify_duration, container, false)
        nameText = view.findViewById(R.id.modify_duration_name)
        durationText = view.findViewById(R.id.modify_duration_duration)
        caloriesText = view.findViewById(R.id.modify_duration_calories)
        saveButton = view.findViewById(R.id.modify_duration_save)
        view.findViewById<View>(R.id.modify_duration_minus).setOnClickListener { step(-STEP_MINUTES) }
        view.findViewById<View>(R.id.modify_duration_plus).setOnClickListener { step(STEP_MINUTES) }
        saveButton.setOnClickListener { onSaveClicked() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectRecord()
    }

    /**
     * Shows the record for as long as the view lives, so the steps taken are kept while it is shown.
     */
    private fun collectRecord() {
        recordCollection = updateActivityRecordPresenter.observeSummary(activityRecordId)
            .onEach(::bindRecord)
            // The record is gone (deleted meanwhile): nothing left to change.
            .catch {
                toastsHelper.showErrorToast()
                screensNavigator.navigateBack()
            }
            .launchIn(fragmentScope)
    }

    private fun bindRecord(record: ActivityRecordSummary) {
        shownRecord = record
        nameText.text = record.name
        durationText.text = record.durationLabel
        caloriesText.text = record.caloriesLabel
        saveButton.isEnabled = true
    }

    private fun step(minutes: Long) {
        fragmentScope.launch {
            updateActivityRecordPresenter.emitChange(ActivityRecordChange(minutes))
        }
    }

    private fun onSaveClicked() {
        val record = shownRecord ?: return
        saveButton.isEnabled = false
        recordCollection?.cancel()
        fragmentScope.launch {
            updateActivityRecordUseCase(record)
                .onSuccess {
                    toastsHelper.showChangesSavedToast()
                    screensNavigator.navigateBack()
                }
                .onFailure {
                    // Nothing was stored: the record is shown again as it is stored.
                    toastsHelper.showErrorToast()
                    collectRecord()
                }
        }
    }

    private companion object {
        /** One press of the minus or plus button, in minutes. */
        const val STEP_MINUTES = 5L
    }
}
