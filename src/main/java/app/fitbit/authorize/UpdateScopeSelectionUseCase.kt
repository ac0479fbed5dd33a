/*
 * Persists scope choices and returns the stored result as a ScopeBundle. Each of the four entry
 * points converts its input to the persisted form through a scope.mapping extension and hands it
 * to FitbitScopeSelectionSetting. On success it maps the returned FitbitScopeSelection back to a
 * ScopeBundle; a Failure passes through. invoke replaces the whole selection, while the other
 * three methods each change a single scope. The class is itself a suspend function type, so it can
 * be passed wherever a (ScopeBundle) -> LocalizedText<ScopeBundle> is expected.
 */
package app.fitbit.authorize

import app.settings.FitbitScopeSelectionSetting
import com.talvitra.FitbitScopeSelection
import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess
import scope.mapping.toActivityScope
import scope.mapping.toFitbitScopeSelection
import scope.mapping.toProfileScope
import scope.mapping.toScopeBundle
import scope.mapping.toWeightScope
import scope.selection.ScopeBundle
import scope.selection.SelectionState

class UpdateScopeSelectionUseCase(
    private val fitbitScopeSelectionSetting: FitbitScopeSelectionSetting
) : suspend (ScopeBundle) -> LocalizedText<ScopeBundle> {

    // update all scopes based on scopeSelection
    override suspend fun invoke(scopeSelection: ScopeBundle): LocalizedText<ScopeBundle> {
        // convert to persisted scope
        val newScopeSelection: FitbitScopeSelection = scopeSelection.toFitbitScopeSelection()

        when (val result = fitbitScopeSelectionSetting.update(update = newScopeSelection)) {
            is ResultSuccess<FitbitScopeSelection> -> {
                // The result is built from the value the setting returned, not from the argument,
                // so the caller gets back the selection as the setting reports it.
                return ResultSuccess(value = result.value.toScopeBundle())
            }

            is Failure -> {
                // The Failure is returned as is, with no mapping or wrapping.
                return result
            }
        }
    }

    // update the stored activity scope
    suspend fun updateForActivityScope(activityScope: SelectionState): LocalizedText<ScopeBundle> {
        // convert to persisted scope
        val activitySelection = activityScope.toActivityScope()

        // Only the activity scope is sent, but the setting returns the whole FitbitScopeSelection,
        // so the caller still receives a complete ScopeBundle.
        when (val result = fitbitScopeSelectionSetting.updateActivityScope(activitySelection)) {
            is ResultSuccess<FitbitScopeSelection> -> {
                return ResultSuccess(value = result.value.toScopeBundle())
            }

            is Failure -> {
                return result
            }
        }
    }

    // update the stored weight scope
    suspend fun updateForWeightScope(weightScope: SelectionState): LocalizedText<ScopeBundle> {
        // convert to persisted scope
        val weightSelection = weightScope.toWeightScope()

        when (val result = fitbitScopeSelectionSetting.updateWeightScope(weightSelection)) {
            is ResultSuccess<FitbitScopeSelection> -> {
                return ResultSuccess(value = result.value.toScopeBundle())
            }

            is Failure -> {
                return result
            }
        }
    }

    // update the stored profile scope
    suspend fun updateForProfileScope(profileScope: SelectionState): LocalizedText<ScopeBundle> {
        // convert to persisted scope
        val profileSelection = profileScope.toProfileScope()

        when (val result = fitbitScopeSelectionSetting.updateProfileScope(profileSelection)) {
            is ResultSuccess<FitbitScopeSelection> -> {
                return ResultSuccess(value = result.value.toScopeBundle())
            }

            is Failure -> {
                return result
            }
        }
    }

}
