/*
 * Connects edit fields from the native office layer to Android EditText widgets. create builds a
 * NumericEditView, which registers itself in views under its peer, and binds it to the EditText
 * tagged with the edit view's id, either at once or when the layout is inflated. Typed text goes
 * from a TextWatcher into a cached TextSelection and then through activity.onResult to
 * editView.setText, setModifyFlag and modify. Native callbacks come back through runOnUiThread,
 * and onUpdate wraps its write in setIgnoringChanges so the watcher does not send it back. Fields
 * with a numeric formatter get a picker dialog fed through PickerViewModel's three LiveData
 * states.
 */
package app.nativeview

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import openoffice.android.OfficeActivity
import aoo.android.fragment.NumberPickerDialogFragment
import app.nativeview.MobileLayoutHost.InflatedLayout
import app.nativeview.MobileLayoutHost.LayoutHolder
import app.nativeview.MobileLayoutHost.ModalLayout
import app.toolbar.PickerViewModel
import org.apache.openoffice.android.vcl.IMobileEditView
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.INumericFormatter
import org.apache.openoffice.android.vcl.IWindow

/**
 * Has no members of its own; everything lives in the nested data class and the companion object.
 */
abstract class NativeEditViews {
    /**
     * Mirror of the widget's text and selection range; data class equality lets setTextSelection
     * skip values it already holds.
     */
    data class TextSelection(val text: CharSequence, val start: Int, val stop: Int)

    companion object {
        /**
         * Maps a peer handle to its live edit view; BaseEditView's init fills it and onDestroy
         * empties it.
         */
        val views = HashMap<Long, BaseEditView>()

        /**
         * If peerView is null or no holder is registered under its peer, the view is returned with
         * no EditText bound; a later attachEditText call can still bind it.
         */
        fun create(
            editView: IMobileEditView,
            peerView: IMobileLayout?,
            activity: OfficeActivity,
            window: IWindow
        ): INativeView {
            val id = editView.id

            // The holder found here goes to the view, which checks it for modality and, if it is a
            // ModalLayout, for visibility on focus.
            val peer = activity.layouts[peerView?.peer]
            val nativeView = NumericEditView(editView, peer, activity, window)
            peerView?.let {
                val key = it.peer
                val holder = activity.layouts[key]
                if (holder != null) {
                    var attached = false
                    val inflated: InflatedLayout? = holder as? InflatedLayout
                    if (inflated != null) {
                        // The widget is found by a tag equal to the decimal string of the edit
                        // view's id; a null result goes to attachEditText unchanged.
                        val text = inflated.view.findViewWithTag<EditText>(id.toString())
                        nativeView.attachEditText(text)
                        attached = true
                    }
                    // The layout is not inflated yet: attach once it is
                    if (!attached) {
                        // The listener fires once the layout under this key is inflated and
                        // repeats the same tag lookup on the new view.
                        activity.addLayoutListener(key) { _, view ->
                            val target = view.findViewWithTag<EditText>(id.toString())
                            nativeView.attachEditText(target)
                        }
                    }
                }
            }
            return nativeView
        }

        /**
         * Returns true with no condition.
         */
        fun isAvailable(): Boolean = true

        /**
         * Keeps a copy of the widget state (text, selection, enabled, visibility) so that any
         * EditText attached later starts from the latest values; subclasses update that copy
         * through the protected setters.
         */
        abstract class BaseEditView(
            val editView: IMobileEditView,
            private val peerView: LayoutHolder?,
            val activity: OfficeActivity,
            val window: IWindow
        ) : ViewListenerBase() {
            /**
             * While true the TextWatcher drops every change, so text set by code is not reported
             * to the native side as typing.
             */
            private var ignoreChanges = false
            val isIgnoringChanges: Boolean get() = ignoreChanges
            // Set while focus is requested from the native side, so that focus change is not reported back
            private var refocusPending = false
            var editText: EditText? = null
                private set
            private var destroyed = false
            val isDestroyed: Boolean get() = destroyed
            /**
             * Read once at construction; it is the key used in views by both init and onDestroy.
             */
            private val peer = editView.peer
            private val password = editView.isPassword
            // Numeric fields then accept no typing and open the picker on any touch
            private val pickerOnly = peerView?.isModal() != false
            /**
             * Null for fields without a numeric formatter; when present, attachEditText adds
             * picker handling and onFocus does not show the soft keyboard.
             */
            protected val formatter = editView.castNumericFormatter()

            /**
             * Both values are read once from the window here and then kept up to date only through
             * setEnabledState and setVisibilityState.
             */
            private var enabled = window.isEnabled
            /**
             * A window that is not really visible maps to GONE, not INVISIBLE, so the hidden field
             * takes no layout space.
             */
            private var visibility = when (window.isReallyVisible) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            private var selection = TextSelection(
                window.text,
                editView.selectionMin,
                editView.selectionMax
            )

            init {
                // A newer view with the same peer replaces the older entry; the older view's
                // onDestroy then leaves the entry alone because of the identity check there.
                views[peer] = this
            }

            abstract fun openPicker(formatter: INumericFormatter)

            /**
             * Attaching the widget that is already bound does nothing, so its listeners are not
             * added twice.
             */
            fun attachEditText(target: EditText?) {
                if (editText == target) {
                    return
                }
                editText = target
                target?.also {
                    // The cached text is restored before the TextWatcher is added, so this setText
                    // is not reported as an edit.
                    it.setText(selection.text)
                    it.setSelection(selection.start, selection.stop)
                }
                if (password) {
                    editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                editText?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        if (isIgnoringChanges) {
                            return
                        }
                        // The text and selection are read now, on the UI thread, not when the
                        // queued work runs.
                        val text = editable.toString()
                        val start = editText?.selectionStart ?: 0
                        val stop = editText?.selectionEnd ?: 0
                        selection = TextSelection(text, start, stop)
                        // The destroyed check runs when the queued work runs, so edits made just
                        // before onDestroy are dropped, not sent.
                        activity.onResult {
                            if (isDestroyed) {
                                return@onResult
                            }
                            editView.setText(text, start, stop)
                            editView.setModifyFlag()
                            editView.modify()
                        }
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                editText?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    onFocusChange(view, hasFocus)
                }
                editText?.also {
                    it.visibility = visibility
                    it.isEnabled = enabled
                    val localFormatter = formatter
                    if (localFormatter != null) {
                        // TYPE_NULL keeps the soft keyboard away, and the listener returns true
                        // for every event, so the widget never handles touches itself; only
                        // ACTION_DOWN opens the picker.
                        if (pickerOnly) {
                            it.inputType = InputType.TYPE_NULL
                            it.setOnTouchListener { _, event ->
                                onPickerTouch(localFormatter, event)
                                true
                            }
                        } else {
                            // In the non-modal case the tinted picker icon sits at the right end,
                            // and onSpinTouch decides which touches reach it.
                            val drawable = DrawableCompat.wrap(activity.resources.getDrawable(R.drawable.number_picker))
                            DrawableCompat.setTint(drawable, activity.resources.getColor(R.color.iconTint))
                            it.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            it.setOnTouchListener { view, event ->
                                onSpinTouch(view, drawable, localFormatter, event)
                            }
                        }
                    }
                }
            }

            /**
             * The first focus gain after refocusPending is set comes from onFocus asking for
             * focus, so it is swallowed and the flag is cleared instead of calling grabFocus
             * again.
             */
            private fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus && refocusPending) {
                    refocusPending = false
                    return
                }
                val modal = peerView as? ModalLayout
                // A holder that is not a ModalLayout, or no holder, counts as visible; only focus
                // gain on a visible field calls grabFocus, and focus loss does nothing.
                val visible = modal?.isVisible != false
                activity.onResult {
                    if (isDestroyed) {
                        return@onResult
                    }
                    if (hasFocus && visible) {
                        window.grabFocus()
                    }
                }
            }

            private fun onPickerTouch(formatter: INumericFormatter, event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    openPicker(formatter)
                }
            }

            // Only touches on the drawable at the right edge open the picker
            private fun onSpinTouch(view: View, drawable: Drawable, formatter: INumericFormatter, event: MotionEvent): Boolean {
                // Example: width 300, compoundPaddingRight 60 and drawable width 48 give a
                // threshold of 192, so a touch at x 200 opens the picker and is consumed. Touches
                // left of it return false and reach the EditText as usual.
                val width = view.width
                val padding = (view as EditText).compoundPaddingRight
                val spinWidth = width - padding - drawable.bounds.width()
                if (spinWidth < event.x) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        openPicker(formatter)
                    }
                    return true
                }
                return false
            }

            /**
             * Setting the text fires the TextWatcher, so callers that must not echo it set
             * ignoreChanges around this call.
             */
            private fun applySelection(value: TextSelection) {
                editText?.setText(value.text)
                editText?.setSelection(value.start, value.stop)
            }

            protected fun setEnabledState(value: Boolean) {
                enabled = value
            }

            fun setIgnoringChanges(value: Boolean) {
                ignoreChanges = value
            }

            fun setRefocusPending(value: Boolean) {
                refocusPending = value
            }

            /**
             * The cached copy is updated at once, even when the widget change is posted to the UI
             * thread, so a later attachEditText sees the new value.
             */
            fun setTextSelection(value: TextSelection) {
                if (selection == value) {
                    return
                }
                selection = value
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    applySelection(value)
                } else {
                    activity.runOnUiThread { applySelection(value) }
                }
            }

            protected fun setVisibilityState(value: Int) {
                visibility = value
            }

            /**
             * The destroyed flag makes pending onResult blocks return early; the views entry is
             * removed only if it still points to this instance.
             */
            override fun onDestroy(mobileView: IMobileView) {
                destroyed = true
                if (views[peer] === this) {
                    views.remove(peer)
                }
            }
        }

        /**
         * Runs each native callback on the UI thread and updates both the bound widget and the
         * cached copy, so a widget attached later matches.
         */
        private class NumericEditView(
            editView: IMobileEditView,
            peerView: LayoutHolder?,
            activity: OfficeActivity,
            window: IWindow
        ) : BaseEditView(editView, peerView, activity, window) {
            private var dialogFragment: NumberPickerDialogFragment? = null

            override fun onEnable(view: IMobileView?, value: Boolean) {
                activity.runOnUiThread {
                    editText?.isEnabled = value
                    this.setEnabledState(value)
                }
            }

            /**
             * Only focus gain does anything. refocusPending is set before requestFocus so that
             * onFocusChange swallows the resulting focus event, and the keyboard is shown only for
             * non-numeric fields.
             */
            override fun onFocus(mobileView: IMobileView, value: Boolean) {
                activity.runOnUiThread {
                    if (!value) {
                        return@runOnUiThread
                    }
                    val current = editText ?: return@runOnUiThread
                    if (!current.hasFocus()) {
                        this.setRefocusPending(true)
                        current.requestFocus()
                        if (formatter == null) {
                            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            manager.showSoftInput(current, InputMethodManager.SHOW_IMPLICIT)
                        }
                    }
                }
            }

            /**
             * Like onEnable, this updates both the bound widget and the cached copy so a widget
             * attached later gets the same visibility.
             */
            override fun onShow(mobileView: IMobileView, value: Boolean) {
                activity.runOnUiThread {
                    editText?.visibility = if (value) View.VISIBLE else View.GONE
                    this.setVisibilityState(if (!value) View.GONE else View.VISIBLE)
                }
            }

            /**
             * Text and selection are read on the calling thread before posting; id and value are
             * not used.
             */
            override fun onUpdate(mobileView: IMobileView, id: Long, value: Long) {
                val text = window.text
                val start = editView.selectionMin
                val stop = editView.selectionMax
                activity.runOnUiThread {
                    setIgnoringChanges(true)
                    setTextSelection(TextSelection(text, start, stop))
                    setIgnoringChanges(false)
                }
            }

            /**
             * The entries are built inside onResult from the formatter's values; a max of
             * Long.MAX_VALUE is treated as no upper bound, and no picker is shown.
             */
            override fun openPicker(formatter: INumericFormatter) {
                activity.onResult {
                    val value = formatter.value
                    val max = formatter.max
                    val min = formatter.min
                    val step = formatter.spinSize
                    if (max == Long.MAX_VALUE) {
                        return@onResult
                    }
                    var selected = 0
                    // Example: min 0, max 10, step 5, value 7 give remainder 2; the loop adds 0,
                    // 2, 5, 7, 10 (12 exceeds max), and selected becomes 3, the index of 7.
                    val remainder = (value - min) % step
                    var index = 0
                    val entries = ArrayList<PickerViewModel.PickerEntry>()
                    // Each step gets an entry; with an off-grid current value, its offset is offered after each step too
                    for (current in min..max step step) {
                        val fieldText = formatter.createFieldText(current)
                        entries.add(
                            PickerViewModel.PickerEntry(
                                current,
                                fieldText
                            )
                        )
                        if (value == current) {
                            selected = index
                        }
                        index++
                        if (remainder != 0L) {
                            val next = current + remainder
                            if (next <= max) {
                                val extra = formatter.createFieldText(next)
                                entries.add(
                                    PickerViewModel.PickerEntry(
                                        next,
                                        extra
                                    )
                                )
                                if (value == current + remainder) {
                                    selected = index
                                }
                                index++
                            }
                        }
                    }
                    activity.runOnUiThread {
                        // Only one dialog at a time; dialogFragment is cleared only by
                        // closedObserver, so a second request while a dialog is open is dropped.
                        if (dialogFragment != null) {
                            return@runOnUiThread
                        }
                        val viewModel = ViewModelProviders.of(activity).get(PickerViewModel::class.java)
                        // Declared lateinit so the observer can remove itself once the dialog
                        // reports closed.
                        lateinit var closedObserver: Observer<Boolean?>
                        // The first non-null index is the initial one set below, not a user choice.
                        var initialIndexPending = true
                        val valueObserver = Observer<Int?> { position ->
                            if (position == null) {
                                return@Observer
                            }
                            if (initialIndexPending) {
                                initialIndexPending = false
                                return@Observer
                            }
                            // The position indexes the entries array set in firstState; if that
                            // array is already null the choice is ignored. The value is then set,
                            // reformatted and flagged as modified on the native side.
                            val selectedEntry = (viewModel.firstState.value as Array<PickerViewModel.PickerEntry>?)?.get(position)
                                ?: return@Observer
                            activity.onResult {
                                if (isDestroyed) {
                                    return@onResult
                                }
                                formatter.setValue(selectedEntry.value)
                                formatter.reformat()
                                editView.setModifyFlag()
                                editView.modify()
                            }
                        }
                        // On close, both observers are detached and all three states are reset to
                        // null so the next picker starts from a clean view model.
                        closedObserver = Observer<Boolean?> { closed ->
                            if (closed != true) {
                                return@Observer
                            }
                            viewModel.secondState.removeObserver(valueObserver)
                            viewModel.secondState.value = null
                            viewModel.firstState.value = null
                            viewModel.thirdState.removeObserver(closedObserver)
                            viewModel.thirdState.value = null
                            dialogFragment = null
                        }
                        // Observers are attached before the states are set, and firstState is set
                        // before secondState, so the entries exist when an index arrives. The
                        // initial selected index is the one valueObserver skips.
                        viewModel.secondState.observe(activity, valueObserver)
                        viewModel.thirdState.observe(activity, closedObserver)
                        dialogFragment = NumberPickerDialogFragment.create()
                        viewModel.firstState.value = entries.toTypedArray()
                        viewModel.secondState.value = selected
                        dialogFragment?.show(activity.supportFragmentManager, "number_picker_dialog_fragment")
                    }
                }
            }
        }
    }
}
