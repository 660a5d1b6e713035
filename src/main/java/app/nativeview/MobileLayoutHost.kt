/*
 * Wraps native mobile layouts, each reached through an IMobileView, in Android-side holders, with
 * one holder class per view type, and keeps every holder in the activity's layouts map keyed by
 * the layout peer. The ViewFactory methods build a holder and register it, and the base onDestroy
 * removes it under the same key, so lookups such as the modal tab-page switch only find live
 * holders. isSupportedView decides beforehand which view types, inflated or not, get a holder, and
 * it rejects layouts with an empty name. Holders move fragment, LiveData and dialog work onto the
 * UI thread through runOnUiThread or lifecycleScope.launchWhenStarted. Popup and modal holders
 * drive DialogFragments, while the modeless holder publishes itself as the active layout in the
 * activity view model's mainState.
 */
package app.nativeview

import android.annotation.SuppressLint
import openoffice.android.AppHost
import openoffice.android.OfficeActivity
import aoo.android.fragment.LayoutFragment
import aoo.android.fragment.ModalDialogFragment
import aoo.android.fragment.PopupDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProviders
import android.view.ContextThemeWrapper
import android.view.View
import com.cyletix.R
import app.toolbar.DefaultViewModel
import java.util.Vector
import org.apache.openoffice.android.vcl.IAndroidSalFrame
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.MobileView
import org.apache.openoffice.android.vcl.VCLNative

/*
 * Hosts native mobile layouts
 */
abstract class MobileLayoutHost {
    
    /*
     * Base holder of a native mobile layout
     */ 
    abstract class LayoutHolder(val activity: OfficeActivity) : ViewListenerBase() {
        abstract fun getLayoutName() : String
        abstract fun getItems() : Vector<Any>
        abstract fun isModal() : Boolean
        /**
         * The fragment slot is writable from outside through setFragment, so the value a holder
         * set at creation can be replaced or cleared by other code.
         */
        abstract fun getFragment() : LayoutFragment?
        abstract fun setFragment(fragment: LayoutFragment?)
        abstract fun getMobileView() : IMobileView
        /**
         * Every holder here returns the mobileLayout.peer captured at construction, so the value
         * is stable and serves as the key in activity.layouts.
         */
        abstract fun getPeer2() : Long
        
        /**
         * Subclasses call this through super, so the holder leaves the activity map as soon as the
         * native view is destroyed, even when its own cleanup is still queued for the UI thread.
         */
        override fun onDestroy(mobileView: IMobileView) {
            activity.layouts.remove(getPeer2())
        }
    }

    /*
     * Creates layout holders and registers them at the activity
     */ 
    companion object ViewFactory {
        
        /*
         * Create layout holder for modeless dialog
         */
        fun createModeless(mobileView: IMobileView, nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder {
            val holder = ModelessLayout(mobileView, nativeViewActivity, window)
            // The map key is the mobile layout peer, the same key onDestroy removes and the
            // VCLEVENT_TABPAGE_CHANGED event looks up.
            nativeViewActivity.layouts.put(holder.getPeer2(), holder)
            return holder
        }
        
        /*
         * Create layout holder for modal dialog
         */
        fun createModal(mobileView: IMobileView, nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder {
            // Registers under the same peer key as the other factories, so the map holds at most
            // one holder per peer.
            val holder = ModalLayout(mobileView, nativeViewActivity, window)
            nativeViewActivity.layouts.put(holder.getPeer2(), holder)
            return holder
        }
        
        /*
         * Create layout holder for inflated layout
         */
        fun createInflated(mobileView: IMobileView, nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder {
            val holder = InflatedLayout(mobileView, nativeViewActivity, window)
            nativeViewActivity.layouts.put(holder.getPeer2(), holder)
            return holder
        }
        
        /*
         * Create layout holder for popup dialog
         */
        fun createPopup(mobileView: IMobileView, nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder {
            val holder = PopupLayout(mobileView, nativeViewActivity, window)
            nativeViewActivity.layouts.put(holder.getPeer2(), holder)
            return holder
        }
        
        /*
         * Create layout holder for item window
         */
        fun createItemWindow(mobileView: IMobileView, nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder {
            val holder = ItemWindowLayout(mobileView, nativeViewActivity, window)
            nativeViewActivity.layouts.put(holder.getPeer2(), holder)
            return holder
        }
        
        /*
         * Check if we have layout host for this view
         */
        fun isSupportedView(mobileLayout: IMobileLayout, viewType: MobileView.ViewType, inflated: Boolean, nativeViewActivity: OfficeActivity) : Boolean {
            // Example: MOBILE_POPUP_DIALOG with inflated=true yields false, while MOBILE_TAB_PAGE
            // is accepted whether inflated or not; view types that are not listed are always
            // rejected.
            var isSupported = when (viewType) {
                MobileView.ViewType.MOBILE_MODAL_DIALOG -> true
                MobileView.ViewType.MOBILE_MODELESS_DIALOG -> true
                MobileView.ViewType.MOBILE_POPUP_DIALOG -> !inflated
                MobileView.ViewType.MOBILE_TAB_PAGE -> true
                MobileView.ViewType.MOBILE_ITEM_WINDOW -> !inflated
                else -> false
            }
            if (isSupported) {
                val layoutName = mobileLayout.getLayoutName()
                // A supported type still fails when the native layout has no name, because every
                // holder keys its fragment or resource lookup by that name.
                if (layoutName.isEmpty()) {
                    isSupported = false
                    // The error report runs inside activity.onResult rather than inline, and the
                    // method returns false either way.
                    nativeViewActivity.onResult {
                        val tMsg = "unknown layout name viewType=${viewType} typeId=${mobileLayout.getTypeId()}"
                        AppHost.companion.getInstance().reportError(IllegalStateException(tMsg))
                    }
                }
            }
            return isSupported
        }
    }
    
    /*
     * Popup dialog layout
     */ 
    private class PopupLayout(mobileView: IMobileView, 
        nativeViewActivity: OfficeActivity, window: IWindow) : LayoutHolder(nativeViewActivity) {

        /**
         * Assigned only when initObservers runs on the UI thread, so it stays null until then.
         */
        private var fragment: LayoutFragment? = null
        private var dialog: PopupDialogFragment? = null
        /**
         * Fixed to true for popups and reported through isModal().
         */
        private val isModal = true
        /**
         * True while the two observers are attached, which lets detachObservers skip removal when
         * the popup was never shown or is already hidden.
         */
        private var started = false
        /**
         * Set in onDestroy and checked inside the onResult blocks, so a result delivered after
         * destruction sends no key to the window.
         */
        private var dismissed = false
        
        private val items = Vector<Any>()
        private val mobileView = mobileView
        /**
         * The cast is done once, and the peer and layout name below are cached from it for the
         * holder's lifetime.
         */
        val mobileLayout = mobileView.castMobileLayout()
        private val peer = mobileLayout.peer
        private val layoutName = mobileLayout.getLayoutName()
        
        /* view model */
        private lateinit var viewModel: DefaultViewModel

        /* observers */
        private lateinit var selectedObserver: Observer<Boolean>
        /**
         * Both observers are lateinit and assigned in initObservers, so updateObservers and
         * detachObservers depend on that method having run first.
         */
        private lateinit var canceledObserver: Observer<Boolean>
        
        /* initialize observers */
        init {
            activity.runOnUiThread { 
                initObservers(window) 
            }
        }
        
        /* initialize observers */
        private fun initObservers(window: IWindow) {

            // layout fragment and view model
            fragment = LayoutFragment.companion.newInstance(getLayoutName(), getPeer2(), R.style.popupTheme)
            // The view model is scoped to the activity, so the popup's outcome arrives through the
            // activity-wide firstState and secondState LiveData rather than through a callback on
            // this holder.
            viewModel = ViewModelProviders.of(activity).get(DefaultViewModel::class.java)
            
            // popup ok: send return key
            selectedObserver = Observer<Boolean> { result -> 
                dialog?.dismiss()
                // Clearing the reference lets the next show build a fresh PopupDialogFragment.
                dialog = null
                // The comparison with true also filters the null that detachObservers and
                // updateObservers post before removing the observer, so clearing dismisses the
                // dialog but sends no key.
                if (result == true) {
                    // The key is sent from the onResult block, and dismissed is read there rather
                    // than here because the holder may be destroyed in between.
                    activity.onResult {
                        if (!dismissed) {
                            val frame = window.getFrame()
                            // The frame is fetched from the window when the result arrives, not
                            // cached at construction.
                            frame.sendKeyEvent(1280, '\n')
                        }
                    }
                }
            }

            // popup cancel: send escape key
            canceledObserver = Observer<Boolean> { result ->
                dialog?.dismiss()
                dialog = null
                if (result == true) {
                    activity.onResult {
                        if (!dismissed) {
                            val frame = window.getFrame()
                            // Same pattern as the selected path, with a different code and
                            // character passed to sendKeyEvent.
                            frame.sendKeyEvent(1281, '\u001b')
                        }
                    }
                }
            }
        }
        
        /* detach observer */
        private fun detachObservers() {
            // Without this guard, removing observers that were never attached would be attempted.
            if (started) {
                // The value is reset to null while the observer is still attached, which dismisses
                // any open dialog and keeps LiveData from replaying an old true to a later
                // observer.
                viewModel.secondState.setValue(null)
                viewModel.secondState.removeObserver(selectedObserver)
                viewModel.firstState.setValue(null)
                viewModel.firstState.removeObserver(canceledObserver)
            }
        }
            
        /* update observers */
        private fun updateObservers(show: Boolean) {
            // The activity is the lifecycle owner, so results are delivered only while the
            // activity is at least started and the observers go away when it is destroyed.
            if (show) {
                viewModel.secondState.observe(activity, selectedObserver)
                viewModel.firstState.observe(activity, canceledObserver)
            } else {
                // Same clearing order as detachObservers: post null first, then remove the
                // observer.
                viewModel.secondState.setValue(null)
                viewModel.secondState.removeObserver(selectedObserver)
                viewModel.firstState.setValue(null)
                viewModel.firstState.removeObserver(canceledObserver)
            }
            // show dialog fragment
            activity.lifecycleScope.launchWhenStarted {
                if (show) {
                    if (dialog == null) {
                       val tDialog = PopupDialogFragment.companion.newInstance(getPeer2())
                       tDialog.show(activity.getSupportFragmentManager(), "popup_dialog_fragment")
                       dialog = tDialog
                    }
                } else {  // hide
                    dialog?.dismiss()
                    dialog = null
                }
            }
            // Updated synchronously, before the launched block may have run, so started reflects
            // the observers rather than the dialog.
            started = show
        }

        /*
        * Release resources
        */
        override fun onDestroy(mobileView: IMobileView) {
            // Detaching is queued on the UI thread, while dismissed is set at once so that queued
            // onResult blocks already see it.
            activity.runOnUiThread {
                detachObservers()
            }
            dismissed = true
            super.onDestroy(mobileView)
        }
       
        /*
        * Show/hide mobile layout on screen
        */
        override fun onShow(mobileView: IMobileView, show: Boolean) {
            activity.runOnUiThread {
                updateObservers(show)
            }
        }

        /*
         * Return native layout name
         */
        override fun getLayoutName() : String {
            return layoutName
        }
        
        /**
         * Returns the holder's own Vector instance, so callers that change it change the holder's
         * item list.
         */
        override fun getItems() : Vector<Any> {
            return items
        }
        
        override fun getPeer2() : Long {
            return peer
        }
        
        override fun getMobileView() : IMobileView {
            return mobileView
        }
        
        override fun isModal() : Boolean {
            return isModal
        }

        override fun getFragment() : LayoutFragment? {
            return fragment
        }
        
        override fun setFragment(fragment: LayoutFragment?) {
            this.fragment = fragment
        }
        
    }
    
    /*
     * Modal dialog layout
     */
    class ModalLayout(
        mobileView: IMobileView, nativeViewActivity: OfficeActivity, 
        private val window: IWindow) : LayoutHolder(nativeViewActivity) {

        private var fragment: LayoutFragment? = null
        private val items = Vector<Any>()
        /**
         * Reported through isModal() as false for this holder.
         */
        private var isModal = false
        /**
         * Kept after a focus-loss dismiss so that activation can show the same instance again; it
         * is set to null only by a hide or by onDestroy.
         */
        var dialog: ModalDialogFragment? = null
        /**
         * Read from the window's display text on each onShow and passed to the dialog when it is
         * created.
         */
        var title: String = ""
            private set
        /**
         * Tracks whether the dialog is on screen; it changes only inside launchWhenStarted blocks,
         * in step with the show and dismiss calls.
         */
        var isVisible = false
        
        private val mobileView = mobileView
        val mobileLayout = mobileView.castMobileLayout()
        private val peer = mobileLayout.peer
        private val layoutName = mobileLayout.getLayoutName()
        
        /* create layout fragment */
        init {
            activity.runOnUiThread {
                initModal()
            }
        }
        
        /* initialize modal */
        private fun initModal() {
            // Built with dialogTheme, which the tab-page child fragments created in onUpdate also
            // use.
            fragment = LayoutFragment.companion.newInstance(getLayoutName(), getPeer2(), R.style.dialogTheme)
        }
        
        /* remove child layout from modal dialog */
        private fun clearChildFragment() {
            // Does nothing when there is no dialog or no fragment in layoutContainer; otherwise it
            // commits a removal through the dialog's child fragment manager.
            dialog?.childFragmentManager?.let {
                val fragment = it.findFragmentById(R.id.layoutContainer) 
                if (fragment != null) {
                    dialog?.childFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
                }
            }
        }
        
        /*
         * Dismiss modal dialog
         */
        override fun onDestroy(mobileView: IMobileView) {
            // Dismissal waits for the started state, but super removes the holder from
            // activity.layouts right away.
            activity.lifecycleScope.launchWhenStarted {
                dialog?.dismiss()
                dialog = null
            }
            super.onDestroy(mobileView)
        }
        
        /* 
         * Show/hide mobile layout on screen
         */
        override fun onShow(mobileView: IMobileView, show: Boolean) {
            // The title is read on the calling thread before the coroutine is launched, so the
            // dialog gets the text current at the time of the call.
            title = window.getDisplayText()
            activity.lifecycleScope.launchWhenStarted {
                if (show) {
                    // A dialog hidden by a deactivate event is not null, so a later show(true)
                    // leaves it to the activate handler instead of building a second one.
                    if (dialog == null) {
                        dialog = ModalDialogFragment.Factory.create(getPeer2(), title)
                        // Back presses and outside touches cannot close the dialog; only hide,
                        // deactivate or destroy dismiss it.
                        dialog?.setCancelable(false)
                        // The title also goes into the fragment arguments under arg.title; if the
                        // arguments bundle is null the safe call skips this.
                        dialog?.arguments?.putString("arg.title", title)
                        dialog?.show(activity.getSupportFragmentManager(), "modal_dialog")
                        isVisible = true
                    }
                } else {  // hide
                    dialog?.dismiss()
                    dialog = null 
                    isVisible = false 
                }
            }
        }
        
        /* 
         * Handle window events
         */
        override fun onUpdate(mobileView: IMobileView, eventId: Long, eventValue: Long) {
            // The event id arrives as Long and is narrowed to Int to match the VCLNative
            // constants.
            when (eventId.toInt()) {
                // show dialog again when the frame has focus
                VCLNative.VCLEVENT_WINDOW_ACTIVATE -> {
                    // Focus is sampled now, not when the coroutine resumes, so a delayed start
                    // still acts on the state at event time.
                    val hasFocus = window.getFrame().hasFocus()
                    activity.lifecycleScope.launchWhenStarted {
                        if (!isVisible && hasFocus) {
                            // Reuses the retained fragment instance under the same tag as onShow.
                            dialog?.show(activity.getSupportFragmentManager(), "modal_dialog")
                            isVisible = true
                        }
                    }
                }
                // hide dialog when the frame has no focus
                VCLNative.VCLEVENT_WINDOW_DEACTIVATE -> {
                    val hasFocus =  window.getFrame().hasFocus()
                    activity.lifecycleScope.launchWhenStarted {
                        if (isVisible && !hasFocus) {
                            // The dialog reference is kept on a focus loss, so activation can show
                            // the same fragment again without building a new one.
                            dialog?.dismiss()
                            isVisible = false
                        }    
                    }
                }
                // update dialog title
                VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED -> {
                    val title = window.getDisplayText()
                    activity.lifecycleScope.launchWhenStarted {
                        // The inner dialog is the DialogFragment's platform Dialog, which is null
                        // while the fragment is not shown, so the title update is then skipped.
                        dialog?.dialog?.setTitle(title)
                    }
                }
                // replace or clear child layout
                VCLNative.VCLEVENT_TABPAGE_CHANGED -> {
                    var done = false
                    // The event value is converted to a mobile layout whose peer is then looked up
                    // in activity.layouts, so only tab pages that already have a registered holder
                    // can be shown.
                    val mobileViewX = window.convertToMobileLayout(eventValue)
                    if (mobileViewX != null) {
                        val holder = activity.layouts.get(mobileViewX.peer)
                        if (holder != null) {
                            // A new fragment is built for the tab page holder's name and peer,
                            // with the modal's dialog theme.
                            val fragment = LayoutFragment.companion.newInstance(holder.getLayoutName(), 
                                        holder.getPeer2(), R.style.dialogTheme)
                            // The replacement is not done at once; it runs when the activity calls
                            // the listener registered under this modal's peer.
                            activity.addLayoutListener(getPeer2()) { _, _ -> 
                                dialog?.childFragmentManager?.beginTransaction()
                                    ?.replace(R.id.layoutContainer, fragment)?.commit()
                            }
                            done = true
                        }
                    }
                    // Any failure (no layout for the value, or no holder for its peer) clears the
                    // current child instead of leaving a stale page.
                    if (!done) {
                        activity.runOnUiThread {
                            clearChildFragment()
                        }
                    }
                }
            }
        }
        
        /*
         * Return native layout name
         */
        override fun getLayoutName() : String {
            return layoutName
        }
        
        override fun getItems() : Vector<Any> {
            return items
        }
        
        override fun getPeer2() : Long {
            return peer
        }
        
        override fun getMobileView() : IMobileView {
            return mobileView
        }
        
        override fun isModal() : Boolean {
            return isModal
        }

        override fun getFragment() : LayoutFragment? {
            return fragment
        }
        
        override fun setFragment(fragment: LayoutFragment?) {
            this.fragment = fragment
        }
        
    }
    
    /*
     * Modeless dialog layout
     */
    private class ModelessLayout(
        mobileView: IMobileView, nativeViewActivity: OfficeActivity, 
        private val window: IWindow) : LayoutHolder(nativeViewActivity) {

        private var fragment: LayoutFragment? = null
        private val items = Vector<Any>()
        /**
         * True while this holder is the value it placed in the activity's mainState.
         */
        private var focused = false
        private var isModal = false
        
        private val mobileView = mobileView
        val mobileLayout = mobileView.castMobileLayout()
        private val peer = mobileLayout.peer
        private val layoutName = mobileLayout.getLayoutName()
        
        /* 
         * Clear active layout if this layout has it
         */
        private fun clearFocusListener() {
            // Clears mainState only when this holder set it, so another layout that is active is
            // left alone.
            if (focused) {
                activity.viewModel.mainState.setValue(null)
            }
        }

        /* 
         * Set or clear active layout
         */
        private fun updateFocus(show: Boolean) {
            // Unlike gainFocus, this sets mainState on every call, even when focused already
            // matches show.
            val data = activity.viewModel.mainState
            if (show) {
                data.setValue(this) 
            } else {
                data.setValue(null)
            }
            focused = show
        }
        
        /*
         * Become active layout when focused
         */
        private fun gainFocus(focus: Boolean) {
            // The active layout changes only on a transition, so repeated activate events do not set
            // it again.
            if (!focused && focus) {
                activity.viewModel.mainState.setValue(this)
                focused = true
            }
        }
        
        /*
         * Stop being active layout when unfocused
         */
        private fun loseFocus(focus: Boolean) {
            // Clears mainState only on a change from focused to unfocused.
            if (focused && !focus) {
                activity.viewModel.mainState.setValue(null)
                focused = false
            }
        }
        
        /*
        * Release resources
        */
        override fun onDestroy(mobileView: IMobileView) {
            // The map entry is removed first; clearing mainState follows on the UI thread.
            super.onDestroy(mobileView)
            activity.runOnUiThread {
                clearFocusListener()
            }
        }
        
        /*
         * Show/hide mobile layout on screen
         */
        override fun onShow(mobileView: IMobileView, show: Boolean) {
            activity.runOnUiThread {
                updateFocus(show)
            }
        }
        
        /*
         * Handle window events; focus is searched up the frame hierarchy
         */
        override fun onUpdate(mobileView: IMobileView, eventId: Long, eventValue: Long) {
            when (eventId.toInt()) {
                VCLNative.VCLEVENT_WINDOW_ACTIVATE -> {
                    // Focus counts if this frame or any ancestor has it; for example a frame
                    // without focus whose parent has focus yields true, so the layout stays
                    // active.
                    var hasFocus = false
                    var frame: IAndroidSalFrame? = window.getFrame()
                    while (!hasFocus && frame != null) {
                        hasFocus = frame.hasFocus()
                        frame = frame.getParent()
                    }
                    activity.runOnUiThread {
                        gainFocus(hasFocus)
                    }
                }
                // The same upward search, so the layout stops being active only when no frame in
                // the chain has focus.
                VCLNative.VCLEVENT_WINDOW_DEACTIVATE -> {
                    var hasFocus = false
                    var frame: IAndroidSalFrame? = window.getFrame()
                    while (!hasFocus && frame != null) {
                        hasFocus = frame.hasFocus()
                        frame = frame.getParent()
                    }
                    activity.runOnUiThread {
                        loseFocus(hasFocus)
                    }
                }
            }
        }
        
        /*
         * Return native layout name
         */
        override fun getLayoutName() : String {
            return layoutName
        }
         
        override fun getItems() : Vector<Any> {
            return items
        }
         
        override fun getPeer2() : Long {
            return peer
        }
         
        override fun getMobileView() : IMobileView {
            return mobileView
        }
        
        override fun isModal() : Boolean {
            return isModal
        }
         
        override fun getFragment() : LayoutFragment? {
            return fragment
        }
        
        override fun setFragment(fragment: LayoutFragment?) {
            this.fragment = fragment
        }
    }

    /*
     * Inflatable view layout
     */
    class InflatedLayout(
        mobileView: IMobileView, nativeViewActivity: OfficeActivity, 
        @Suppress("unused") private val window: IWindow) : LayoutHolder(nativeViewActivity) {

        private var fragment: LayoutFragment? = null
        private val items = Vector<Any>()
        /**
         * Reported through isModal() as true for inflated layouts.
         */
        private val isModal = true

        private val mobileView = mobileView
        val mobileLayout = mobileView.castMobileLayout()
        private val peer = mobileLayout.peer
        private val layoutName = mobileLayout.getLayoutName()
        /**
         * Assigned once in init, synchronously during construction, unlike the holders that defer
         * work to the UI thread.
         */
        val view: View
        
        /* inflate the layout resource of the same name */
        init {
            // Looks up a layout resource whose name equals the native layout name in the app's own
            // package; getIdentifier returns 0 when no such resource exists.
            @SuppressLint("DiscouragedApi")
            var id = activity.getResources().getIdentifier(getLayoutName(), "layout", activity.packageName)
            // The cloned inflater keeps the activity inflater's settings but resolves theme
            // attributes against inflateTheme.
            val inflater = activity.layoutInflater.cloneInContext(ContextThemeWrapper(
                        activity, R.style.inflateTheme))
            // With a null root and attachToRoot false, the view is returned unattached, and its
            // root layout parameters are not applied.
            view = inflater.inflate(id, null, false)
        }
        
        /*
         * Return native layout name
         */
        override fun getLayoutName() : String {
            return layoutName
        }
        
        override fun getItems() : Vector<Any> {
            return items
        }
        
        override fun getPeer2() : Long {
            return peer
        }
        
        override fun getMobileView() : IMobileView {
            return mobileView
        }
        
        override fun isModal() : Boolean {
            return isModal
        }
        
        override fun getFragment() : LayoutFragment? {
            return fragment
        }
        
        override fun setFragment(fragment: LayoutFragment?) {
            this.fragment = fragment
        }
    }
    
    /*
     * Item window layout
     */ 
    class ItemWindowLayout(
        mobileView: IMobileView, nativeViewActivity: OfficeActivity, 
        @Suppress("unused") private val window: IWindow) : LayoutHolder(nativeViewActivity) {

        private var fragment: LayoutFragment? = null
        private val items = Vector<Any>()
        /**
         * Reported through isModal() as false for item windows.
         */
        private var isModal = false
        
        /**
         * Overrides only the accessors; removal from activity.layouts comes from the inherited
         * onDestroy.
         */
        private val mobileView = mobileView
        val mobileLayout = mobileView.castMobileLayout()
        private val peer = mobileLayout.peer
        private val layoutName = mobileLayout.getLayoutName()

        /*
         * Return native layout name
         */
        override fun getLayoutName() : String {
            return layoutName
        }
        
        override fun getItems() : Vector<Any> {
            return items
        }
        
        override fun getPeer2() : Long {
            return peer
        }

        override fun getMobileView() : IMobileView {
            return mobileView
        }
        
        override fun isModal() : Boolean {
            return isModal
        }
        
        override fun getFragment() : LayoutFragment? {
            return fragment
        }
        
        override fun setFragment(fragment: LayoutFragment?) {
            this.fragment = fragment
        }        
    }
    
}
