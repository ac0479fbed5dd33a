package app.food.thumbnail

import android.widget.ImageView

/**
 * Shows a product's picture in one ImageView, which is attached once and then rebound for each
 * product the view shows.
 */
interface ProductThumbnailBinder {

    /** Sets the view the pictures go into; call once, before [bind]. */
    fun attach(imageView: ImageView)

    /**
     * Shows the picture at [url]. The placeholder shows while it loads, when [url] is blank and
     * when the picture cannot be loaded.
     */
    fun bind(url: String)
}
