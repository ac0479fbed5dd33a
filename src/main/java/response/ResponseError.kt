package response

/**
 * A failed answer to a request: either [CompletedResponseError] or [PendingResponseError].
 */
interface ResponseError
