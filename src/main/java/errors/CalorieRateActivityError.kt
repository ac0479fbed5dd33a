package errors

/**
 * The calories per kilogram and minute can't be worked out (a body weight of 0) or come to
 * nothing.
 */
data object CalorieRateActivityError : ActivityError
