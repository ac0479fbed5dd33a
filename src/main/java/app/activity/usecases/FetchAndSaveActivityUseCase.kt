/*
 * Fetches an activity and hands it to the create step; a failed fetch passes through unchanged,
 * and create is then never called.
 */
package app.activity.usecases

import app.activity.create.CreateActivityUseCase
import app.activity.fetch.FetchActivityUseCase

class FetchAndSaveActivityUseCase(
    private val fetchActivityUseCase: FetchActivityUseCase,
    private val createActivityUseCase: CreateActivityUseCase
) : suspend () -> Result<*> {
    override suspend operator fun invoke(): Result<*> {
       return fetchAndSaveActivity()
    }

    private suspend fun fetchAndSaveActivity(): Result<*> {
       return fetchActivityUseCase()
           .map { createActivityUseCase.create(it) }
    }
}
