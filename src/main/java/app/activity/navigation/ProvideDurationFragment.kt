package app.activity.navigation

import activity.ActivityIdState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.activity.data.ActivityIdDurationDto
import app.activity.data.CalKgMinDto
import app.activity.data.DurationDto
import app.activity.serialization.parseActivityIdState
import app.activityrecord.create.CreateActivityRecordUseCase
import app.navigation.duration.DurationNavigator
import app.summary.defaultPeriod
import base.BaseFragment
import com.talvitra.R
import kotlinx.coroutines.launch
import ui.toast.ToastPresenter

/**
 * Records an activity for the selected day. The activity comes from the search or the favourites
 * as the JSON of an ActivityIdStateDto; the minutes given here are stored with it through
 * [CreateActivityRecordUseCase], and the screen that opened this one comes back. The activity
 * itself can be modified or deleted from here, through [ActivityNavigator].
 */
class ProvideDurationFragment : BaseFragment() {

    private lateinit var createActivityRecordUseCase: CreateActivityRecordUseCase

    private lateinit var screensNavigator: DurationNavigator

    private lateinit var toastsHelper: ToastPresenter

    private lateinit var activityNavigator: ActivityNavigator

    /**
     * The activity to record, decoded from the "activity" argument in onCreate.
     */
    private lateinit var recordedActivity: ActivityIdState

    private lateinit var minutesInput: EditText

    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createActivityRecordUseCase = injector().createActivityRecordUseCase()
        screensNavigator = injector().durationNavigator()
        toastsHelper = injector().toastsHelper()
        activityNavigator = injector().activityNavigator()
        recordedActivity = ProvideDurationFragmentArgs.fromBundle(requireArguments()).activity.parseActivityIdState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_provide_duration, container, false)
        view.findViewById<TextView>(R.id.provide_duration_name).text = recordedActivity.name
        view.findViewById<TextView>(R.id.provide_duration_cal_min).text =
            getString(R.string.provide_duration_cal_min_format, recordedActivity.calMinLabel)
        minutesInput = view.findViewById(R.id.provide_duration_minutes)
        saveButton = view.findViewById(R.id.provide_duration_save)
        // A restored view keeps what was typed; a new one starts at the default duration.
        if (savedInstanceState == null) {
            minutesInput.setText(defaultPeriod.minutes.toString())
        }
        minutesInput.setOnEditorActionListener { _, action, _ ->
            (action == EditorInfo.IME_ACTION_DONE).also { done -> if (done) onSaveClicked() }
        }
        saveButton.setOnClickListener { onSaveClicked() }
        view.findViewById<View>(R.id.provide_duration_modify).setOnClickListener { activityNavigator.openModifyActivity(recordedActivity) }
        view.findViewById<View>(R.id.provide_duration_delete).setOnClickListener { activityNavigator.openDeleteActivity(recordedActivity) }
        return view
    }

    /**
     * Stores the record when the minutes lie between one and a whole day; otherwise marks the
     * input. The button stays disabled while the record is written, so one press stores one record.
     */
    private fun onSaveClicked() {
        val minutes = minutesInput.text.toString().trim().toLongOrNull()
        if (minutes == null || minutes !in MIN_MINUTES..MAX_MINUTES) {
            minutesInput.error = getString(R.string.provide_duration_invalid_minutes)
            return
        }
        saveButton.isEnabled = false
        val activityDuration = ActivityIdDurationDto(
            ActivityIdDurationDto.ActivityIdDto(
                ActivityIdDurationDto.ActivityIdDto.IdDto(recordedActivity.id.value),
                recordedActivity.name,
                CalKgMinDto(recordedActivity.calorieRate),
            ),
            DurationDto(minutes),
        )
        fragmentScope.launch {
            createActivityRecordUseCase(activityDuration)
                .onSuccess { screensNavigator.navigateBack() }
                .onFailure {
                    toastsHelper.showErrorToast()
                    saveButton.isEnabled = true
                }
        }
    }

    private companion object {
        const val MIN_MINUTES = 1L
        const val MAX_MINUTES = 24L * 60L
    }
}
