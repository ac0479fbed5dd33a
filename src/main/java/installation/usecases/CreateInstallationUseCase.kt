/*
 * Returns the stored installation, or saves a new one stamped with the current time when no usable
 * one exists. The stored record first goes through resolveInstallation, which turns a missing
 * timestamp into None. recover then runs updateInstallation, whose bind() passes on None if saving
 * gives nothing. The record that comes out either way is parsed into an Installation from its
 * epoch seconds.
 */
package installation.usecases

import app.activities.InstallationData
import app.settings.InstallationSetting
import arrow.core.None
import arrow.core.Option
import arrow.core.raise.SingletonRaise
import arrow.core.raise.ensureNotNull
import arrow.core.raise.option
import arrow.core.recover
import kotlinx.datetime.Instant as Clock
import model.Installation
import time.TimeUtils

class CreateInstallationUseCase(
    private val installationSetting: InstallationSetting,
) : suspend () -> Option<*> {
    // A stored installation without a timestamp is replaced by a newly saved one.
    override suspend fun invoke(): Option<Installation> =
        installationSetting.getInstallation()
            .flatMap { it.resolveInstallation() }
            .recover { updateInstallation() }
            .flatMap { it.parseInstallation() }

    /**
     * Keeps only whole seconds: an instant 1000.75 s after the epoch becomes Timestamp(1000).
     */
    private fun Clock.buildBody(): InstallationData.Timestamp {
        val seconds = epochSeconds
        return InstallationData.Timestamp(seconds)
    }

    private fun Clock.buildRequest(): InstallationData = InstallationData(buildBody())

    private suspend fun SingletonRaise<None>.updateInstallation(): InstallationData {
        val now = TimeUtils.clock()
        return installationSetting.saveInstallation(now.buildRequest()).bind()
    }

    private fun InstallationData.parseInstallation(): Option<Installation> =
        option {
            // Raises None on a null timestamp, which also lets the call below read it as non-null.
            ensureNotNull(timestamp) { None }
            Installation.Parser.parse(
                TimeUtils.toInstant(TimeUtils.fromEpochSeconds(timestamp.epochSeconds)),
            )
        }

    private fun InstallationData.resolveInstallation(): Option<InstallationData> =
        option {
            ensureNotNull(timestamp) { None }
            this@resolveInstallation
        }
}
