package app.transition

import app.image.CrossfadeDrawable
import app.image.DataSource
import app.image.ErrorResult
import app.image.ImageResult
import app.image.SuccessResult

/**
 * A [Transition] that crossfades between two drawables.
 *
 * @param target The [Target] to set the result drawable on.
 * @param result The [SuccessResult] or [ErrorResult].
 * @param durationMillis The duration of the transition animation in milliseconds.
 */
class CrossfadeTransition(
  private val target: TransitionTarget,
  private val result: ImageResult,
  private val durationMillis: Int,
  private val preferExactIntrinsicSize: Boolean
) : Transition {

  init {
    // Checked again here because this class can be built directly, not only through Factory.
    require(durationMillis > 0) { "durationMillis must be > 0." }
  }

  override fun transition() {
    // fadeStart is false only for a successful result whose placeholder was cached.
    val drawable = CrossfadeDrawable(
      start = target.drawable,
      end = result.drawable,
      config = result.request.config,
      durationMillis = durationMillis,
      fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
      preferExactIntrinsicSize = preferExactIntrinsicSize
    )
    // A result that is neither SuccessResult nor ErrorResult is never delivered to the target.
    when (result) {
      is SuccessResult -> target.onSuccess(drawable)
      is ErrorResult -> target.onError(drawable)
    }
  }

  class Factory(
    private val durationMillis: Int = 100,
    private val preferExactIntrinsicSize: Boolean = false
  ) : Transition.Factory {

    init {
      require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun create(target: TransitionTarget, result: ImageResult): Transition {
      // Only animate successful results that weren't served from the memory cache.
      if (result !is SuccessResult ||
        result.dataSource == DataSource.MEMORY_CACHE
      ) {
        // Errors and memory-cache hits skip the animation and are set at once.
        return Transition.Factory.instant.create(target, result)
      }

      return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
    }

    /**
     * Two factories built with the same arguments compare equal.
     */
    override fun equals(other: Any?) = this === other || other is Factory &&
      durationMillis == other.durationMillis &&
      preferExactIntrinsicSize == other.preferExactIntrinsicSize

    /**
     * Example: 100 ms and false give 31 * 100 + 1237 = 4337.
     */
    override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
  }
}
