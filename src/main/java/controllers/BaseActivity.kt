/*
 * Gives the common controllers' BaseActivity a name in this package.
 */
package controllers

typealias BaseActivity = com.talvitra.screens.common.controllers.BaseActivity
