package product

/**
 * A favourite activity. Its row offers removal from the favourites instead of marking it one.
 */
interface CustomFoodActivity : Activity4
