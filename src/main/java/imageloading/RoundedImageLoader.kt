/*
 * Loads a URL into one target view through Coil's shared image loader, adding a crossfade, an
 * error drawable and a rounded-corners transformation. setTargetView must be called before load,
 * because load reads the view that setTargetView stores.
 */
package imageloading

import android.content.Context
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.talvitra.R

/**
 * Implementation of [ImageLoader] that loads images to an image view with rounded corners.
 */
class RoundedImageLoader(context: Context) :
    ImageLoader {
    private lateinit var imageView: ImageView
    /**
     * Read once at construction as a pixel value, so later resource changes are not picked up.
     */
    private val cornerRadius = context.resources.getDimension(R.dimen.user_image_radius)
    private val transformation = RoundedCornersTransformation(cornerRadius)

    override fun setTargetView(view: ImageView) {
        imageView = view
    }

    override fun load(url: String) {
        // Enqueues the request asynchronously, using the target view's context both for the loader
        // and for the builder.
        imageView.context.imageLoader.enqueue(
            ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .apply {
                    crossfade(true)
                    error(R.drawable.user_image_placeholder_illustration)
                    transformations(transformation)
                }
                .build(),
        )
    }
}
