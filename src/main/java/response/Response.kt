package response

/**
 * An answer to a request: either [CompletedResponse] or [PendingResponse].
 */
interface Response
