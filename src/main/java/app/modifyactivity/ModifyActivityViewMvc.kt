/*
 * Marks the modify activity view as listenable by any listener type.
 */
package app.modifyactivity

import app.ui.listener.Listenable

interface ModifyActivityViewMvc : Listenable<Any>
