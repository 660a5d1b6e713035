/*
 * Lists picked resources by title in a RecyclerView and reports a tapped row to the listener as a
 * PickedFile. items holds the full list and visibleItems the bound subset. setItems resets both
 * lists and redraws, while the filter rebuilds visibleItems from items by title. Entries keep the
 * order they were given in, with no sorting.
 */
package app.filepicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyletix.lib.fpicker.UriResourceListFragment
import com.cyletix.R

/**
 * Items are typed Any, but every element must be a PickedFile: binding and filtering cast each
 * one and fail on anything else.
 */
class UriResourceAdapter(
    values: List<Any>,
    private val listener: UriResourceListFragment.Listener?
) : RecyclerView.Adapter<UriResourceAdapter.UriResourceViewHolder>(), Filterable {

    var longClickListener: View.OnLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UriResourceViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.uri_resource_list_item, parent, false)
        return UriResourceViewHolder(view)
    }

    override fun getItemCount() = visibleItems.size

    private val itemClickListener: View.OnClickListener = View.OnClickListener {
        onItemClick(it)
    }

    private var items: List<Any>
    private var visibleItems: List<Any>

    init {
        items = values
        visibleItems = values
    }

    /**
     * The tag is set in onBindViewHolder, so a click reports the entry last bound to that row.
     */
    private fun onItemClick(item: View) {
        val data = item.tag as PickedFile
        listener?.onResourceSelected(data)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(files: List<Any>) {
        items = files
        visibleItems = files
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UriResourceViewHolder, i: Int) {
        val resource = visibleItems[i] as PickedFile
        holder.nameView.text = resource.title
        with(holder.mView) {
            // onItemClick casts this tag back to PickedFile.
            tag = resource
            setOnClickListener(itemClickListener)
        }
    }

    inner class UriResourceViewHolder(val mView: View) :
        RecyclerView.ViewHolder(mView) {
        var nameView: TextView
        private var iconView: ImageView

        init {
            // The !! makes holder creation throw if uri_resource_list_item lacks file_name or
            // file_icon.
            nameView = mView.findViewById<TextView>(R.id.file_name)!!
            iconView = mView.findViewById<ImageView>(R.id.file_icon)!!
        }

    }

    override fun getFilter(): Filter {
        return object : Filter()
        {
            /**
             * No work happens here; publishResults does the filtering on the main thread.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                val visibleFileArrayList = ArrayList<Any>()
                // Matches titles by case-insensitive substring over the full items list. An empty
                // constraint keeps every entry, and matches keep their order from items.
                for (file in items) {
                    val file = file as PickedFile
                    if (file.title.lowercase().contains(constraint.toString().lowercase())) {
                        visibleFileArrayList.add(file)
                    }
                }
                visibleItems = visibleFileArrayList
                notifyDataSetChanged()
            }
        }
    }
    
}
