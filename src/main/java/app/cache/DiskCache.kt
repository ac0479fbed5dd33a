/*
 * Adapts a DiskLruCache to the Cache interface: keys are hashed into file names and each entry
 * holds two files, metadata at index 0 and data at index 1.
 */
package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path
import okio.ByteString.Companion.encodeUtf8

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : Cache {

    private val lruCache = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        appVersion = VERSION,
        valueCount = ENTRY_COUNT,
        maxSize = maxSize,
        taskRunner = cleanupDispatcher
    )

    /**
     * get opens an editor for the hashed key and edit returns a readable snapshot; a null from the
     * underlying cache is passed through as null.
     */
    override fun get(key: String): Cache.CacheEditor? = lruCache.edit(key.hashKey())?.let(::DiskEditor)

    override fun edit(key: String): Cache.CacheSnapshot? = lruCache.get(key.hashKey())?.let(::DiskSnapshot)

    /**
     * SHA-256 hex of the UTF-8 bytes gives every key a fixed 64-character name made only of hex
     * digits.
     */
    private fun String.hashKey(): String = encodeUtf8().sha256().hex()

    private class DiskEditor(
        private val editor: DiskLruCache.Editor,
    ) : Cache.CacheEditor {
        override val metadata: Path
            get() = editor.file(0)
        override val data: Path
            get() = editor.file(1)

        override fun abort() = editor.abort()
        override fun newSnapshot(): DiskSnapshot? = editor.newSnapshot()?.let(::DiskSnapshot)
    }

    private class DiskSnapshot(
        private val snapshot: DiskLruCache.Snapshot,
    ) : Cache.CacheSnapshot, AutoCloseable {
        override val metadata: Path
            get() = snapshot.file(0)
        override val data: Path
            get() = snapshot.file(1)

        override fun openEditor(): DiskEditor? = snapshot.edit()?.let(::DiskEditor)
        override fun close() = snapshot.close()
    }

    companion object {
        private const val VERSION = 1
        /**
         * Matches the two file indexes used by both adapters.
         */
        private const val ENTRY_COUNT = 2
    }
}
