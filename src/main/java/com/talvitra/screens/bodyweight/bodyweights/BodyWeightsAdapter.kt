package com.talvitra.screens.bodyweight.bodyweights

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bodyweight.ui.BodyWeightSource
import app.bodyweight.ui.BodyWeightViewHolder
import app.bodyweight2.BodyWeightEvaluationWithId

/**
 * One BodyWeightViewHolder a row; the given listener is registered on every row it creates.
 */
class BodyWeightsAdapter(
    private val inflater: LayoutInflater,
    private val listener: BodyWeightSource.BodyWeightListener,
) : RecyclerView.Adapter<BodyWeightsAdapter.RowViewHolder>() {

    private var bodyWeights: List<BodyWeightEvaluationWithId> = emptyList()

    /** The new list replaces the old one and every row is rebound. */
    fun setBodyWeights(bodyWeights: List<BodyWeightEvaluationWithId>) {
        this.bodyWeights = bodyWeights
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = bodyWeights.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
        RowViewHolder(BodyWeightViewHolder(inflater, parent).apply { addListener(listener) })

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.source.bind(bodyWeights[position])
    }

    class RowViewHolder(val source: BodyWeightSource) : RecyclerView.ViewHolder(source.view)
}
