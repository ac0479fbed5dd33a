package errors

/**
 * Why Google Play Billing could not answer a query.
 */
sealed interface BillingError {
    /** The billing client could not connect, or the query failed after its retries. */
    data object FetchFailed : BillingError
}
