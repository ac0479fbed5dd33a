/*
 * Reads the stored installation without creating one, giving None when nothing is stored or the
 * record lacks a timestamp.
 */
package installation.usecases

import app.activities.InstallationData
import app.settings.InstallationSetting
import arrow.core.None
import arrow.core.Option
import arrow.core.raise.ensureNotNull
import arrow.core.raise.option
import model.Installation
import time.TimeUtils

class FetchInstallationUseCase(
    private val installationSetting: InstallationSetting,
) : suspend () -> Option<Installation> {
    override suspend fun invoke(): Option<Installation> =
        installationSetting.getInstallation()
            .flatMap { it.parseInstallation() }

    private fun InstallationData.parseInstallation(): Option<Installation> =
        option {
            // Raising None here ends the option block before parsing; otherwise the epoch seconds
            // become an instant for the parser.
            ensureNotNull(timestamp) { None }
            Installation.Parser.parse(
                TimeUtils.toInstant(TimeUtils.fromEpochSeconds(timestamp.epochSeconds)),
            )
        }
}
