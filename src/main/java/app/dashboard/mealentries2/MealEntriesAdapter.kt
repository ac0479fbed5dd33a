/*
 * Turns the list given to setMealEntries into rows, creating one MellaRenView per holder through
 * viewMvcFactory and binding it by position.
 */
package app.dashboard.mealentries2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.meal.entry.MellaRenWithFood
import app.ui.mvc.ViewMvcFactory
import mellaren.derived.MellaRen
import mellaren.derived.MellaRen.MellaRenDisplayable
import ui.meal.MellaRenView
import ui.meal.MellaRenView.MellaRenListener

/**
 * Relays item callbacks from each MellaRenView to the listener given at construction. Each view
 * registers this adapter as its listener once, when its holder is created.
 */
internal class MealEntriesAdapter(
  private val listener: AdapterListener,
  private val viewMvcFactory: ViewMvcFactory
) : RecyclerView.Adapter<MealEntriesAdapter.ViewHolder>(), MellaRenListener {

  private var mealEntries: List<MellaRenDisplayable> = emptyList()

  internal interface AdapterListener : MellaRenListener

  fun setMealEntries(
    mealEntries: List<MellaRenDisplayable>
  ) {
    this.mealEntries = mealEntries
    // Swaps the whole list and redraws every row without item diffing, so an empty list clears all
    // rows.
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The position always stays below getItemCount, which reads this same list.
    holder.viewMvc.bindMellaRen(mealEntries[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val viewMvc = viewMvcFactory.newInstance<MellaRenView>(parent)
    viewMvc.addListener(this)
    return ViewHolder(viewMvc)
  }

  override fun getItemCount(): Int = mealEntries.size

  override fun onMellaRenAmountClicked(mellaRen: MellaRenWithFood) {
    listener.onMellaRenAmountClicked(mellaRen)
  }

  override fun onMellaRenRemoved(mellaRen: MellaRen) {
    listener.onMellaRenRemoved(mellaRen)
  }

  /**
   * Keeps the view object so that onBindViewHolder can bind rows without further lookups.
   */
  class ViewHolder(val viewMvc: MellaRenView) :
    RecyclerView.ViewHolder(viewMvc.view)
}
