/*
 * Mirrors a native picker's entry list in an Android NumberPicker and passes the user's selections
 * back to it. createNativeView reads the entries, the selection position and the enabled flag into
 * local variables that all the closures share. The layout listener finds the NumberPicker by its
 * tag once the layout exists, then applies that state. The returned listener keeps the state
 * current on the UI thread, so a picker that appears later still gets the latest values.
 * Selections go back through nativeViewActivity.onResult and are dropped after onDestroy.
 */
package app.nativeview

import openoffice.android.OfficeActivity
import aoo.android.fragment.LayoutFragment
import android.os.RemoteException
import android.view.View
import android.widget.NumberPicker
import android.widget.NumberPicker.OnScrollListener
import android.widget.NumberPicker.OnValueChangeListener
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobilePickerView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.VCLNative

/**
 * Native view that shows an [IMobilePickerView] as a [NumberPicker].
 */
abstract class PickerNativeViews {

    companion object {

        fun isAvailable() = true

        private fun refreshValues(picker: NumberPicker?, values: List<String>) {
            if (picker == null) return
            // Displayed values are detached before the range changes, so the old array never has
            // to match the new maximum.
            picker.setDisplayedValues(null)
            // The maximum is the last index, so three values give 0..2; an empty list keeps
            // maximum 0 and shows one blank entry.
            picker.setMaxValue(if (values.isNotEmpty()) values.size - 1 else 0)
            picker.setDisplayedValues(if (values.isNotEmpty()) values.toTypedArray() else arrayOf(""))
        }

        @Throws(RemoteException::class)
        fun createNativeView(
            mobilePickerView: IMobilePickerView, mobileLayout: IMobileLayout?,
            nativeViewActivity: OfficeActivity, window: IWindow
        ): INativeView {
            // This stays null until the layout listener runs, so every later update uses ?. and
            // also stores its state for when the view appears.
            var numberPicker: NumberPicker? = null
            val id = mobilePickerView.getId()
            val values: MutableList<String> = ArrayList<String>()
            // The selection position is read once here and is only applied when the layout
            // listener runs.
            var pos = mobilePickerView.getSelectionPos()
            var numberPickerVisibility = View.VISIBLE
            var enabled = window.isEnabled()
            var destroyed = false
            // With no mobileLayout, the layout listener is registered for a null peer.
            val peer = if (mobileLayout != null) mobileLayout.getPeer() else null

            values.addAll(mobilePickerView.entries)
            nativeViewActivity.addLayoutListener(peer, { _: LayoutFragment, view: View ->
                numberPicker = view.findViewWithTag<View?>(id.toString()) as NumberPicker?
                numberPicker?.setMinValue(0)
                // The range must be set before setValue and setDisplayedValues, because both
                // depend on the 0..size-1 bounds.
                numberPicker?.setMaxValue(if (values.isNotEmpty()) values.size - 1 else 0)
                numberPicker?.setWrapSelectorWheel(false)
                numberPicker?.setValue(pos)

                // If Picker has no values set one dummy empty value.
                val valuesArray = if (values.isNotEmpty()) values.toTypedArray() else arrayOf("")
                numberPicker?.setDisplayedValues(valuesArray)

                // Last scroll state reported by the picker; value changes are only reported while idle.
                var scrollState: Int = OnScrollListener.SCROLL_STATE_IDLE
                // Scroll state is tracked so that a fling reports its final value once, rather
                // than every intermediate value.
                numberPicker?.setOnScrollListener(object : OnScrollListener {
                    override fun onScrollStateChange(picker: NumberPicker?, newState: Int) {
                        scrollState = newState
                        if (newState == OnScrollListener.SCROLL_STATE_IDLE) {
                            // The value is read on the UI thread before the work is queued, so the
                            // callback sends the position the wheel stopped on.
                            val newVal = picker!!.getValue()
                            nativeViewActivity.onResult {
                                if (destroyed) return@onResult
                                mobilePickerView.selectEntryPos(newVal)
                                mobilePickerView.select()
                            }
                        }
                    }
                })

                numberPicker?.setOnValueChangedListener(object : OnValueChangeListener {
                    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                        // Only changes that arrive while the picker is idle are forwarded; changes
                        // made during a scroll are reported by the idle transition above.
                        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                            nativeViewActivity.onResult {
                                if (destroyed) return@onResult
                                mobilePickerView.selectEntryPos(newVal)
                                mobilePickerView.select() // To notify consumer about selection has been changed.
                            }
                        }
                    }
                })

                // These calls apply the visibility and enabled state recorded by onShow and
                // onEnable before the view existed.
                numberPicker?.setVisibility(numberPickerVisibility)
                numberPicker?.setEnabled(enabled)
            })

            return object : ViewListenerBase() {
                override fun onDestroy(mobileView: IMobileView) {
                    // The onResult callbacks check this flag, so a selection queued after
                    // destruction is never sent to mobilePickerView.
                    destroyed = true
                }

                @Throws(RemoteException::class)
                override fun onUpdate(mobileView: IMobileView, actionId: Long, peer: Long) {
                    // For listbox events, the peer argument carries the entry index rather than a
                    // window handle.
                    when (actionId.toInt()) {
                        // An entry was inserted at the given index.
                        VCLNative.VCLEVENT_LISTBOX_ITEMADDED -> {
                            // The entry text is fetched on the calling thread, then inserted into
                            // values at the same index on the UI thread.
                            val text = mobilePickerView.getEntry(peer.toInt())
                            nativeViewActivity.runOnUiThread {
                                values.add(peer.toInt(), text)
                                refreshValues(numberPicker, values)
                            }
                        }
                        // An entry was removed at the given index; -1 removes all entries.
                        VCLNative.VCLEVENT_LISTBOX_ITEMREMOVED -> {
                            nativeViewActivity.runOnUiThread {
                                // An index of -1 means every entry was removed, so the list is
                                // cleared instead of removing at a position.
                                val deleteIndex = peer.toInt()
                                if (deleteIndex != -1) {
                                    values.removeAt(deleteIndex)
                                } else {
                                    values.clear()
                                }
                                refreshValues(numberPicker, values)
                            }
                        }
                        else -> {}
                    }
                }

                override fun onEnable(view: IMobileView?, enable: Boolean) {
                    nativeViewActivity.runOnUiThread {
                        // The view changes immediately if it exists; the stored flag covers a
                        // picker created afterwards.
                        numberPicker?.isEnabled = enable
                        // Keep the state so it is applied when the NumberPicker gets created later.
                        enabled = enable
                    }
                }

                override fun onShow(mobileView: IMobileView, visible: Boolean) {
                    nativeViewActivity.runOnUiThread {
                        // A hidden picker uses GONE, so it takes no layout space.
                        numberPicker?.visibility = if (visible) View.VISIBLE else View.GONE
                        // Keep the state so it is applied when the NumberPicker gets created later.
                        numberPickerVisibility = if (visible) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }
}
