package model

/**
 * An affiliate product the app advertises: its title, a picture with its attribution, the store
 * that sells it and, when known, its nutritional values per 100 g.
 */
interface Product {
    val title: String
    val image: Image
    val store: Store

    /** Null when the catalog carries no nutritional values for the product. */
    val nutritionalValues: NutritionalValues?

    interface Store {
        val name: String
        val url: String
    }

    /** The product picture and who made it, for the image attribution. */
    interface Image {
        val url: String
        val creatorUrl: String
        val creatorName: String
        val libraryName: String
    }

    /** Per 100 g of the product. */
    interface NutritionalValues {
        val calories: Float
        val protein: Float
        val carbohydrates: Float
        val fats: Float
    }
}
