/*
 * Two-state marker with singleton values Unrequired and Required. An exhaustive when needs both.
 */
package ads2

sealed interface RequirementState {
    data object Unrequired : RequirementState
    data object Required : RequirementState
}
