/*
 * Lets this package refer to the shared BaseActivity by its short name.
 */
package screens.common.controllers

typealias BaseActivity = com.talvitra.screens.common.controllers.BaseActivity
