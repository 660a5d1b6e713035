/*
 * Shows the buttons of a toolbar group in a RecyclerView, along with any native edit fields, combo
 * boxes, list boxes or inflated layouts attached to those buttons. The group's items are filtered
 * once into filteredItems, which is the list every position refers to. getItemViewType picks a row
 * kind by looking up the item's toolboxWindow in several registries and returns the enum ordinal.
 * onCreateViewHolder and onBindViewHolder turn that ordinal back into the same enum entry. Taps
 * are passed to the group's listener (onItemSelected or onItemChanged), but only for enabled
 * items.
 */
package app.toolbar

import res.R

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import aoo.android.fragment.ToolbarFragment
import app.nativeview.ListBoxFactory
import app.nativeview.ListBoxFactory.Companion.ListBoxViewBase
import app.nativeview.MobileLayoutHost.InflatedLayout
import app.nativeview.MobileLayoutHost.LayoutHolder
import app.nativeview.NativeEditViews
import app.nativeview.NativeEditViews.Companion.BaseEditView
import app.nativeview.TextWindowFactories
import app.nativeview.TextWindowFactories.Factory.TextWindowBase
import binding.ButtonItemBinding
import binding.EditViewBinding
import binding.ItemWindowBinding
import binding.ListBoxBinding
import org.apache.openoffice.android.vcl.MobileView
import org.apache.openoffice.android.vcl.ToolBoxItem
import org.apache.openoffice.android.vcl.ToolBoxItemType

class ToolbarAdapter(private var toolbarItem: ToolbarFragment.ToolbarGroup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps only ToolBoxItems of button type that are visible, and wraps them in a group made by
     * withItems from a new ArrayList so that updateItem can change it. For example, the items
     * [visible button, separator, hidden button] give a single row.
     */
    private var filteredItems = toolbarItem.items.filterIsInstance<ToolBoxItem>().filter { it.type == ToolBoxItemType.TOOLBOXITEM_BUTTON && it.visible }.let {
        toolbarItem.withItems(ArrayList(it))
    }

    /**
     * One listener is shared by every button row, so it reads the item from the view's tag, which
     * onBindViewHolder sets each time it binds. Taps on disabled items are ignored.
     */
    private val clickListener = View.OnClickListener { v ->
        val item = v.tag as ToolBoxItem
        if (item.enable) toolbarItem.listener.onItemSelected(item)
    }

    /**
     * This handles plain clicks: it is attached to the arrow and routes them to onItemChanged.
     */
    private val longClickListener = View.OnClickListener { v ->
        val item = v.tag as ToolBoxItem
        if (item.enable) toolbarItem.listener.onItemChanged(item)
    }

    /**
     * Finds the row with indexOf, which matches by equals. Because filteredItems backs the
     * adapter, that index is also the adapter position. An item that is not in the filtered list,
     * such as a hidden button, is ignored and nothing is redrawn.
     */
    fun updateItem(toolBoxItem: ToolBoxItem){
        val pos = filteredItems.items.indexOf(toolBoxItem)
        if (pos != -1) {
            filteredItems.items[pos] = toolBoxItem
            notifyItemChanged(pos)
        }
    }

    /**
     * Swaps in a new group using the same filter as the initializer, so both filters must stay the
     * same. Because the whole list may have changed, notifyDataSetChanged redraws every row.
     */
    fun setToolbarItem(toolbarItem: ToolbarFragment.ToolbarGroup) {
        this.toolbarItem = toolbarItem
        this.filteredItems = toolbarItem.items.filterIsInstance<ToolBoxItem>().filter { it.type == ToolBoxItemType.TOOLBOXITEM_BUTTON && it.visible }.let {
            toolbarItem.withItems(ArrayList(it))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filteredItems.items.size

    /**
     * The lookups run in a fixed order and the first hit wins: inflated layout, native edit view,
     * text window (combo box), list box, and finally a plain toolbox button. So if the same
     * toolboxWindow is in two registries, the earlier one decides the row kind.
     */
    override fun getItemViewType(position: Int): Int {
        val item = filteredItems.items[position] as ToolBoxItem
        val layout = toolbarItem.listener.toolItems[item.toolboxWindow] as LayoutHolder?
        val viewType = if (layout != null) MobileView.ViewType.MOBILE_ITEM_WINDOW
        else {
            val editView = NativeEditViews.views[item.toolboxWindow] as BaseEditView?
            if (editView != null) MobileView.ViewType.MOBILE_EDIT_VIEW
            else {
                val comboBox = TextWindowFactories.factory.peerWindows[item.toolboxWindow] as TextWindowBase?
                if (comboBox != null) MobileView.ViewType.MOBILE_COMBOBOX_WINDOW
                else {
                    val listBoxView = ListBoxFactory.getListBoxViews()[item.toolboxWindow] as ListBoxViewBase?
                    if (listBoxView != null) MobileView.ViewType.MOBILE_LISTBOX_WINDOW
                    else MobileView.ViewType.MOBILE_TOOLBOX
                }
            }
        }

        // Returning the ordinal works only because onCreateViewHolder and onBindViewHolder map it
        // back through ViewType.entries.
        return viewType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = filteredItems.items[position] as ToolBoxItem
        // Uses the view type the holder was created with, so each cast below matches the holder
        // class that onCreateViewHolder made for that type.
        when (MobileView.ViewType.entries[holder.itemViewType]) {
            MobileView.ViewType.MOBILE_ITEM_WINDOW -> {
                val layoutHolder = toolbarItem.listener.toolItems[item.toolboxWindow] as LayoutHolder?
                if (layoutHolder != null) {
                    val itemWindowViewHolder = (holder as ItemWindowViewHolder)
                    itemWindowViewHolder.binding.label.text = item.text
                    (layoutHolder as? InflatedLayout)?.let { inflatedLayout ->
                        (inflatedLayout.view.parent as? ViewGroup)?.let { viewGroup ->
                            viewGroup.removeView(inflatedLayout.view)
                        }
                        // A recycled holder may still hold another item's layout, so the container
                        // is cleared before the new view is added.
                        itemWindowViewHolder.binding.container.removeAllViews()
                        itemWindowViewHolder.binding.container.addView(inflatedLayout.view)
                        itemWindowViewHolder.binding.root.requestLayout()
                    }
                }

            }
            MobileView.ViewType.MOBILE_EDIT_VIEW -> {
                val editView = NativeEditViews.views[item.toolboxWindow] as BaseEditView?
                if (editView != null) {
                    val editViewHolder = (holder as EditViewViewHolder)
                    editViewHolder.binding.label.text = item.text
                    // Gives the native edit view this row's EditText to work with.
                    editViewHolder.let { editView.attachEditText(it.binding.editText) }
                }
            }
            MobileView.ViewType.MOBILE_COMBOBOX_WINDOW -> {
                val comboBox = TextWindowFactories.factory.peerWindows[item.toolboxWindow] as TextWindowBase?
                if (comboBox != null) {
                    // Combo boxes use the same EditViewBinding layout as edit views, as set up in
                    // onCreateViewHolder.
                    val comboBoxViewHolder = (holder as EditViewViewHolder)
                    comboBoxViewHolder.binding.label.text = item.text
                    // Copies the combo box's current text into the field before the combo box is
                    // linked to it.
                    comboBoxViewHolder.binding.editText.text = SpannableStringBuilder(comboBox.text)
                    comboBox.setEditView(comboBoxViewHolder.binding.editText)
                    // The touch listener reads the item from the tag, so a recycled EditText
                    // always reports the item it is currently bound to.
                    comboBoxViewHolder.binding.editText.tag = item
                    // Releasing a touch on an enabled item goes to onItemChanged. Since the
                    // listener returns true, the EditText's own touch handling never runs.
                    comboBoxViewHolder.binding.editText.setOnTouchListener { v, ev ->
                        if (ev.action == MotionEvent.ACTION_UP) {
                            val tbi = v.tag as ToolBoxItem
                            if (tbi.enable) toolbarItem.listener.onItemChanged(tbi)
                        }
                        // Every touch event is consumed here.
                        true
                    }
                }
            }
            MobileView.ViewType.MOBILE_LISTBOX_WINDOW -> {
                val listBoxView = ListBoxFactory.getListBoxViews()[item.toolboxWindow] as ListBoxViewBase?
                if (listBoxView != null) {
                    val listBoxViewHolder = (holder as ListBoxViewHolder)
                    listBoxViewHolder.binding.label.text = item.text
                    // Shows the list box's current bitmap now, then gives it the ImageView so it
                    // can update the image itself.
                    listBoxViewHolder.binding.image.setImageBitmap(listBoxView.getBitmap())
                    listBoxView.setImageView(listBoxViewHolder.binding.image)
                    listBoxViewHolder.binding.root.setOnClickListener(listBoxView)
                    // The label is hidden when the group's isVisible is true. Button captions
                    // follow the same rule.
                    listBoxViewHolder.binding.label.run { visibility = if (toolbarItem.isVisible) View.GONE else View.VISIBLE }
                }
            }
            else -> {
                // Handles MOBILE_TOOLBOX and any other type that has no branch above.
                val buttonViewHolder = holder as ButtonViewHolder
                // Reset visibility before applying the item's bits
                buttonViewHolder.binding.title.visibility = View.VISIBLE
                buttonViewHolder.binding.icon.visibility = View.VISIBLE
                // Bit 0x20 shows the arrow and hides the title.
                if ((item.bits.toInt() and 0x20) != 0) {
                    buttonViewHolder.binding.arrow.visibility = View.VISIBLE
                    buttonViewHolder.binding.title.visibility = View.INVISIBLE
                } else {
                    buttonViewHolder.binding.arrow.visibility = View.INVISIBLE
                    buttonViewHolder.binding.title.visibility = View.VISIBLE
                }
                // Every property is set again on each bind, because a recycled holder still shows
                // the values of the last item it held.
                buttonViewHolder.binding.title.text = item.text
                buttonViewHolder.binding.icon.setImageBitmap(item.image)
                val isCheckedItem = item.checked
                // A checked item gets a transparent 20dp box with a 1dp stroke and 2dp corner
                // radius. At a density of 2.0 that is 40px square, a 2px stroke and a 4px radius.
                // Unchecked items get null, which removes a border left by a recycled row.
                buttonViewHolder.binding.icon.background = if (isCheckedItem)
                    GradientDrawable().apply {
                        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, buttonViewHolder.binding.root.context.resources.displayMetrics)
                        val dpValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, buttonViewHolder.binding.root.context.resources.displayMetrics).toInt()
                        setSize(dpValue, dpValue)
                        val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, buttonViewHolder.binding.root.context.resources.displayMetrics).toInt()
                        setStroke(borderWidth, buttonViewHolder.binding.root.context.resources.getColor(R.color.toolbarCheckedStroke))
                        setColor(Color.TRANSPARENT)
                    } else null
                // The tags let the shared listeners find this item. The arrow goes to
                // onItemChanged and the rest of the row to onItemSelected.
                buttonViewHolder.binding.root.tag = item
                buttonViewHolder.binding.root.setOnClickListener(clickListener)
                buttonViewHolder.binding.arrow.tag = item
                buttonViewHolder.binding.arrow.setOnClickListener(longClickListener)
                // Enabled items have the filter and alpha reset to clear a grayed state left by a
                // recycled row. Disabled items are desaturated and drawn at half alpha, and their
                // taps are still ignored by the listeners.
                if (item.enable) {
                    buttonViewHolder.binding.icon.colorFilter = null
                    buttonViewHolder.binding.icon.alpha = 1f
                    buttonViewHolder.binding.arrow.colorFilter = null
                    buttonViewHolder.binding.arrow.alpha = 1f
                } else {
                    // 0 saturation == grayscale
                    val colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                        setSaturation(0f)
                    })
                    buttonViewHolder.binding.icon.colorFilter = colorFilter
                    buttonViewHolder.binding.icon.alpha = .5f
                    buttonViewHolder.binding.arrow.colorFilter = colorFilter
                    buttonViewHolder.binding.arrow.alpha = .5f
                }
                // The caption is hidden when the group's isVisible is true and shown otherwise.
                buttonViewHolder.binding.caption.visibility = if (toolbarItem.isVisible) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Uses the ordinal from getItemViewType to pick a layout. Edit views and combo boxes share
     * EditViewBinding, and every other type gets a button.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (MobileView.ViewType.entries[viewType]) {
        MobileView.ViewType.MOBILE_ITEM_WINDOW -> {
            val binding = ItemWindowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemWindowViewHolder(binding)
        }

        MobileView.ViewType.MOBILE_EDIT_VIEW,
        MobileView.ViewType.MOBILE_COMBOBOX_WINDOW -> {
            val binding = EditViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            EditViewViewHolder(binding)
        }

        MobileView.ViewType.MOBILE_LISTBOX_WINDOW -> {
            val binding = ListBoxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ListBoxViewHolder(binding)
        }

        else -> {
            val binding = ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ButtonViewHolder(binding)
        }
    }

    /**
     * Each holder keeps its view binding so that onBindViewHolder can reach the child views
     * without calling findViewById.
     */
    class ButtonViewHolder(val binding: ButtonItemBinding) : RecyclerView.ViewHolder(binding.root)

    class ItemWindowViewHolder(val binding: ItemWindowBinding) : RecyclerView.ViewHolder(binding.root)

    class EditViewViewHolder(val binding: EditViewBinding) : RecyclerView.ViewHolder(binding.root)

    class ListBoxViewHolder(val binding: ListBoxBinding) : RecyclerView.ViewHolder(binding.root)
}
