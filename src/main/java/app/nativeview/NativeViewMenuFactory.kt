/*
 * Builds an Android button that mirrors a menu button of the office core's window model and keeps
 * the two in step. create reads the window's text, visibility and enabled state into Ref holders,
 * registers a ButtonBinder to run when the layout view is ready, and returns a ViewListener for
 * later window events. Both objects share the same holders. ViewListener writes each change into
 * them and onto the button if one is bound yet, and ButtonBinder reads them when it binds, so
 * changes made before binding still reach the button. The shared destroyed flag, set by
 * ViewListener, stops deferred clicks and touches from reaching the window.
 */
package app.nativeview

import android.os.RemoteException
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.core.graphics.drawable.DrawableCompat
import openoffice.android.OfficeActivity
import aoo.android.fragment.LayoutFragment
import kotlin.jvm.internal.Ref
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileMenuButton
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.VCLNative

abstract class NativeViewMenuFactory {

    companion object Creator {
        @Throws(RemoteException::class)
        fun create(
            mobileMenuButton: IMobileMenuButton,
            layout: IMobileLayout?,
            nativeViewActivity: OfficeActivity,
            window: IWindow,
        ): INativeView {
            val id = mobileMenuButton.getId()
            // Ref holders are mutable boxes shared by the binder and the listener; the initial
            // values are read from the window once, here.
            val displayText = Ref.ObjectRef<String?>().apply { element = window.displayText }
            val layoutPeer = layout?.peer
            val button = Ref.ObjectRef<Button?>()
            // A hidden window maps to GONE rather than INVISIBLE, so the button takes no space in
            // the layout.
            val visibility = Ref.IntRef().apply { element = if (window.isVisible) View.VISIBLE else View.GONE }
            val isEnabled = Ref.BooleanRef().apply { element = window.isEnabled }
            val destroyed = Ref.BooleanRef()
            // When layout is null, a null peer is passed to addLayoutListener.
            nativeViewActivity.addLayoutListener(
                layoutPeer, ButtonBinder(button, id, displayText, nativeViewActivity, visibility, isEnabled, destroyed, window, mobileMenuButton)
            )
            return ViewListener(nativeViewActivity, button, visibility, isEnabled, window, displayText, destroyed)
        }

        fun isAvailable(): Boolean = true
    }

    /**
     * Invoked with the fragment and its root view; it attaches the button found in that view to
     * the shared state and to this menu button's peer.
     */
    private class ButtonBinder(
        private val button: Ref.ObjectRef<Button?>,
        private val id: Int,
        private val displayText: Ref.ObjectRef<String?>,
        private val activity: OfficeActivity,
        private val visibility: Ref.IntRef,
        private val enabled: Ref.BooleanRef,
        private val destroyed: Ref.BooleanRef,
        private val window: IWindow,
        private val peer: IMobileMenuButton,
    ) : (LayoutFragment, View) -> Unit {

        override fun invoke(fragment: LayoutFragment, view: View) {
            // The button is found by a tag equal to the id as a string: id 12 matches tag "12". If
            // nothing matches, element stays null and every later safe call here does nothing.
            button.element = view.findViewWithTag<Button>(id.toString())
            button.element?.text = displayText.element
            button.element?.setOnClickListener {
                onClick(activity, destroyed, window, peer, it)
            }
            val icon = DrawableCompat.wrap(activity.resources.getDrawable(R.drawable.menu_button_icon))
            DrawableCompat.setTint(icon, activity.resources.getColor(R.color.accent))
            button.element?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            button.element?.setOnTouchListener { view, motionEvent ->
                onTouch(activity, destroyed, window, view, motionEvent)
            }
            // Visibility and enabled state are applied from the holders, which may already hold
            // changes that ViewListener recorded before the button existed.
            button.element?.visibility = visibility.element
            button.element?.isEnabled = enabled.element
        }

        /**
         * The destroyed check sits inside the onResult block, so it is made when the block runs,
         * not when the click happened.
         */
        private fun onClick(activity: OfficeActivity, destroyed: Ref.BooleanRef, window: IWindow, peer: IMobileMenuButton, view: View) {
            activity.onResult {
                if (destroyed.element) {
                    return@onResult
                }
                window.grabFocus()
                peer.click()
            }
        }

        // A touch on the icon at the right edge is forwarded to the window as a key event.
        private fun onTouch(activity: OfficeActivity, destroyed: Ref.BooleanRef, window: IWindow, view: View, event: MotionEvent): Boolean {
            // The icon's left edge in view coordinates. compoundPaddingRight already includes the
            // icon's width: for example, width 300 and compoundPaddingRight 60 give 240, so only
            // touches with x above 240 count as icon touches.
            val right = view.width - (view as Button).compoundPaddingRight
            // Touches left of the icon return false, so the Button's own handling, including its
            // click listener, still gets them.
            if (right < event.x) {
                // The action is read now because the block runs later, after this event has been
                // dispatched.
                val action = event.action
                activity.onResult {
                    if (destroyed.element) {
                        return@onResult
                    }
                    // Only ACTION_DOWN sends the key event; other actions on the icon are still
                    // consumed but do nothing.
                    if (action == MotionEvent.ACTION_DOWN) {
                        window.grabFocus()
                        window.frame.sendKeyEvent(17408, Char.MIN_VALUE)
                    }
                }
                return true
            }
            return false
        }
    }

    /**
     * Receives window events and moves each change onto the UI thread with runOnUiThread.
     */
    private class ViewListener(
        private val activity: OfficeActivity,
        private val button: Ref.ObjectRef<Button?>,
        private val visibility: Ref.IntRef,
        private val enabled: Ref.BooleanRef,
        private val window: IWindow,
        private val displayText: Ref.ObjectRef<String?>,
        private val destroyed: Ref.BooleanRef,
    ) : ViewListenerBase() {

        /**
         * Only the flag is set; the button and its listeners stay attached.
         */
        override fun onDestroy(view: IMobileView) {
            destroyed.element = true
        }

        override fun onEnable(view: IMobileView?, enable: Boolean) {
            activity.runOnUiThread { setEnabledState(button, enable, enabled) }
        }

        override fun onShow(view: IMobileView, show: Boolean) {
            activity.runOnUiThread { setVisibilityState(button, show, visibility) }
        }

        override fun onUpdate(view: IMobileView, type: Long, id: Long) {
            // a frame title change refreshes the button's label
            if (type.toInt() == VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED) {
                // The text is read on the calling thread, so the UI thread gets the value as it
                // was at event time.
                val text = window.displayText
                activity.runOnUiThread { setText(button, text, displayText) }
            }
        }

        /**
         * The holder is updated even when no button is bound yet, so a later bind applies the
         * latest state.
         */
        private fun setEnabledState(button: Ref.ObjectRef<Button?>, enable: Boolean, enabled: Ref.BooleanRef) {
            button.element?.isEnabled = enable
            enabled.element = enable
        }

        private fun setVisibilityState(button: Ref.ObjectRef<Button?>, show: Boolean, visibility: Ref.IntRef) {
            button.element?.visibility = if (show) View.VISIBLE else View.GONE
            visibility.element = if (show) View.VISIBLE else View.GONE
        }

        private fun setText(button: Ref.ObjectRef<Button?>, text: String?, currentText: Ref.ObjectRef<String?>) {
            button.element?.text = text
            currentText.element = text
        }
    }
}
