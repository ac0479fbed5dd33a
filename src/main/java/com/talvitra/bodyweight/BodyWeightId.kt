package com.talvitra.bodyweight

import kotlinx.datetime.LocalDate

/**
 * Names a body weight reading by the day it was taken: a day holds at most one reading, so the
 * day is its id when it is sent to Fitbit.
 */
@JvmInline
value class BodyWeightId(val id: LocalDate)
