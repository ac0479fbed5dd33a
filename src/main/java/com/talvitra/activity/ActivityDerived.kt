package com.talvitra.activity

import app.activity.Activity

/**
 * An activity with what it comes to at the user's body weight: [mass] is its calories per minute,
 * [detail] its calories per kilogram and minute written out.
 */
interface ActivityDerived : Activity {
    val mass: ActivityData.Mass
    val detail: String
}
