package app.datastore.okio

import androidx.datastore.core.ReadScope
import androidx.datastore.core.okio.OkioSerializer
import okio.FileNotFoundException
import okio.FileSystem
import okio.Path
import okio.buffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reads instances of T from disk using Okio; [OkioWriteScope] adds the writes. A file that does
 * not exist yet reads as the serializer's default value. Once closed, reads and writes throw.
 */
abstract class AbstractOkioStorage<T>(
    protected val fileSystem: FileSystem,
    protected val path: Path,
    protected val serializer: OkioSerializer<T>,
) : ReadScope<T> {

    private val closed = AtomicBoolean(false)

    override suspend fun readData(): T {
        checkNotClosed()
        return try {
            fileSystem.openReadOnly(path).use { handle ->
                handle.source().buffer().use { source -> serializer.readFrom(source) }
            }
        } catch (e: FileNotFoundException) {
            // Only a file that is really absent means "nothing stored yet".
            if (fileSystem.exists(path)) throw e
            serializer.defaultValue
        }
    }

    override fun close() {
        closed.set(true)
    }

    protected fun checkNotClosed() {
        check(!closed.get()) { "This scope has already been closed." }
    }
}
