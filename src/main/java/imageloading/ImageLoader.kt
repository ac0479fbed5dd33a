package imageloading

import android.widget.ImageView

/** Contract of a class loading images into an [ImageView]. */
interface ImageLoader {

    /**
     * Sets the view on which to show the loaded image.
     */
    fun setTargetView(view: ImageView)

    /**
     * Loads an image from [url] into the [ImageView] set via [setTargetView].
     */
    fun load(url: String)
}
