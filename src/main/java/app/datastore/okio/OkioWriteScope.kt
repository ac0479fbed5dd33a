/*
 * Acts as a DataStore write scope that serializes one value into the file at path using Okio. A
 * write opens the file for reading and writing and streams the value through a buffered sink. Both
 * the sink and the handle are closed afterwards by use.
 */
package app.datastore.okio

import androidx.datastore.core.WriteScope as DataStoreWriter
import androidx.datastore.core.okio.OkioSerializer as Serializer
import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * Writes instances of T to disk using Okio.
 */
class OkioWriteScope<T>(
    fileSystem: FileSystem,
    path: Path,
    serializer: Serializer<T>,
) : AbstractOkioStorage<T>(fileSystem, path, serializer), DataStoreWriter<T> {

    override suspend fun writeData(value: T) {
        // Throws before the file is opened if this scope has already been closed.
        checkNotClosed()

        val fileHandle = fileSystem.openReadWrite(path)
        fileHandle.use { handle ->
            handle.sink().buffer().use { sink ->
                serializer.writeTo(value, sink)
                handle.flush()
            }
        }
    }
}
