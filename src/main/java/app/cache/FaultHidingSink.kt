/*
 * Wraps a sink so I/O failures are reported through onException instead of thrown; after the first
 * failure in write, close or flush, later writes drop their bytes.
 */
package app.cache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

public class FaultHidingSink(
  delegate: Sink,
  private val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {
  private var hasErrorOccurred = false

  override fun write(source: Buffer, byteCount: Long) {
    if (hasErrorOccurred) {
      // Skipping still consumes the bytes from source, as a sink is expected to.
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      hasErrorOccurred = true
      onException(e)
    }
  }

  override fun close() {
    try {
      super.close()
    } catch (e: IOException) {
      hasErrorOccurred = true
      onException(e)
    }
  }

  override fun flush() {
    try {
      super.flush()
    } catch (e: IOException) {
      hasErrorOccurred = true
      onException(e)
    }
  }
}
