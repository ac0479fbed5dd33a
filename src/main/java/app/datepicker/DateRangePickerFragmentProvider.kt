/*
 * Shows a Material date range picker limited to days after the date from SelectedDateProvider, and
 * posts the confirmed range as a DateRangePickerEvent on the DialogsEventBus. Each call to show
 * builds a new dialog. The millisecond bounds and the default selection are getters that reread
 * the selected date on every access, so each dialog follows the current selection. On confirm, the
 * listener converts the picked millis to LocalDate values and posts the event from a coroutine in
 * the given scope.
 */
package app.datepicker

import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.talvitra.R
import date.selection.SelectedDateProvider
import date.util.atStartOfDay
import date.util.maxSelectableDay
import dateutil.nextDay
import date.util.toEpochMillis
import date.util.toLocalDate
import dialogs.DialogsEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * Builds and shows the date range picker dialog and sends the picked range through [DialogsEventBus].
 */
class DateRangePickerFragmentProvider(
    private val coroutineScope: CoroutineScope,
    private val dialogsEventBus: DialogsEventBus,
    private val selectedDateProvider: SelectedDateProvider
) {

    private val today: LocalDate
        get() = selectedDateProvider.selectedDate

    /**
     * Start of the day after the selected date. It is the first selectable day, the month the
     * calendar opens at, and the default start of the range. With selected day D, this is D+1 at
     * 00:00.
     */
    private val minMillis: Long
        get() = today.nextDay().atStartOfDay().toEpochMillis()

    private val maxMillis: Long
        get() = today.maxSelectableDay().atStartOfDay().toEpochMillis()

    /**
     * Start of the second day after the selected date, so the default range runs from D+1 to D+2.
     */
    private val defaultEndMillis: Long
        get() = today.nextDay().nextDay().atStartOfDay().toEpochMillis()

    private val defaultSelectionMillis: Pair<Long, Long>
        get() = Pair(minMillis, defaultEndMillis)

    private fun buildDialog(): MaterialDatePicker<Pair<Long, Long>> {
        return MaterialDatePicker.Builder.dateRangePicker()
            .setTheme(R.style.ThemeOverlay_App_DatePicker)
            .setTitleText(R.string.date_range_picker_title)
            .setCalendarConstraints(buildPicker())
            .setSelection(defaultSelectionMillis)
            .build()
            .apply {
                // Runs only when the user confirms. The selection holds the start and end as epoch
                // millis, which are converted to LocalDate before posting.
                addOnPositiveButtonClickListener { selection ->
                    val (startMillis, endMillis) = selection.first to selection.second
                    val startDate = startMillis.toDate()
                    onDateRangeSelected(
                        startDate = startDate,
                        endDate = endMillis.toDate(),
                    )
                }
            }
    }

    private fun buildPicker(): CalendarConstraints {
        return CalendarConstraints.Builder()
            .setStart(minMillis)
            .setEnd(maxMillis)
            .setOpenAt(minMillis)
            .setValidator(DateValidatorPointForward.from(minMillis))
            .build()
    }

    private fun Long.toDate(): LocalDate = toLocalDate()

    private fun onDateRangeSelected(startDate: LocalDate, endDate: LocalDate) {
        // The post runs in coroutineScope, so the listener returns at once. If that scope is
        // already cancelled, the block does not run and no event is sent.
        coroutineScope.launch {
            dialogsEventBus.post(DateRangePickerEvent(startDate = startDate, endDate = endDate))
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // The tag identifies this dialog within the FragmentManager.
        buildDialog().show(fragmentManager, "DUPLICATION_DATE_RANGE_PICKER")
    }

    private companion object
}
