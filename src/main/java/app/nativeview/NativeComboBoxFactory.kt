/*
 * Builds the Android view that stands in for a native combo box. createView copies the entries and
 * their selection flags into a local item list. It then registers a layout listener that finds a
 * view tagged with the combo box id and binds it: drop-down boxes get an EditText with an arrow,
 * and other boxes get a ListView with a checked-row adapter. Edits, taps and focus changes are
 * passed to nativeViewActivity.onResult and skipped once onDestroy has set the destroyed flag.
 * Native events arrive in onUpdate and are applied on the UI thread to the shared items, text and
 * view.
 */
package app.nativeview

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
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
import org.apache.openoffice.android.vcl.IMobileBaseComboBox
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.VCLNative

abstract class NativeComboBoxFactory {
    companion object {

        /**
         * One row of the combo box; selected is changed in place by onUpdate, and the same
         * instances sit in both items and the list adapter, so a change made through one list is
         * seen through the other.
         */
        private class NativeComboBoxItem(
            val text: String,
            var selected: Boolean,
        )

        /**
         * Shows each item with the platform checked-row layout; getView overrides the stock
         * binding to add padding and a tinted check mark.
         */
        private class NativeComboBoxAdapter(
            context: Context,
            objects: MutableList<NativeComboBoxItem>
        ) :
            ArrayAdapter<NativeComboBoxItem>(
                context,
                android.R.layout.simple_list_item_checked,
                objects
            ) {

            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // A recycled row is reused as is; a new one is inflated with no parent, so no
                // parent layout params are applied and the fields set below are all that style it.
                val view = convertView
                    ?: LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_list_item_checked, null)
                val item = getItem(position)
                // A null item returns the row unbound, so a recycled row would keep its old text
                // and check state.
                if (null != item && null != view) {
                    view.findViewById<CheckedTextView>(android.R.id.text1)
                        ?.run {
                            val adapterContext = this@NativeComboBoxAdapter.context
                            // 8 dp in pixels, truncated by toInt: density 2.75 gives 22, density
                            // 1.5 gives 12.
                            val p = (adapterContext.resources.displayMetrics.density * 8).toInt()
                            setPadding(p, p, p, p)
                            // The check mark is wrapped and tinted on every bind, so recycled rows
                            // show the same icon colour as new ones; only a selected row shows it.
                            val drawable = DrawableCompat.wrap(adapterContext.resources.getDrawable(R.drawable.check_mark))
                            DrawableCompat.setTint(drawable, adapterContext.resources.getColor(R.color.iconTint))
                            checkMarkDrawable = if (item.selected) drawable else null
                            text = item.text
                            isChecked = item.selected
                        }
                }
                return view
            }
        }

        fun createView(
            mobileComboBox: IMobileBaseComboBox,
            layout: IMobileLayout?,
            nativeViewActivity: OfficeActivity,
            window: IWindow
        ): INativeView {
            // The string form of this id is the tag both branches look up in the layout.
            val id = mobileComboBox.id.toInt()
            val items = ArrayList<NativeComboBoxItem>()
            val entries = mobileComboBox.entries
            val selectedEntries = mobileComboBox.selectedEntries
            val dropDownBox = mobileComboBox.isDropDownBox
            // May be null when no layout is given; it is passed to addLayoutListener unchanged.
            val l = layout?.peer
            entries.forEachIndexed { index, s ->
                val curSelect = selectedEntries[index]
                items.add(NativeComboBoxItem(s, curSelect))
            }
            // Last text sent to or received from the combo box; the text watcher compares against
            // it to tell user edits from text set by onUpdate.
            var text = ""
            var editText: EditText? = null
            var listView: ListView? = null
            // Set only by onDestroy; every callback passed to onResult checks it before touching
            // mobileComboBox or window.
            var destroyed = false
            // Cached so that onShow and onEnable calls made before the layout arrives are still
            // applied when the view is bound.
            var visibility: Int = if (window.isVisible) View.VISIBLE else View.GONE
            var isEnabled: Boolean = window.isEnabled
            return object : ViewListenerBase() {

                init {
                    // When the listener fires, the view is looked up in the layout it delivers,
                    // and editText or listView is replaced with what is found there.
                    nativeViewActivity.addLayoutListener(l) { _, llayout ->
                        if (dropDownBox) {
                            val viewWithTag = llayout.findViewWithTag<View>(id.toString())
                            // A missing view gives null and skips the setup; a tagged view of
                            // another type makes this cast throw.
                            editText = viewWithTag as EditText?
                            editText?.run {
                                // The text is filled in before the watcher is added, so this first
                                // setText does not send anything back.
                                setText(SpannableStringBuilder(text))
                                setSelection(text.length)
                                setVisibility(visibility)
                                setEnabled(isEnabled)
                                addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                    ) {
                                    }

                                    override fun afterTextChanged(s: Editable?) {
                                        // Example: text "ab" and the user types "c", so s is
                                        // "abc", text becomes "abc" and a text update is queued; a
                                        // setText from onUpdate assigns text first, so its call
                                        // here compares equal and nothing is echoed.
                                        if (text != s?.toString()) {
                                            // A line break counts as Enter. The line break is
                                            // deleted and sendReturn is queued instead of a text
                                            // update. The delete re-enters this watcher, and if
                                            // what remains equals text nothing more is sent.
                                            if (null != s && s.contains('\n')) {
                                                // Example: pasting "a\nb\n" with text "" deletes the
                                                // first line break, the re-entered call deletes the
                                                // second, and the innermost call stores "ab"; the
                                                // queued order is then the text update followed by
                                                // two returns.
                                                s.delete(s.indexOf('\n'), s.indexOf('\n') + 1)
                                                nativeViewActivity.onResult {
                                                    if (destroyed) return@onResult
                                                    mobileComboBox.sendReturn()
                                                }
                                            } else {
                                                // Text is stored at once so the next watcher call
                                                // compares against it; the queued lambda reads text
                                                // when it runs, so it may send a newer value.
                                                text = s?.toString() ?: ""
                                                nativeViewActivity.onResult {
                                                    if (destroyed) return@onResult
                                                    mobileComboBox.text = text
                                                    // The modify flag is set before modify is called.
                                                    mobileComboBox.setModifyFlag()
                                                    mobileComboBox.modify()
                                                }
                                            }
                                        }
                                    }
                                })
                                // Only gaining focus is forwarded; losing focus sends nothing.
                                onFocusChangeListener =
                                    View.OnFocusChangeListener { _, hasFocus ->
                                        if (hasFocus) {
                                            nativeViewActivity.onResult {
                                                if (destroyed) return@onResult
                                                window.grabFocus()
                                            }
                                        }
                                    }
                                // The arrow is tinted like the check mark and placed as the right
                                // compound drawable, whose width the touch test below measures
                                // through compoundPaddingRight.
                                var drawable =
                                    nativeViewActivity.resources.getDrawable(R.drawable.drop_down_arrow)
                                drawable = DrawableCompat.wrap(drawable)
                                DrawableCompat.setTint(
                                    drawable,
                                    nativeViewActivity.resources.getColor(R.color.iconTint)
                                )
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    drawable,
                                    null
                                )
                                // Example: width 400 and compoundPaddingRight 60, which already
                                // includes the drawable width, give a threshold of 340, so
                                // touches with x above 340 count as taps on the arrow.
                                setOnTouchListener { v, event ->
                                    // a touch on the drop-down arrow at the right edge toggles the list
                                    val clicked = (v.width) - (v as EditText).compoundPaddingRight < event.x
                                    // Every action inside the arrow zone is consumed, so the
                                    // EditText gets no focus or cursor move there; down is read
                                    // before onResult because the event may be reused once this
                                    // listener returns, and only ACTION_DOWN toggles, so one tap
                                    // toggles once.
                                    if (clicked) {
                                        val down = event.action == MotionEvent.ACTION_DOWN
                                        nativeViewActivity.onResult {
                                            if (destroyed) return@onResult
                                            if (down) {
                                                mobileComboBox.toggleDropDown()
                                            }
                                        }
                                        true
                                    } else {
                                        // Touches left of the arrow go to the EditText's normal
                                        // handling.
                                        false
                                    }
                                }
                            }
                        } else {
                            val viewWithTag = llayout.findViewWithTag<View>(id.toString())
                            listView = viewWithTag as ListView?
                            listView?.run {
                                // The adapter gets its own list, but addAll puts the same item
                                // objects into it that items holds.
                                adapter = NativeComboBoxAdapter(llayout.context, mutableListOf()).apply {
                                    addAll(items)
                                }
                            }
                            listView?.apply {
                                // The clicked row position is sent as the entry position, which
                                // holds while adapter rows and items are kept in the same order.
                                onItemClickListener =
                                    AdapterView.OnItemClickListener { _, _, position, _ ->
                                        nativeViewActivity.onResult {
                                            if (destroyed) return@onResult
                                            window.grabFocus()
                                            mobileComboBox.selectEntryPos(position)
                                            mobileComboBox.select()
                                        }
                                    }
                                setNestedScrollingEnabled(true)
                                // Example: flags [false, true, false] give cnt 1 and selectedPos
                                // 1, so row 1 is scrolled into view; with two rows selected cnt is
                                // 2 and the list does not scroll.
                                var selectedPos = -1
                                var cnt = 0
                                items.forEachIndexed { index, nativeComboBoxItem ->
                                    if (nativeComboBoxItem.selected) {
                                        selectedPos = index
                                        cnt++
                                    }
                                }
                                if (cnt == 1 && selectedPos != -1) {
                                    // post waits until the list has been laid out, so the scroll
                                    // has rows to move to.
                                    post { listView?.smoothScrollToPosition(selectedPos) }
                                }
                                // Applies the cached state, which onShow or onEnable may have
                                // changed before this layout arrived.
                                setVisibility(visibility)
                                setEnabled(isEnabled)
                            }
                        }
                    }
                }

                /**
                 * Only the flag is set; onUpdate does not check it and still updates the views.
                 */
                override fun onDestroy(mobileView: IMobileView) {
                    destroyed = true
                }

                /**
                 * The cache is updated on the UI thread together with the view, so a layout bound
                 * later gets the same value.
                 */
                override fun onEnable(mobileView: IMobileView, enabled: Boolean) {
                    nativeViewActivity.runOnUiThread {
                        isEnabled = enabled
                        if (dropDownBox) {
                            editText
                        } else {
                            listView
                        }?.setEnabled(enabled)
                    }
                }

                /**
                 * Here enabled means shown: true gives VISIBLE, false gives GONE, so a hidden box
                 * takes no space.
                 */
                override fun onShow(mobileView: IMobileView, enabled: Boolean) {
                    nativeViewActivity.runOnUiThread {
                        val value = if (enabled) View.VISIBLE else View.GONE
                        visibility = value
                        if (dropDownBox) {
                            editText
                        } else {
                            listView
                        }?.setVisibility(value)
                    }
                }

                /**
                 * Select and set-text differ only in where the new text comes from: window.text or
                 * convertToString(what). For item added and removed, what is an entry position.
                 */
                override fun onUpdate(mobileView: IMobileView, type: Long, what: Long) {
                    when (type.toInt()) {
                        // modify, window.text and selectedEntries are called on the calling
                        // thread; only the stored results reach the UI thread.
                        VCLNative.VCLEVENT_COMBOBOX_SELECT -> {
                            mobileComboBox.modify()
                            val newText =  window.text
                            val newSelection = mobileComboBox.selectedEntries
                            nativeViewActivity.runOnUiThread {
                                (items as MutableList<NativeComboBoxItem>).forEachIndexed { index, i ->
                                    i.selected = newSelection[index]
                                }
                                if (dropDownBox) {
                                    // text is assigned before setText, so the watcher sees equal
                                    // strings and sends no update back.
                                    if (text != newText) {
                                        text = newText
                                        editText?.run {
                                            setText(
                                                SpannableStringBuilder(text)
                                            )
                                            setSelection(text.length)
                                        }
                                    }
                                } else {
                                    listView?.run {
                                        var cnt = 0
                                        var pos = -1
                                        // Example: newSelection [true, false, true] gives cnt 2
                                        // and pos 2, so no scroll; only exactly one selected row
                                        // is scrolled to.
                                        for (i in 0 until adapter.count) {
                                            val item =
                                                adapter.getItem(i) as NativeComboBoxItem
                                            item.selected = newSelection[i]
                                            if (newSelection[i]) {
                                                cnt++
                                                pos = i
                                            }
                                        }
                                        (adapter as NativeComboBoxAdapter).notifyDataSetChanged()
                                        if (pos != -1 && cnt == 1) {
                                            smoothScrollToPosition(pos)
                                        }
                                    }
                                }
                            }
                        }
                        VCLNative.VCLEVENT_COMBOBOX_SETTEXT -> {
                            // Same as select, except that the new text comes from
                            // convertToString(what) instead of window.text.
                            val newText = window.convertToString(what)
                            val newSelection = mobileComboBox.selectedEntries
                            nativeViewActivity.runOnUiThread {
                                (items as MutableList<NativeComboBoxItem>).forEachIndexed { index, i ->
                                    i.selected = newSelection[index]
                                }
                                if (dropDownBox) {
                                    if (text != newText) {
                                        text = newText
                                        editText?.run {
                                            setText(
                                                SpannableStringBuilder(text)
                                            )
                                            setSelection(text.length)
                                        }
                                    }
                                } else {
                                    listView?.run {
                                        var cnt = 0
                                        var pos = -1
                                        for (i in 0 until adapter.count) {
                                            val item =
                                                adapter.getItem(i) as NativeComboBoxItem
                                            item.selected = newSelection[i]
                                            if (newSelection[i]) {
                                                cnt++
                                                pos = i
                                            }
                                        }
                                        (adapter as NativeComboBoxAdapter).notifyDataSetChanged()
                                        if (pos != -1 && cnt == 1) {
                                            smoothScrollToPosition(pos)
                                        }
                                    }
                                }
                            }
                        }
                        VCLNative.VCLEVENT_COMBOBOX_ITEMADDED -> {
                            // The entry and its flag are read on the calling thread; the view is
                            // changed later on the UI thread.
                            val entry = mobileComboBox.getEntry(what.toInt())
                            val value = mobileComboBox.isEntryPosSelected(what.toInt())
                            val item = NativeComboBoxItem(entry, value)
                            nativeViewActivity.runOnUiThread {
                                // insert to position
                                val pos = what.toInt()
                                // A drop-down box has no row list, so an added entry only replaces
                                // the text, and only when it is selected; text is set first so the
                                // watcher does not echo it.
                                if (dropDownBox) {
                                    if (item.selected) {
                                        text = item.text
                                        editText?.setText(
                                            SpannableStringBuilder(item.text)
                                        )
                                    }
                                } else {
                                    (listView?.adapter as? NativeComboBoxAdapter)?.insert(
                                        item,
                                        pos
                                    )
                                }
                                (items as MutableList<NativeComboBoxItem>).add(pos, item)
                            }
                        }
                        VCLNative.VCLEVENT_COMBOBOX_ITEMREMOVED -> {
                            nativeViewActivity.runOnUiThread {
                                // -1 removes all entries
                                val pos = what.toInt()
                                if (dropDownBox) {
                                    if (pos != -1) {
                                        // items still holds the entry at pos here, because it is
                                        // removed only after the views are updated below.
                                        if (items[pos].selected) {
                                            editText?.setText(
                                                SpannableStringBuilder()
                                            )
                                            text = ""
                                        }
                                    } else {
                                        editText?.setText(
                                            SpannableStringBuilder()
                                        )
                                        text = ""
                                    }
                                } else {
                                    if (pos != -1) {
                                        // Rows are removed by object; the item class does not
                                        // override equals, so remove drops this exact instance.
                                        val logH = (listView?.adapter as? NativeComboBoxAdapter)?.getItem(pos)
                                        (listView?.adapter as? NativeComboBoxAdapter)?.remove(
                                            logH
                                        )
                                    } else {
                                        (listView?.adapter as? NativeComboBoxAdapter)?.clear()
                                    }
                                }

                                // Example: with three items, pos 1 removes the middle entry, while
                                // -1 clears all of them, matching what was done to the views.
                                if (pos != -1) {
                                    (items as MutableList<NativeComboBoxItem>).removeAt(pos)
                                } else {
                                    (items as MutableList<NativeComboBoxItem>).clear()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Always true.
         */
        fun canRecycle(): Boolean {
            return true
        }
    }
}
