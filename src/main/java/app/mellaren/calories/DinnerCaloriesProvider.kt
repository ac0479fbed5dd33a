/*
 * Marks a calories stream that belongs to dinner.
 */
package app.mellaren.calories

interface DinnerCaloriesProvider : CaloriesStreamProvider
