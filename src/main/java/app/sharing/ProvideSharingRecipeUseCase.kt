/*
 * Builds a shareable file Uri for a recipe and hands it to the share launcher. Both public methods
 * fetch the recipe's sharing data and pass it to provideResult, so every path yields either
 * Left(Unit) or Right(uri). The data is written to a JSON file on the IO dispatcher and turned
 * into a Uri, and then a share intent is launched. The launcher object is shared state: its
 * continuation field is set just before launch, and the call finishes only when that continuation
 * is resumed.
 */
package app.sharing

import android.net.Uri
import app.recipe.Recipe.RecipeId
import sharingdata.FetchSharingDataRecipeUseCase as FetchSharingDataUseCase
import app.sharing.model.SharingData
import app.time.DateTimes as DateTimeProvider
import app.time.format.TimestampFormatter as DateTimeFormats
import arrow.core.Either
import arrow.core.flatten
import arrow.core.left
import arrow.core.raise.either
import arrow.core.raise.fold
import arrow.core.right
import arrow.fx.coroutines.resourceScope
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Wires sharing-recipe fetch -> create -> share.
 */
class ProvideSharingRecipeUseCase(
    private val fetchSharingDataUseCase: FetchSharingDataUseCase,
    private val shareSharingDataUseCase: SharingIntentLauncher,
) {

    /**
     * Shares the sharing data returned by the fetch without an id; a Left from the fetch is passed
     * through unchanged.
     */
    suspend fun provideSharingRecipe(): Either<Unit, Uri> {
        val fetchResult = fetchSharingDataUseCase.fetchSharingData()
        return provideResult(fetchResult)
    }

    /**
     * Same flow as provideSharingRecipe, but the fetch is for the given recipe id.
     */
    suspend fun provideSharingRecipeById(recipeId: RecipeId): Either<Unit, Uri> {
        val fetchResult = fetchSharingDataUseCase.fetchSharingData(recipeId)
        return provideResult(fetchResult)
    }

    private suspend fun provideResult(fetchResult: Either<Unit, SharingData.Recipe>): Either<Unit, Uri> {
        // A failed fetch is returned as-is, so no file is created and the launcher is never
        // touched.
        return when (fetchResult) {
            is Either.Left -> fetchResult
            is Either.Right -> {
                val recipe = fetchResult.value
                either<Unit, Uri> {
                    // The file-creation helpers are reached through the launcher rather than being
                    // injected into this class.
                    val createSharingDataUseCase = shareSharingDataUseCase.createSharingDataUseCase
                    // Any failure or raised error while creating the file becomes Left(Unit).
                    val uri = fold<Unit, Either<Unit, Uri>, Either<Unit, Either<Unit, Uri>>>(
                        {
                            either<Unit, Uri> {
                                // Creating and writing the file run on Dispatchers.IO;
                                // resourceScope releases any resources installed during writing
                                // when the block ends, whether it succeeds or fails.
                                withContext(Dispatchers.IO) {
                                    resourceScope {
                                        val context = createSharingDataUseCase.context
                                        val prefix = createSharingDataUseCase.getString(2132017258).lowercase(Locale.ROOT)
                                        val stringProvider = createSharingDataUseCase.stringProvider
                                        // The label in the file name depends on the kind of shared data.
                                        val type: KClass<out SharingData> = SharingData.Recipe::class
                                        // Because type is fixed to SharingData.Recipe::class, the
                                        // Recipe branch is taken; the else throw would be caught
                                        // by fold and turned into Left(Unit).
                                        val typeName = when (type) {
                                            SharingData.FoodItem::class -> stringProvider.getString(2132017843)
                                            SharingData.MellaRen::class -> stringProvider.getString(2132017844)
                                            SharingData.SyncData::class -> stringProvider.getString(2132017845)
                                            SharingData.TrackedEntry::class -> stringProvider.getString(2132017846)
                                            SharingData.Recipe::class -> stringProvider.getString(2132017847)
                                            else -> throw IllegalArgumentException(
                                                "${SharingData.Recipe::class.simpleName} is not supported"
                                            )
                                        }
                                        // The name is prefix_typeName_timestamp.json; for example,
                                        // prefix "x", label "recipe" and timestamp "t" give
                                        // x_recipe_t.json.
                                        val file = createSharingDataUseCase.createFile(
                                            context,
                                            prefix + "_" + typeName + "_" +
                                                DateTimeFormats.format(DateTimeProvider.now()) + ".json",
                                        )
                                        // Writing gets both the resource scope and the inner
                                        // Raise, so it can register cleanup and can end the block
                                        // with Left(Unit) by raising instead of throwing.
                                        val writtenFile = createSharingDataUseCase.writeSharingData(
                                            this,
                                            this@either,
                                            file,
                                            recipe,
                                        )
                                        // The written file's Uri is the block's value, and the
                                        // inner either wraps it as Right(uri).
                                        createSharingDataUseCase.getFileUri(this@either, writtenFile)
                                    }
                                }
                            }
                        },
                        { Unit.left() },
                        { Unit.left() },
                        { it.right() },
                    ).flatten().bind()
                    // bind() has already exited with Left(Unit) if file creation failed, so an
                    // intent is only built for a real Uri.
                    val intent = shareSharingDataUseCase.createShareIntent(uri)
                    // Suspends until the launched share flow resumes the stored continuation.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        shareSharingDataUseCase.continuation = continuation
                        // The continuation is stored before launch, so it is already in place when
                        // launch runs.
                        shareSharingDataUseCase.launcher.launch(intent)
                    }
                    // The Uri is returned as Right only after the share flow has resumed the
                    // coroutine.
                    uri
                }
            }
        }
    }
}
