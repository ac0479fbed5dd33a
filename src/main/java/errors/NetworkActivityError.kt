package errors

/**
 * The activity has no name yet: the name step shows it under the name field.
 */
data object NetworkActivityError : ActivityError
