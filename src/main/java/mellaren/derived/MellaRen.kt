package mellaren.derived

import app.food.FoodItem
import app.food.FoodItem.Amount
import app.meal.entry.MellaRenWithFood

interface MellaRen : mellaren.MellaRen, MellaRenWithFood {
    val slot: Macros

    interface MellaRenDisplayable : MellaRen {
        /**
         * Delegates MellaRen members to the wrapped entry and adds two labels; stockable is
         * narrowed to FoodItem by a cast that throws otherwise.
         */
        data class Dto(
            private val mellaRen: MellaRen,
            override val amountLabel: String,
            override val amountUnitLabel: Amount.AmountUnitLabel,
        ) : MellaRen.MellaRenDisplayable, MellaRen by mellaRen {
            override val stockable: FoodItem
                get() = mellaRen.stockable as FoodItem
        }

        val amountLabel: String
        val amountUnitLabel: Amount.AmountUnitLabel
    }
}
