/*
 * Marks a calories stream that belongs to breakfast.
 */
package app.mellaren.calories

interface BreakfastCaloriesProvider : CaloriesStreamProvider
