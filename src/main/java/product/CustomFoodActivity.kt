package product

/**
 * An activity the user created. Its row offers removal instead of marking it a favorite.
 */
interface CustomFoodActivity : Activity4
