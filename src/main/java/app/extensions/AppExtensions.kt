/*
 * Lets any FoodItemsViewMvc fetch the AppComponent returned by AppComponent.getInstance().
 */
package app.extensions

import app.extensions2.AppComponent

internal fun FoodItemsViewMvc.getAppInstance(): AppComponent = AppComponent.getInstance()
