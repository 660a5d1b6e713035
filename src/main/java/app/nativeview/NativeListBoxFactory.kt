package app.nativeview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ListView
import androidx.core.graphics.drawable.DrawableCompat
import openoffice.android.OfficeActivity
import aoo.android.fragment.LayoutFragment
import org.apache.openoffice.android.vcl.IMobileBaseListBox
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.VCLNative

/**
 * Factory to create a native list box.
 */
internal abstract class NativeListBoxFactory
{
    companion object
    {
        /**
         * A simple list box item.
         */
        private class ListBoxItem(text: String, image: Bitmap?, checked: Boolean)
        {
            /** The item text. */
            private var text = text
            /** The item image */
            private var image = image
            /** The cell checked state. */
            private var checked: Boolean = checked
            /**
             * Returns the image.
             * @return the image.
             */
            fun getImage(): Bitmap? = image
            /**
             * Indicates the item's checked state.
             * @return true if the item is checked.
             */
            fun isChecked(): Boolean = checked
            /**
             * Returns the text.
             * @return the text.
             */
            fun getText(): String = this.text
            /**
             * Sets the checked state.
             * @param checked true, if the item should be checked; otherwise false.
             */
            fun setChecked(checked: Boolean)
            {
                this.checked = checked
            }
        }

        /**
         * Shows the list box items as checkable rows with an optional image.
         */
        private class ListBoxAdapter(context: Context, objects: MutableList<ListBoxItem>) :
                ArrayAdapter<ListBoxItem>(context, android.R.layout.simple_list_item_checked, objects)
        {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
            {
                var view = convertView
                if (view == null)
                    // A null convertView means no recycled row is available, so a new one is
                    // inflated.
                    view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, null)
                val item = getItem(position)
                if (item != null && view != null)
                {
                    val text1 = view.findViewById<CheckedTextView>(android.R.id.text1)
                    if (text1 != null)
                    {
                        // Converts 8 dp to pixels; for example, density 2.0 gives 16 px, used for
                        // both text padding and the gap to the image.
                        val padding = (8f * context.getResources().getDisplayMetrics().density).toInt()
                        text1.setPadding(padding, padding, padding, padding)
                        var r = R.drawable.check_mark
                        var accentColor = context.getResources().getColor(R.color.checkMarkTint)
                        // The check mark drawable is wrapped and tinted each time a row is bound,
                        // so every row gets the tint color; only a checked row shows it.
                        var drawable = DrawableCompat.wrap(context.getResources().getDrawable(r))
                        DrawableCompat.setTint(drawable, accentColor)
                        text1.setCheckMarkDrawable(if (item.isChecked()) drawable else null);
                        text1.setText(item.getText())
                        text1.setChecked(item.isChecked())
                        var image = item.getImage()
                        if (image != null)
                        {
                            var d = BitmapDrawable(context.getResources(), image)
                            text1.setCompoundDrawablesWithIntrinsicBounds(
                                    d, null, null, null)
                        }
                        else
                        {
                            // Clears any image left on a recycled row from an earlier item that
                            // had one.
                            text1.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null, null, null)
                        }
                        text1.setCompoundDrawablePadding(padding);
                    }
                }
                // view is never null here, because a null convertView was replaced by an inflated
                // row.
                return view!!
            }
        }

        /**
         * Creates the native view of a list box.
         *
         * @param mobileListBox the list box with instance data.
         * @param layout the parent layout, if any.
         * @param nativeViewActivity the activity showing the native views.
         * @param window the window of the list box.
         * @return the native view of the list box.
         */
        fun create(mobileListBox: IMobileBaseListBox, layout: IMobileLayout?, nativeViewActivity: OfficeActivity, window: IWindow): INativeView
        {
            val id = mobileListBox.getId()
            var items = ArrayList<ListBoxItem>()
            var entries = mobileListBox.getEntries()
            var selectedEntries = mobileListBox.getSelectedEntries()
            var entryImages = mobileListBox.getEntryImages()
            var dropDownBox = mobileListBox.isDropDownBox()
            var layoutId = layout?.getPeer()
            for (index in entries.indices)
            {
                // entries, entryImages and selectedEntries are read by the same index, so the
                // image and selection arrays must be at least as long as entries or this throws.
                items.add(ListBoxItem(entries[index], entryImages[index], selectedEntries[index]))
            }
            var editText: EditText? = null
            var listView: ListView? = null
            // Holds the drop-down's shown text and image between updates so bindLayout can restore
            // them on a freshly bound edit text.
            var text: CharSequence = SpannableStringBuilder()
            var image: Drawable? = null
            // Set by onDestroy and checked inside every deferred callback, so a touch or item
            // click that is delivered after the list box is destroyed never reaches mobileListBox
            // or window.
            var destroyed = false
            // Visibility and enabled state are cached here, and applyVisibility and applyEnabled
            // keep them current, because the views may only appear later in bindLayout, which then
            // applies the latest state.
            var visibility = if (window.isVisible) View.VISIBLE else View.GONE
            var enabled = window.isEnabled
            /**
             * Handles touches on the edit text.
             *
             * @param v the view.
             * @param e the event.
             *
             * @return is always true.
             */
            fun handleTouch(v: View, e: MotionEvent): Boolean
            {
                if (e.action == MotionEvent.ACTION_UP)
                {
                    // The toggle is deferred through onResult, and the destroyed check runs when
                    // it executes, not when the touch arrives.
                    nativeViewActivity.onResult {
                        if (!destroyed)
                        {
                            mobileListBox.toggleDropDown()
                        }
                    }
                }
                // Consuming every touch keeps the edit text from handling it itself; only
                // ACTION_UP toggles the drop-down.
                return true
            }
            /**
             * The method handles an item press event.
             *
             * @param parent the parent view.
             * @param view the view.
             * @param position the position.
             * @param id the id.
             */
            fun handleItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                // Focus is grabbed before the selection changes, and select() runs after
                // selectEntryPos so it sees the new position.
                nativeViewActivity.onResult {
                    if (!destroyed)
                    {
                        window.grabFocus()
                        mobileListBox.selectEntryPos(position)
                        mobileListBox.select()
                    }
                }
            }
            /**
             * Scroll to selected item.
             *
             * @param listView the list view
             * @param position the position.
             */
            fun scrollToSelected(listView: ListView?, position: Int)
            {
                listView?.smoothScrollToPosition(position)
            }
            /**
             * Binds the layout to the handler of this instance.
             *
             * @param layout the layout fragment.
             * @param view the view.
             */
            fun bindLayout(@Suppress("UNUSED_PARAMETER") layout: LayoutFragment,  view: View)
            {
                if (dropDownBox)
                {
                    // The view is found by the list box id as a string tag; if no view carries
                    // that tag, every later call here is a no-op.
                    editText = view.findViewWithTag(id.toString())
                    editText?.setOnTouchListener({ v: View, event: MotionEvent ->   handleTouch(v, event) })
                    editText?.setText(text)
                    editText?.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
                    editText?.setCompoundDrawablePadding((8f * nativeViewActivity.resources.displayMetrics.density).toInt())
                    editText?.setVisibility(visibility)
                    editText?.setEnabled(enabled)
                }
                else
                {
                    listView = view.findViewWithTag(id.toString())
                    var context = view.context
                    // The adapter gets its own backing list holding the same ListBoxItem objects
                    // as items, so insertItem and removeItem must change both lists, while
                    // setChecked on either one is seen by both.
                    val itemList =  ArrayList<ListBoxItem>()
                    val itemAdapter = ListBoxAdapter(context, itemList)
                    itemAdapter.addAll(items);
                    listView?.setAdapter(itemAdapter)
                    listView?.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->  handleItemClick(parent, view, position, id) }
                    listView?.setNestedScrollingEnabled(true)
                    var selectedCount = 0
                    var lastSelectedIndex = -1
                    for (index in items.indices)
                    {
                        if (items[index].isChecked())
                        {
                            lastSelectedIndex = index
                            selectedCount++
                        }
                    }
                    // Posted so the scroll runs after the list view has laid out its new adapter
                    // rows; with zero or several checked items nothing scrolls.
                    if (selectedCount == 1 && lastSelectedIndex != -1)
                    {
                        listView?.post { scrollToSelected(listView, lastSelectedIndex) }
                    }
                    listView?.setVisibility(visibility)
                    listView?.setEnabled(enabled)
                }
            }
            // The listener runs whenever the layout with this peer id is bound, which can happen
            // after create returns.
            nativeViewActivity.addLayoutListener(layoutId) { layout: LayoutFragment, view: View ->   bindLayout(layout, view) }

            /**
             * This class provides the implementation for native list box of
             * this instance.
             */
            class ListBoxViewListener():ViewListenerBase()
            {
                /**
                 * Only marks the instance destroyed; the views keep their listeners, which then
                 * ignore further events.
                 */
                override fun onDestroy(v: IMobileView)
                {
                    destroyed = true
                }
                /**
                 * Enables the list box on the UI thread.
                 *
                 * @param isDropDownBox indicates whether this is a drop down box.
                 * @param enable the enabled state.
                 */
                private fun applyEnabled(isDropDownBox: Boolean, enable: Boolean)
                {
                    if (isDropDownBox)
                    {
                        editText?.setEnabled(enable)
                    }
                    else
                    {
                        listView?.setEnabled(enable)
                    }
                    enabled = enable
                }
                /**
                 * Shows or hides the list box on the UI thread.
                 *
                 * @param isDropDownBox indicates whether this is a drop down box.
                 * @param show true, if the list box should be visible; otherwise false.
                 */
                private fun applyVisibility(isDropDownBox: Boolean, show: Boolean)
                {
                    // A hidden list box uses GONE, so it takes no space in the layout.
                    var flag = if (!show) View.GONE else View.VISIBLE
                    if (isDropDownBox)
                    {
                        editText?.setVisibility(flag)
                    }
                    else
                    {
                        listView?.setVisibility(flag)
                    }
                    visibility = flag
                }
                /**
                 * Inserts an item into the list box.
                 *
                 * The item had been obtained before entering the UI thread.
                 *
                 * @param isDropDownBox indicates whether this is a drop down box.
                 * @param newItem the new item.
                 * @param entryPos the value of the position.
                 */
                private fun insertItem(isDropDownBox: Boolean, newItem: ListBoxItem, entryPos: Long)
                {
                    if (isDropDownBox)
                    {
                        // A drop-down shows only the checked entry, so inserting an unchecked
                        // entry leaves the shown text and image unchanged.
                        if (newItem.isChecked())
                        {
                            editText?.setText(SpannableStringBuilder(newItem.getText()))
                            text = SpannableStringBuilder(newItem.getText())
                            var itemImage = newItem.getImage()
                            var drawable: BitmapDrawable? = null
                            if (itemImage != null)
                            {
                                drawable = BitmapDrawable(nativeViewActivity.getResources(), itemImage)
                            }
                            image = drawable
                            editText?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        }
                    }
                    else
                    {
                        // The cast yields null when the list view is not bound yet or has another
                        // adapter, so only items is updated in that case.
                        val adapter = listView?.adapter as? ListBoxAdapter
                        adapter?.insert(newItem, entryPos.toInt())
                    }
                    // Updated after the adapter so both lists receive the entry at the same
                    // position; entryPos must lie between 0 and the current size.
                    items.add(entryPos.toInt(), newItem)
                }
                /**
                 * Removes an item from the list box.
                 *
                 * @param entryPos the value of the position; -1 removes all items.
                 * @param isDropDownBox indicates whether this is a drop down box.
                 */
                private fun removeItem(entryPos: Long, isDropDownBox: Boolean)
                {
                    val pos = entryPos.toInt()
                    if (isDropDownBox)
                    {
                        // Must run before items.removeAt below, so items[pos] still refers to the
                        // entry being removed; only removing the checked entry or all entries (-1)
                        // clears the shown text.
                        if (pos == -1 || items[pos].isChecked())
                        {
                            editText?.setText(SpannableStringBuilder())
                            editText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            text = SpannableStringBuilder()
                            image = null
                        }
                    }
                    else
                    {
                        var adapter = listView?.adapter as? ListBoxAdapter
                        if (pos != -1)
                        {
                            // Removes the row object at pos; ListBoxItem has no equals, so removal
                            // is by identity.
                            adapter?.remove(adapter.getItem(pos))
                        }
                        else
                        {
                            adapter?.clear()
                        }
                    }
                    if (pos != -1)
                    {
                        items.removeAt(pos)
                    }
                    else
                    {
                        items.clear()
                    }
                }

                /**
                 * Updates the selection.
                 *
                 * @param selectedEntries the selection model.
                 * @param isDropDownBox true, if this is used for drop down box.
                 */
                private fun updateSelection(selectedEntries: BooleanArray, isDropDownBox: Boolean)
                {
                    text = SpannableStringBuilder()
                    image = null
                    // When several entries are checked, the last one wins for text and image; with
                    // none checked the text stays empty and the image null.
                    for (index in items.indices)
                    {
                        items[index].setChecked(selectedEntries[index])
                        if (items[index].isChecked())
                        {
                            text = SpannableStringBuilder(items[index].getText())
                            var itemImage = items[index].getImage()
                            image = if (itemImage != null) BitmapDrawable(nativeViewActivity.getResources(), itemImage) else null
                        }
                    }
                    if (isDropDownBox)
                    {
                        editText?.setText(text)
                        editText?.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
                    }
                    else
                    {
                        var currentListView = listView
                        if (currentListView != null)
                        {
                            var itemCount = currentListView.adapter.count
                            var selectedCount = 0
                            var lastSelectedindex = -1
                            // selectedEntries is indexed by adapter position and must have at
                            // least as many elements as the adapter has rows.
                            for (index in 0 until itemCount)
                            {
                                var item = currentListView.adapter.getItem(index) as ListBoxItem
                                item.setChecked(selectedEntries[index])
                                if (selectedEntries[index])
                                {
                                    selectedCount++
                                    lastSelectedindex = index
                                }
                            }
                            var adapter = currentListView.adapter as ListBoxAdapter
                            adapter.notifyDataSetChanged()
                            // Scrolls only for a single selection; with several checked rows there
                            // is no one row to bring into view.
                            if ((lastSelectedindex != -1) && (selectedCount == 1))
                            {
                                listView?.smoothScrollToPosition(lastSelectedindex)
                            }
                        }
                    }
                }
                override public fun onEnable(view: IMobileView?, enable: Boolean)
                {
                    nativeViewActivity.runOnUiThread {
                        applyEnabled(dropDownBox, enable)
                    }
                }
                override public fun onShow(view: IMobileView, visible: Boolean)
                {
                    nativeViewActivity.runOnUiThread {
                        applyVisibility(dropDownBox, visible)
                    }
                }
                override public fun onUpdate(view: IMobileView, event: Long, entryPos: Long)
                {
                    // Only these event codes are acted on; any other code is ignored.
                    var event = event.toInt()
                    // Select and state update refresh the selection, item added inserts an entry, item removed removes entries
                    if (event == VCLNative.VCLEVENT_LISTBOX_SELECT || event == VCLNative.VCLEVENT_LISTBOX_STATEUPDATE)
                    {
                        // The selection is read from mobileListBox on the calling thread, and only
                        // the resulting snapshot is handed to the UI thread.
                        var selectedEntries = mobileListBox.getSelectedEntries()
                        nativeViewActivity.runOnUiThread { updateSelection(selectedEntries, dropDownBox) }
                    }
                    else if (event == VCLNative.VCLEVENT_LISTBOX_ITEMADDED)
                    {
                        var position = entryPos.toInt()
                        // Entry text, image and selection are fetched here, before posting, so the
                        // UI thread only builds views from values already read.
                        var entrytxt = mobileListBox.getEntry(position)
                        var entryimage = mobileListBox.getEntryImage(position)
                        var entryselection = mobileListBox.isEntryPosSelected(position)
                        var newItem = ListBoxItem(entrytxt, entryimage, entryselection)
                        nativeViewActivity.runOnUiThread { insertItem(dropDownBox, newItem, entryPos) }
                    }
                    else if (event == VCLNative.VCLEVENT_LISTBOX_ITEMREMOVED)
                    {
                        nativeViewActivity.runOnUiThread { removeItem(entryPos, dropDownBox) }
                    }
                }
            }

            return ListBoxViewListener()
        }
        /**
         * Returns whether the factory is available; it always is.
         */
        fun isAvailable(): Boolean = true
    }
}
