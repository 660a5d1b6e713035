/*
 * Shows file entries in a RecyclerView with folders first, each group ordered by the chosen
 * sortOrder, and narrows the list by a name filter. It keeps two lists: items holds every entry
 * given through the constructor or setItems, and visibleItems holds what is bound. Filtering
 * rebuilds visibleItems from items. sortItems reorders visibleItems and redraws the list. Each
 * row's tag holds its bound FileEntry, and clicks pass that entry to the listener unless it is a
 * loaded folder while the listener can navigate up.
 */
package app.filepicker

import android.annotation.SuppressLint
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import openoffice.android.BaseApplication
import com.cyletix.lib.fpicker.SortableListFragment
import databinding.ListitemSortabelBinding
import com.cyletix.R
import mime.MimeTypes.getIconResForMimeType

class SortableFileAdapter(
    values: List<FileEntry>,
    private val listener: SortableListFragment.SortableListFragmentListener?
) : RecyclerView.Adapter<SortableFileAdapter.SortableViewHolder>(), Filterable {

    /**
     * Folders ignore the size and date orders and stay sorted by name ascending; only TITLE_DESC
     * reverses them.
     */
    enum class SortOrder {
        TITLE_ASC, TITLE_DESC, SIZE_ASC, SIZE_DESC, DATE_ASC, DATE_DESC
    }

    var longClickListener: View.OnLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SortableViewHolder {
        val binding = ListitemSortabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SortableViewHolder(binding)
    }

    /**
     * Counts visibleItems, so filtering and sorting change which entries RecyclerView asks to
     * bind.
     */
    override fun getItemCount() = visibleItems.size

    private val itemClickListener: View.OnClickListener = View.OnClickListener {
        onItemClick(it)
    }

    private var items: List<FileEntry>
    private var visibleItems: List<FileEntry>
    /**
     * Assigning re-sorts and redraws at once. The initial value is written straight to the backing
     * field, so the constructor list keeps its given order until a sort order, setItems or a
     * filter is applied.
     */
    var sortOrder = SortOrder.TITLE_ASC
        set(value) {
            field = value
            sortItems()
        }

    init {
        items = values
        visibleItems = values
    }

    /**
     * Uses strict greater-than and integer division: 1536 becomes "1 KB", 1024 stays "1024 Byte",
     * and 3145728 becomes "3 MB"; a null size shows "? KB".
     */
    private fun formatSize(size: Long?): String {
        return size?.let{
            when {
                it > 1024 * 1024 -> "${it / 1024 / 1024} MB"
                it > 1024 -> "${it / 1024} KB"
                else -> "${it} Byte"
            }
        } ?: "? KB"
    }

    private fun onItemClick(item: View) {
        val data = item.tag as FileEntry
        // a root folder entry only reacts while the listener reports canNavigateUp() == false
        if(!data.isDirectory || !data.isLoaded || listener?.canNavigateUp() == false) {
            listener?.onFileClick(data)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortItems() {
        val folders = ArrayList<FileEntry>()
        val files = ArrayList<FileEntry>()
        var fileEntryForSorting: FileEntry
        // Works on visibleItems rather than items, so re-sorting keeps the current filter result.
        visibleItems.forEach {
            fileEntryForSorting = it
            if (fileEntryForSorting.isDirectory) {
                folders.add(fileEntryForSorting)
            } else {
                files.add(fileEntryForSorting)
            }
        }
        when (sortOrder) {
            SortOrder.TITLE_ASC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                files.sortWith( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
            }
            SortOrder.TITLE_DESC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                folders.reverse()
                files.sortWith( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                files.reverse()
            }
            SortOrder.SIZE_ASC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                // sortWith is stable, so files of equal size keep their previous relative order;
                // the same holds for equal dates below.
                if (files.size > 1) {
                    files.sortWith { a, b -> compareValues(a.size, b.size) }
                }
            }
            SortOrder.SIZE_DESC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                if (files.size > 1) {
                    files.sortWith { a, b -> compareValues(b.size, a.size) }
                }
            }
            SortOrder.DATE_ASC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                if (files.size > 1) {
                    files.sortWith { a, b -> compareValues(a.lastModified, b.lastModified) }
                }
            }
            SortOrder.DATE_DESC -> {
                folders.sortWith ( compareBy(String.CASE_INSENSITIVE_ORDER) { it.name } )
                if (files.size > 1) {
                    files.sortWith { a, b -> compareValues(b.lastModified, a.lastModified) }
                }
            }
        }
        // folders are always listed before files
        val folderFiles = ArrayList<FileEntry>()
        folders.forEach {
            folderFiles.add(it)
        }
        files.forEach {
            folderFiles.add(it)
        }
        // A new list replaces visibleItems, so the list passed to setItems or the constructor is
        // not reordered in place.
        visibleItems = folderFiles
        notifyDataSetChanged()
    }

    /**
     * Both lists take the new entries, which drops any active filter; the entries are then sorted
     * by the current order.
     */
    fun setItems(files: List<FileEntry>) {
        items = files
        visibleItems = files
        sortItems()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SortableViewHolder, i: Int) {
        val fileEntry = visibleItems[i]
        holder.nameView.text = fileEntry.name
        holder.iconView.setImageResource(if (fileEntry.isDirectory) R.drawable.ic_folder else getIconResForMimeType(
            fileEntry.contentType))

        // Reset on every bind because holders are recycled; without this, a row that last showed a
        // disabled folder would stay dimmed for the next entry.
        holder.binding.root.isEnabled = true
        holder.binding.root.alpha = 1f
        if (fileEntry.isDirectory) {
            holder.detailsView.visibility = View.GONE
            if (fileEntry.isLoaded) {
                // Matches onItemClick: a loaded folder is shown disabled at half opacity while the
                // listener can navigate up.
                if (listener?.canNavigateUp() == true) {
                    holder.binding.root.isEnabled = false
                    holder.binding.root.alpha = 0.5f
                }
            }
        } else {
            // Entries modified today show only the time and older ones only the date, each in the
            // device format taken from the application context, so the details line reads like
            // "date - 2 KB".
            val dateFormat =  if(DateUtils.isToday(fileEntry.lastModified.time)) DateFormat.getTimeFormat(
                BaseApplication.instance
            ) else DateFormat.getDateFormat(
                BaseApplication.instance
            )
            val dateString = dateFormat.format(fileEntry.lastModified)
            holder.detailsView.text = "$dateString - ${formatSize(fileEntry.size)}"
            holder.detailsView.visibility = View.VISIBLE
        }

        with(holder.binding.root) {
            tag = fileEntry
            setOnClickListener(itemClickListener)
            setOnLongClickListener(longClickListener)
        }
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row root for enabled state, alpha, tag
     * and listeners.
     */
    inner class SortableViewHolder(val binding: ListitemSortabelBinding) : RecyclerView.ViewHolder(binding.root) {
        var nameView: TextView = binding.fileName
        var iconView: ImageView = binding.fileIcon
        var detailsView: TextView = binding.fileDescription
    }

    override fun getFilter(): Filter {
        return object : Filter()
        {
            /**
             * Returns empty results; the matching happens in publishResults instead.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                val visibleFileArrayList = ArrayList<FileEntry>()
                // Matches against the full items list, not the current view, by case-insensitive
                // substring, so an empty constraint keeps every entry; the result is then sorted
                // with the current order.
                for (file in items) {
                    if (file.name.lowercase().contains(constraint.toString().lowercase())) {
                        visibleFileArrayList.add(file)
                    }
                }
                visibleItems = visibleFileArrayList
                sortItems()
            }
        }
    }

}
