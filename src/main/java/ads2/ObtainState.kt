/*
 * Two-state marker with singleton values Unobtained and Obtained. An exhaustive when needs both.
 */
package ads2

sealed interface ObtainState {
    data object Unobtained : ObtainState
    data object Obtained : ObtainState
}
