package errors

/**
 * Why an activity being created can't be stored as it stands.
 */
interface ActivityError
