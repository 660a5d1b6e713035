/*
 * Shows a fixed list of FilePickerItem entries, one row per item, inflated from file_picker_item.
 * Each bind copies the item's icon and title onto the row. A disabled item is drawn at half
 * opacity, and tapping it does nothing.
 */
package picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the entries of the Open tab; a tap on an enabled entry runs its action.
 */
class FilePickerAdapter(val items: List<FilePickerItem>) :
    RecyclerView.Adapter<FilePickerAdapter.ItemViewHolder>() {

    /**
     * Views are looked up once per holder; the !! throws if the layout lacks either id.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.picker_item_icon)!!
        val title: TextView = view.findViewById(R.id.picker_item_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.file_picker_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.title.text = item.title
        holder.itemView.isEnabled = item.isEnabled
        holder.itemView.alpha = if (item.isEnabled) 1f else 0.5f
        // The listener is set again on every bind, so a recycled row runs its current item's
        // action. isEnabled is read at tap time, and a null action makes the tap do nothing.
        holder.itemView.setOnClickListener { if (item.isEnabled) item.action?.invoke() }
    }
}
