package errors

/**
 * The server refused the request's credentials.
 */
open class UnauthenticatedException(message: String?, cause: Throwable? = null) :
    IllegalStateException(message, cause)
