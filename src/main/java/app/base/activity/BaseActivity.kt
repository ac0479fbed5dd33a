/*
 * Lets code here use the shared screens' BaseActivity under this package's name.
 */
package app.base.activity

typealias BaseActivity = com.talvitra.screens.common.controllers.BaseActivity
