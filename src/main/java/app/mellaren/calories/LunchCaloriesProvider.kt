/*
 * Marks a calories stream that belongs to lunch.
 */
package app.mellaren.calories

interface LunchCaloriesProvider : CaloriesStreamProvider
