/*
 * Sealed sub-type of Response; its direct implementations must share this module and package.
 */
package response

sealed interface CompletedResponse : Response
