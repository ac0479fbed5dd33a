/*
 * Binds one activity record to a list row. bindActivityRecord keeps the record and fills the name,
 * duration and calorie texts. The click listeners set up at construction report that kept record
 * to every listener, so a row reused for another record reports the newer one.
 */
package recorditem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.summary.ActivityRecordSummary
import app.ui.listener.ListenerSupport
import com.talvitra.R

class ViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<ViewMvc.ViewMvcListener>(), ViewMvc {

    /**
     * Not attached here; the RecyclerView adds the row itself.
     */
    override val view: View = inflater.inflate(R.layout.list_item_activity_record, parent, false)

    private val nameText: TextView = findViewById(R.id.activity_record_name)
    private val durationText: TextView = findViewById(R.id.activity_record_duration)
    private val caloriesText: TextView = findViewById(R.id.activity_record_calories)

    /**
     * The record of the last bind; clicks before the first bind are dropped.
     */
    private var activityRecord: ActivityRecordSummary? = null

    init {
        view.setOnClickListener {
            activityRecord?.let { record -> listeners.forEach { it.onActivityRecordClicked(record) } }
        }
        view.setOnLongClickListener {
            // Before the first bind the long tap returns false and is not consumed; after a bind
            // it returns true, which consumes it so no plain click follows.
            val record = activityRecord ?: return@setOnLongClickListener false
            listeners.forEach { it.onActivityRecordLongClicked(record) }
            true
        }
    }

    override fun bindActivityRecord(activityRecord: ActivityRecordSummary) {
        // Stored first, so clicks from now on carry this record.
        this.activityRecord = activityRecord
        nameText.text = activityRecord.name
        durationText.text = activityRecord.durationLabel
        caloriesText.text = activityRecord.caloriesLabel
    }
}
