/*
 * Inflates one product list row, shows an item's name and subtitle, and turns taps into listener
 * calls. bind stores the item in cachedActivity and must run before any tap, because both click
 * handlers read that lateinit field. A short tap sends onItemClick to every listener. A long tap
 * opens a popup whose favorite and remove entries depend on whether the item is a
 * CustomFoodActivity. Choosing an entry sends onFavoriteClick or onRemoveClick.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import app.ui.listener.ListenerSupport
import com.talvitra.R
import product.Activity4
import product.CustomFoodActivity

class ActionMenuHolder(inflater: LayoutInflater, parent: ViewGroup) :
    ListenerSupport<ActionMenuHost.ActionMenuListener>(),
    ActionMenuHost {

    /**
     * attachToRoot is false, so parent supplies layout params only and the adapter adds the row
     * itself.
     */
    private val itemView = inflater.inflate(R.layout.input_all_product_iten, parent, false)

    private val nameView = findViewById<TextView>(R.id.input_all_product_item_name)

    private val subtitleView = findViewById<TextView>(R.id.input_all_product_item_info)

    override val view: View
        get() = itemView

    private lateinit var cachedActivity: Activity4

    /**
     * Registered once; a reused holder keeps these handlers and only changes cachedActivity
     * through bind.
     */
    init {
        view.setOnClickListener(::onViewClick)
        view.setOnLongClickListener(::onViewLongClick)
    }

    private fun notifyItemClick(activity: Activity4) {
        listeners.forEach { it.onItemClick(activity) }
    }

    private fun onViewClick(view: View) {
        notifyItemClick(cachedActivity)
    }

    private fun onViewLongClick(view: View): Boolean {
        // Always returns true, so the long press is consumed and no normal click follows it.
        return showPopupMenu(cachedActivity)
    }

    /**
     * Also disables the item, so a hidden entry cannot be chosen.
     */
    private fun MenuItem.hide(): MenuItem {
        this.isVisible = false
        this.isEnabled = false
        return this
    }

    private fun MenuItem.show(): MenuItem {
        this.isVisible = true
        this.isEnabled = true
        return this
    }

    /**
     * The menu item handlers capture the activity passed in, so a choice acts on the item bound
     * when the popup opened.
     */
    private fun showPopupMenu(activity: Activity4): Boolean {
        val popup = createPopupMenu(R.menu.popup_add, context, view)
        val favorite = popup.menu.findItem(R.id.menu_popup_favorite)
            .setOnMenuItemClickListener { onFavoriteMenuItem(activity, it) }
        val remove = popup.menu.findItem(R.id.menu_popup_delete)
            .setOnMenuItemClickListener { onRemoveMenuItem(activity, it) }

        // Custom foods can be removed but not favourited; all other items can be favourited but
        // not removed.
        if (activity is CustomFoodActivity) {
            favorite.hide()
            remove.show()
        } else {
            favorite.show()
            remove.hide()
        }

        popup.show()
        return true
    }

    private fun onFavoriteMenuItem(activity: Activity4, menuItem: MenuItem): Boolean {
        return notifyFavoriteClick(activity)
    }

    private fun onRemoveMenuItem(activity: Activity4, menuItem: MenuItem): Boolean {
        return notifyRemoveClick(activity)
    }

    /**
     * Returning true marks the menu click as handled.
     */
    private fun notifyFavoriteClick(activity: Activity4): Boolean {
        listeners.forEach { it.onFavoriteClick(activity) }
        return true
    }

    private fun notifyRemoveClick(activity: Activity4): Boolean {
        listeners.forEach { it.onRemoveClick(activity) }
        return true
    }

    private fun createPopupMenu(@MenuRes menu: Int, context: Context, view: View): PopupMenu {
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(menu)
        return popupMenu
    }

    override fun bind(activity: Activity4) {
        cachedActivity = activity
        nameView.text = activity.name
        subtitleView.text = activity.subtitle
    }
}
