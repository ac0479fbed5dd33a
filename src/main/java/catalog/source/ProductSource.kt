package catalog.source

import androidx.annotation.RawRes
import com.talvitra.R

/**
 * The affiliate product catalogs shipped with the app, each a JSON array of
 * [product.ProductSchema] objects in a raw resource.
 */
sealed interface ProductSource {
    @get:RawRes
    val resource: Int

    data object First : ProductSource {
        override val resource: Int get() = R.raw.affiliate_products_first
    }

    data object Second : ProductSource {
        override val resource: Int get() = R.raw.affiliate_products_second
    }

    data object Third : ProductSource {
        override val resource: Int get() = R.raw.affiliate_products_third
    }
}
