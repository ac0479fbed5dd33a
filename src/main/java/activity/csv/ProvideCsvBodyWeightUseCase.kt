/*
 * Builds body-weight CSV text, asks the user where to save it through a document launcher, then
 * writes the text to the chosen Uri and returns it. The coroutine suspends on a continuation
 * stored in shareCsvDataUseCase until the launcher's result resumes it, and only then does the IO
 * write run. Failures at any stage collapse to Left(Unit).
 */
package activity.csv

import android.net.Uri
import arrow.core.Either
import arrow.core.flatten
import arrow.core.left
import arrow.core.raise.either
import arrow.core.raise.fold
import arrow.core.right
import arrow.fx.coroutines.resourceScope
import app.time.format.TimestampFormatter.format as fileTimestamp
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.io.bytestring.encodeToByteString
import kotlinx.io.write
import values.BodyWeight2
import app.time.DateTimes.now

class ProvideCsvBodyWeightUseCase(
    private val createCsvBodyWeightUseCase: CreateCsvBodyWeightUseCase,
    private val shareCsvDataUseCase: ShareCsvDataUseCase,
) {
    suspend operator fun invoke(): Either<Unit, Uri> {
        // The empty toEither lambda makes Unit the Left value for a missing CSV result; map nests
        // an Either, which the final flatten removes.
        return createCsvBodyWeightUseCase().toEither { }.map { csvBodyWeight ->
            // Any non-fatal failure while sharing ends as Left(Unit)
            fold<Unit, Either<Unit, Uri>, Either<Unit, Either<Unit, Uri>>>(
                block = {
                    either<Unit, Uri> {
                        // Resumed by the document picker's result callback
                        val uri = suspendCancellableCoroutine<Either<Unit, Uri>> { continuation ->
                            shareCsvDataUseCase.uriContinuation = continuation
                            // Launching comes after uriContinuation is set, so the launcher's
                            // result can find a continuation to resume.
                            val launcher = shareCsvDataUseCase.documentLauncher
                            val prefix = shareCsvDataUseCase.getString(2132017258).lowercase(Locale.ROOT)
                            val resourceProvider = shareCsvDataUseCase.resourceProvider
                            val csvType: KClass<out BodyWeight2> = BodyWeight2.CsvBodyWeight::class
                            // With csvType fixed to CsvBodyWeight, only the second branch's string
                            // is used here.
                            val typeName = when (csvType) {
                                BodyWeight2.CsvMeasurements::class -> resourceProvider.getString(2132017190)
                                BodyWeight2.CsvBodyWeight::class -> resourceProvider.getString(2132017269)
                                BodyWeight2.CsvNutrition::class -> resourceProvider.getString(2132017613)
                                else -> throw IllegalArgumentException(
                                    "${BodyWeight2.CsvBodyWeight::class.simpleName} is not ${BodyWeight2::class.simpleName}"
                                )
                            }
                            // Root-locale lowercasing keeps the prefix independent of device
                            // locale. For example, prefix "p", type "T" and timestamp "S" give
                            // "p_T_S.csv".
                            launcher.launch("${prefix}_${typeName}_${fileTimestamp(now())}.csv")
                        }.bind()
                        withContext(Dispatchers.IO) {
                            // The resource scope releases the sink when the block ends, including
                            // when a bind fails.
                            resourceScope {
                                // A null stream from the resolver becomes Left(Unit), and bind
                                // short-circuits the rest of the block.
                                val outputStream = (shareCsvDataUseCase.contentResolver.openOutputStream(uri)?.right() ?: Unit.left()).bind()
                                val sink = shareCsvDataUseCase.sinkResource(outputStream).bind()
                                // encodeToByteString encodes the text as UTF-8 bytes.
                                sink.write(csvBodyWeight.value.encodeToByteString())
                                uri
                            }
                        }
                    }
                },
                catch = { Unit.left() },
                recover = { Unit.left() },
                transform = { it.right() },
            ).flatten()
        }.flatten()
    }
}
