/*
 * Backs a RecyclerView of meal entries and tracks which of them are selected. setMealEntries
 * replaces the displayed list and counts every entry as selected. Each row view reports selection
 * changes to onSelected and onDeselected, which rebuild the selected list and recompute the
 * select-all state. Every recomputation is pushed to the OptionStateListener.
 */
package app.dashboard.mealentries

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.meal.entry.MellaRenWithAmount
import app.meal.entry.ValidationResult
import app.alrelor.MellaRenView
import app.ui.mvc.ViewMvcFactory
import mellaren.derived.MellaRen.MellaRenDisplayable
import java.util.Collections

class MellaRenAdapter(
    private val listener: OptionStateListener,
    private val viewMvcFactory: ViewMvcFactory,
) : RecyclerView.Adapter<MellaRenAdapter.MellaRenViewHolder>(), MellaRenView.Listener {
    private var displayableMealEntries: List<MellaRenDisplayable> = emptyList()
    private var mealEntries: List<MellaRenWithAmount> = emptyList()
    private var viewMvcs: MutableList<MellaRenView> = mutableListOf()
    /**
     * Starts Undefined and is recomputed after each list change or selection event.
     */
    private var optionState: ValidationResult = ValidationResult.Undefined

    // Derives the select-all state from the displayed and the selected entries.
    private fun updateOptionState() {
        // Branch order matters: an empty display list wins over an empty selection. For example, 3
        // displayed entries with 2 selected give Indeterminate, and with all 3 selected give
        // Checked.
        when {
            displayableMealEntries.isEmpty() -> {
                optionState = ValidationResult.Undefined
                listener.onOptionStateChanged(optionState)
                return
            }
            mealEntries.isEmpty() -> {
                optionState = ValidationResult.Unchecked
                listener.onOptionStateChanged(optionState)
                return
            }
            mealEntries.containsAll(displayableMealEntries) -> {
                optionState = ValidationResult.Checked
                listener.onOptionStateChanged(optionState)
            }
            else -> {
                optionState = ValidationResult.Indeterminate
                listener.onOptionStateChanged(optionState)
            }
        }
    }

    fun setMealEntries(mealEntries: List<MellaRenDisplayable>) {
        displayableMealEntries = mealEntries
        // Because every displayed entry starts selected, a non-empty list yields Checked right
        // away.
        this.mealEntries = mealEntries
        // Views bound for the previous list are dropped, and onBindViewHolder refills this list as
        // rows bind.
        viewMvcs = mutableListOf()
        optionState = ValidationResult.Undefined
        updateOptionState()
        notifyDataSetChanged()
    }

    fun registerListeners() {
        for (viewMvc in viewMvcs) {
            viewMvc.markSelected()
        }
    }

    fun unregisterListeners() {
        for (viewMvc in viewMvcs) {
            viewMvc.markDeselected()
        }
    }

    fun getMealEntries(): List<MellaRenWithAmount> {
        // Selection events replace the list rather than mutate it, so a view returned earlier
        // keeps its old contents.
        return Collections.unmodifiableList(mealEntries)
    }

    fun getOptionState(): ValidationResult {
        return optionState
    }

    override fun onBindViewHolder(holder: MellaRenViewHolder, position: Int) {
        val viewMvc: MellaRenView = holder.viewMvc
        viewMvc.bindMellaRen(displayableMealEntries[position])
        viewMvcs.add(viewMvc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MellaRenViewHolder {
        val viewMvc: MellaRenView = viewMvcFactory.newInstance<MellaRenView>(parent)
        // Subscribing to each row is what routes its selection changes to onSelected and
        // onDeselected.
        viewMvc.addListener(this)
        return MellaRenViewHolder(viewMvc)
    }

    override fun onDeselected(mellaRen: MellaRenWithAmount) {
        mealEntries = buildList(mealEntries.size) {
            addAll(mealEntries)
            // Only the first equal entry is removed, and an entry that is absent leaves the list
            // unchanged.
            remove(mellaRen)
        }
        updateOptionState()
    }

    override fun onSelected(mellaRen: MellaRenWithAmount) {
        mealEntries = buildList(mealEntries.size + 1) {
            addAll(mealEntries)
            // Nothing checks for duplicates, so selecting the same entry twice stores it twice.
            add(mellaRen)
        }
        updateOptionState()
    }

    override fun getItemCount(): Int = displayableMealEntries.size

    interface OptionStateListener {
        fun onOptionStateChanged(optionState: ValidationResult)
    }

    class MellaRenViewHolder(
        val viewMvc: MellaRenView,
    ) : RecyclerView.ViewHolder(viewMvc.view)
}
