/*
 * Shows a list of activity record summaries in a RecyclerView: each row is a view made by the
 * factory and bound to one summary. The adapter listens to every row and passes each click and
 * long click on to the one listener it was built with. The list is replaced as a whole through
 * setActivityRecords.
 */
package com.talvitra.screens.activityrecords

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import base.ViewMvcFactory
import recorditem.ViewMvc
import app.summary.ActivityRecordSummary

class ActivityRecordsAdapter(
    private val listener: ActivityRecordsAdapterListener,
    private val viewMvcFactory: ViewMvcFactory,
) : RecyclerView.Adapter<ActivityRecordsAdapter.ActivityRecordViewHolder>(), ViewMvc.ViewMvcListener {

    private var activityRecords: List<ActivityRecordSummary> = emptyList()

    fun setActivityRecords(activityRecords: List<ActivityRecordSummary>) {
        this.activityRecords = activityRecords
        // Rebinds every row, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActivityRecordViewHolder, position: Int) {
        val record = activityRecords[position]
        holder.viewMvc.bindActivityRecord(record)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityRecordViewHolder {
        val viewMvc: ViewMvc = viewMvcFactory.newInstance<ViewMvc>(parent)
        // Each row reports its clicks to this adapter, which is why the adapter itself implements
        // the row listener.
        viewMvc.addListener(this)
        return ActivityRecordViewHolder(viewMvc)
    }

    override fun onActivityRecordClicked(activityRecord: ActivityRecordSummary) {
        listener.onActivityRecordClicked(activityRecord)
    }

    override fun onActivityRecordLongClicked(activityRecord: ActivityRecordSummary) {
        listener.onActivityRecordLongClicked(activityRecord)
    }

    override fun getItemCount(): Int {
        return activityRecords.size
    }

    class ActivityRecordViewHolder(val viewMvc: ViewMvc) : RecyclerView.ViewHolder(viewMvc.view)

    interface ActivityRecordsAdapterListener : ViewMvc.ViewMvcListener
}
