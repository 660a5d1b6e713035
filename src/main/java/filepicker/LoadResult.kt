package filepicker

import app.filepicker.PickedFile
import java.io.IOException

/**
 * One listing run of a UriResourceListFragment: load() runs off the main thread and keeps the
 * failure in error for the main thread to show.
 */
abstract class LoadResult {
    var error: Throwable? = null
        private set

    @Throws(IOException::class)
    protected abstract fun loadItems(): List<PickedFile>

    fun load(): List<PickedFile> = try {
        loadItems()
    } catch (e: IOException) {
        error = e
        emptyList()
    }
}
