package app.food.thumbnail

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.talvitra.R
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ProductThumbnailBinderImpl(
    private val context: Context,
) : ProductThumbnailBinder {

    private lateinit var imageView: ImageView

    /** The url last bound; a download that finishes after a rebind to another url is dropped. */
    private var boundUrl: String? = null

    override fun attach(imageView: ImageView) {
        this.imageView = imageView
    }

    override fun bind(url: String) {
        boundUrl = url
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.product_thumbnail_placeholder))
        if (url.isBlank()) {
            return
        }
        downloads.execute {
            // A failed download or an undecodable picture leaves the placeholder in place.
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            imageView.post {
                if (bitmap != null && boundUrl == url) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    private companion object {
        /** Two download threads for all thumbnails; daemon threads, so they never keep the app alive. */
        val downloads: Executor = Executors.newFixedThreadPool(2) { runnable ->
            Thread(runnable, "product-thumbnails").apply { isDaemon = true }
        }
    }
}
