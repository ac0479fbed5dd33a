/*
 * Maps a product JSON record, through Gson key names, onto the Product model interfaces. Each
 * nested class holds the raw fields and exposes them through read-only overrides of the matching
 * Product sub-interface, so callers work with the model view only. Because every constructor
 * parameter has a default, Kotlin generates a no-argument constructor, and a key missing from the
 * JSON keeps its default.
 */
package product

import com.google.gson.annotations.SerializedName
import model.Product

data class ProductSchema(
    @SerializedName("product_title") val titleSchema: String = "",
    @SerializedName("product_title_translations") val titleTranslationsSchema: TitleTranslationsSchema = TitleTranslationsSchema(),
    @SerializedName("product_store") val storeSchema: StoreSchema = StoreSchema(),
    @SerializedName("product_image") val imageSchema: ImageSchema = ImageSchema(),
    @SerializedName("product_nutritional_values") val nutritionalValuesSchema: NutritionalValuesSchema? = null,
) : Product {
    /**
     * Implements no Product interface; its German and English titles reach callers only through
     * ProductSchemaAdapter.
     */
    data class TitleTranslationsSchema(
        @SerializedName("deu") val germanSchema: String = "",
        @SerializedName("eng") val englishSchema: String  = "",
    )

    data class StoreSchema(
        @SerializedName("store_name") val nameSchema: String = "",
        @SerializedName("store_url") val urlSchema: String = "",
    ) : Product.Store {
        override val name: String get() = nameSchema
        override val url: String get() = urlSchema
    }

    data class ImageSchema(
        @SerializedName("image_url") val urlSchema: String = "",
        @SerializedName("image_creator_url") val creatorUrlSchema: String = "",
        @SerializedName("image_creator_name") val creatorNameSchema: String = "",
        @SerializedName("image_library_name") val libraryNameSchema: String = ""
    ) : Product.Image {
        override val url: String get() = urlSchema
        override val creatorUrl: String get() = creatorUrlSchema
        override val creatorName: String get() = creatorNameSchema
        override val libraryName: String get() = libraryNameSchema
    }

    /**
     * Each value is per 100 g, following the key names; a single missing key reads as 0f while the
     * others keep their parsed values.
     */
    data class NutritionalValuesSchema(
        @SerializedName("product_calories_100g") val caloriesSchema: Float = 0f,
        @SerializedName("product_protein_100g") val proteinSchema: Float = 0f,
        @SerializedName("product_carbohydrates_100g") val carbohydratesSchema: Float = 0f,
        @SerializedName("product_fats_100g") val fatsSchema: Float = 0f,
    ):Product.NutritionalValues {
        override val carbohydrates: Float get() = carbohydratesSchema
        override val protein: Float get() = proteinSchema
        override val fats: Float get() = fatsSchema
        override val calories: Float get() = caloriesSchema
    }

    override val image: Product.Image get() = imageSchema
    override val nutritionalValues: Product.NutritionalValues? get() = nutritionalValuesSchema
    /**
     * Returns the untranslated product_title; ProductSchemaAdapter replaces this with a
     * translation.
     */
    override val title: String get() = titleSchema
    override val store: Product.Store get() = storeSchema
}
