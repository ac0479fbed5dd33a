/*
 * Inflates a barcode list row without attaching it to the parent, shows the barcode text, and
 * fills the image asynchronously from BarcodeDrawableProducer. The last bound barcode is kept so
 * that a row click can be forwarded to every registered listener.
 */
package app.food.barcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvitra.R
import app.food.FoodItem.Barcode
import app.ui.listener.ListenerSupport

internal class BarcodeViewMvcImpl(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val barcodeDrawableProducer: BarcodeDrawableProducer
) : ListenerSupport<BarcodeViewMvc.Listener>(), BarcodeViewMvc {

    /**
     * Set only by bindBarcode; a click before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedBarcode: Barcode

    private val rootView: View = layoutInflater.inflate(
        R.layout.barcode_list_item,
        parent,
        false
    )

    private val imageView = findViewById<ImageView>(R.id.image)
    private val titleView = findViewById<TextView>(R.id.title_text)

    init {
        rootView.setOnClickListener {
            notifyBarcodeClicked(cachedBarcode)
        }
    }

    override val view: View get() {
        return rootView
    }

    /**
     * The title is set before suspending on the drawable, so the text shows at once and the image
     * follows when produce() resumes; a null drawable clears the image.
     */
    override suspend fun bindBarcode(barcode: Barcode) {
        cachedBarcode = barcode
        titleView.text = barcode.barcode

        bindBarcodeDrawable(barcode)
    }

    private suspend fun bindBarcodeDrawable(barcode: Barcode) {
        val drawable = barcodeDrawableProducer.produce(barcode = barcode)
        imageView.setImageDrawable(drawable)
    }

    private fun notifyBarcodeClicked(barcode: Barcode) {
        listeners.forEach { listener ->
            listener.onBarcodeClick(barcode)
        }
    }
}
