package errors

/**
 * The server failed to answer the request.
 */
open class ServerErrorException(message: String?, cause: Throwable? = null) :
    IllegalStateException(message, cause)
