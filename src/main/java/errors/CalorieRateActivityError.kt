package errors

/**
 * The calories per kilogram and minute can't be worked out (a body weight of 0).
 */
data object CalorieRateActivityError : ActivityError
