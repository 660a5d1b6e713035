/*
 * Wraps a native frame handle, the peer, and connects it to the Android UI side. Many public
 * methods just pass the stored peer to a private external function, while the rest relay frame
 * events to an IAndroidSalFrameListener or drive per-view native views. Native views are reached
 * by turning a view peer into a typed wrapper in getBaseMobileView. init must run before anything
 * touches salFrame, viewSalFrame or listener, since those are lateinit. Child frames reuse their
 * parent's ViewSalFrame, so a whole parent chain shares one id, one listener and one last
 * selection.
 */
package org.apache.openoffice.android.vcl

import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.RemoteException

import androidx.annotation.Keep

import org.apache.openoffice.android.OpenOfficeService
import org.apache.openoffice.android.svtools.MobileMultiLineEdit
import org.apache.openoffice.android.svx.MobileColorSet
import org.apache.openoffice.android.svx.MobileListBoxWindow
import org.apache.openoffice.android.svx.MobileListWindow
import org.apache.openoffice.android.svx.MobileValueSetWindow
import org.apache.openoffice.android.vcl.MobileView.ViewType

import com.cyletix.R

import app.toolbar.OpenOfficeViewModel.WindowType

@Keep
class AndroidSalFrame {

    /**
     * Written only by showFullScreen, which also notifies the listener.
     */
    var isFullScreen = false
        private set
    /**
     * Native frame handle passed to every external call; it stays 0 until init stores it.
     */
    var peer: Long = 0

    var parent: AndroidSalFrame? = null
    var style: Int = 0
    /**
     * AIDL wrapper of this frame, built once in init and handed to the listener by getFocus,
     * loseFocus and setMenu.
     */
    lateinit var salFrame: IAndroidSalFrame
    /**
     * Shared with the parent frame when there is one, so it is not owned by this frame alone.
     */
    lateinit var viewSalFrame: ViewSalFrame

    var title: String = ""
        set(value) {
            field = value
            // Builds a fresh AIDL wrapper instead of reusing salFrame; like any listener access,
            // this throws if init has not yet set viewSalFrame.
            listener.onSetTitle(AIDLFactory.createIAndroidSalFrame(this), value)
        }

    /**
     * Resolved through viewSalFrame on every access, so frames in one parent chain always reach
     * the same listener.
     */
    val listener: IAndroidSalFrameListener
        get() = viewSalFrame.listener

    /**
     * Created only for frames without a parent; construction takes the next id from generateId and
     * asks the service for the listener registered under that id.
     */
    class ViewSalFrame {
        val id: Int = generateId()
        val listener: IAndroidSalFrameListener = OpenOfficeService.getInstance().getAndroidSalFrameListener(id)
        /**
         * Passed as the selection when executeNative shows a popup menu.
         */
        var lastSelection: MobileSelection? = null
    }

    companion object {
        const val EXECUTE_TYPE_MESSAGE_DIALOG = 0
        const val EXECUTE_TYPE_POPUP_MENU = 1
        /**
         * Next id to hand out; generateId returns it and then increments it, so ids run 0, 1, 2
         * and so on.
         */
        var id = 0

        /**
         * Created lazily on the first beep and shared by all frames afterwards.
         */
        private val toneGen: ToneGenerator by lazy {
            ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
        }

        /**
         * Synchronized so that frames created on different threads cannot receive the same id from
         * the post-increment.
         */
        @Synchronized
        fun generateId(): Int {
            return id++;
        }

        /**
         * Builds a new typed wrapper on every call and caches nothing. The when is used as an
         * expression without an else, so it must cover every ViewType, and adding a constant needs
         * a new branch here.
         */
        fun getBaseMobileView(peer: Long): BaseMobileView {
            val view = MobileView(peer)
            return when (view.getViewType()) {
                // These six dialog and layout kinds all map to the same MobileLayout wrapper.
                ViewType.MOBILE_ITEM_WINDOW,
                ViewType.MOBILE_MODELESS_DIALOG,
                ViewType.MOBILE_MODAL_DIALOG,
                ViewType.MOBILE_POPUP_DIALOG,
                ViewType.MOBILE_START_MODULE,
                ViewType.MOBILE_TAB_PAGE -> MobileLayout(view.castMobileLayout())
                ViewType.MOBILE_PICKER_VIEW -> MobilePickerView(view.castMobilePickerView())
                ViewType.MOBILE_TEXT_VIEW -> MobileTextView(view.castMobileTextView())
                ViewType.MOBILE_EDIT_VIEW -> MobileEditView(view.castMobileEditView())
                // Multi-line edit, color set and value set use a static cast helper on their own
                // class instead of a cast method on MobileView.
                ViewType.MOBILE_MULTILINE_EDIT -> MobileMultiLineEdit(MobileMultiLineEdit.castMobileMultiLineEdit(view))
                ViewType.MOBILE_BUTTON -> MobileButton(view.castMobileButton())
                ViewType.MOBILE_MORE_BUTTON -> MobileMoreButton(view.castMobileMoreButton())
                ViewType.MOBILE_RADIO_BUTTON -> MobileRadioButton(view.castMobileRadioButton())
                ViewType.MOBILE_CHECKBOX -> MobileBaseCheckBox(view.castMobileBaseCheckBox())
                ViewType.MOBILE_IMAGE_BUTTON -> MobileBaseImageButton(view.castMobileBaseImageButton())
                ViewType.MOBILE_MENU_BUTTON -> MobileMenuButton(view.castMobileMenuButton())
                ViewType.MOBILE_LISTBOX -> MobileBaseListBox(view.castMobileBaseListBox())
                ViewType.MOBILE_COMBOBOX -> MobileBaseComboBox(view.castMobileBaseComboBox())
                ViewType.MOBILE_IMAGE_VIEW -> MobileImageView(view.castMobileImageView())
                ViewType.MOBILE_TAB_CONTROL -> MobileBaseTabControl(view.castMobileBaseTabControl())
                ViewType.MOBILE_TOOLBOX -> MobileToolBox(view.castMobileToolBox())
                ViewType.MOBILE_SEARCH_VIEW -> MobileSearchView(view.castMobileSearchView())
                ViewType.MOBILE_TABLE_VIEW -> MobileTableView(view.castMobileTableView())
                ViewType.MOBILE_COLOR_SET -> MobileColorSet(MobileColorSet.castMobileColorSet(view))
                ViewType.MOBILE_LIST_WINDOW -> MobileListWindow(view.castMobileListWindow())
                ViewType.MOBILE_COMBOBOX_WINDOW -> MobileComboBoxWindow(view.castMobileComboBoxWindow())
                ViewType.MOBILE_VALUE_SET -> MobileValueSetWindow(MobileValueSetWindow.castMobileValueSetWindow(view))
                ViewType.MOBILE_LISTBOX_WINDOW -> MobileListBoxWindow(view.castMobileListBoxWindow())
                ViewType.MOBILE_SLIDER -> MobileSlider(view.castMobileSlider())
                ViewType.MOBILE_BUFFER_VIEW -> MobileBufferView(view.castMobileBufferView())
            }
        }
    }

    /**
     * This and the wrappers down to toTop supply the stored peer to the external function of the
     * same name.
     */
    fun close() {
        close(peer)
    }

    fun commitText(text: String, newCursorPosition: Int) {
        commitText(peer, text, newCursorPosition)
    }

    fun composeText(text: String, newCursorPosition: Int) {
        composeText(peer, text, newCursorPosition)
    }

    fun deleteText(count: Int) {
        deleteText(peer, count)
    }

    fun getFocusIfNoFocus() {
        getFocusIfNoFocus(peer)
    }

    /**
     * The checks run in order, so a style with both bits set, such as 0x40000080, is a DIALOG. A
     * style with neither bit is a WORKWINDOW only when there is no parent, and otherwise UNKNOWN.
     */
    fun getFrameType(): WindowType {
        // 0x80: dialog style bit, 0x40000000: tool window style bit
        return if (style and 0x80 != 0)
            WindowType.DIALOG
        else if (style and 0x40000000 != 0)
            WindowType.TOOLWINDOW
        else if (parent == null)
            WindowType.WORKWINDOW
        else
            WindowType.UNKNOWN
    }

    fun getSalMenu(): AndroidSalMenu? {
        val salMenu = getSalMenu(peer)
        // A native result of 0 means the frame has no menu, so no wrapper is made.
        return if (salMenu != 0L) AndroidSalMenu(salMenu) else null
    }

    fun hasFocus(): Boolean {
        return hasFocus(peer)
    }

    fun maximize() {
        maximize(peer);
    }

    fun move(x: Int, y: Int) {
        move(peer, x, y)
    }

    fun sendEvent(eventId: Int, lParam: Long) {
        sendEvent(peer, eventId, lParam)
    }

    fun sendKeyEvent(keyCode: Int, charCode: Char) {
        sendKeyEvent(peer, keyCode, charCode)
    }

    fun sendMouseButtonDown(time: Long, meta: Long, x: Int, y: Int) {
        sendMouseButtonDown(peer, time, meta, x, y)
    }

    fun sendMouseButtonUp(time: Long, meta: Long, x: Int, y: Int) {
        sendMouseButtonUp(peer, time, meta, x, y)
    }

    fun sendMouseMove(time: Long, meta: Long, flags: Int) {
        sendMouseMove(peer, time, meta, flags)
    }

    fun sendWheelEvent(x: Int, y: Int, deltaX: Int, deltaY: Int, scrollLines: Int, isHorizontal: Boolean) {
        sendWheelEvent(peer, x, y, deltaX, deltaY, scrollLines, isHorizontal)
    }

    fun toTop() {
        toTop(peer)
    }

    /**
     * Kept private so callers go through the wrappers above, which always pass this frame's peer.
     */
    private external fun close(peer: Long);
    private external fun commitText(peer: Long, text: String?, newCursorPosition: Int);
    private external fun composeText(peer: Long, text: String?, newCursorPosition: Int);
    private external fun deleteText(peer: Long, count: Int);
    private external fun getFocusIfNoFocus(peer: Long);
    private external fun getSalMenu(peer: Long): Long
    private external fun hasFocus(peer: Long): Boolean;
    private external fun maximize(peer: Long);
    private external fun move(peer: Long, x: Int, y: Int);
    private external fun sendEvent(peer: Long, eventId: Int, lParam: Long);
    private external fun sendKeyEvent(peer: Long, keyCode: Int, charCode: Char);
    private external fun sendMouseButtonDown(peer: Long, time: Long, meta: Long, x: Int, y: Int);
    private external fun sendMouseButtonUp(peer: Long, time: Long, meta: Long, x: Int, y: Int);
    private external fun sendMouseMove(peer: Long, time: Long, meta: Long, flags: Int);
    private external fun sendWheelEvent(peer: Long, x: Int, y: Int, deltaX: Int, deltaY: Int, scrollLines: Int, isHorizontal: Boolean);
    private external fun toTop(peer: Long);

    /**
     * The type argument is ignored. The beep sounds only in normal ringer mode, so silent and
     * vibrate stay quiet. All calls share one generator at maximum volume on the music stream,
     * and each plays for 150 ms.
     */
    fun beep(type: Int) {
        val audioManager = OpenOfficeService.getInstance()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            toneGen.startTone(44, 150)
        }
    }

    /**
     * Does nothing when the service has no API. The listener may return a native view or null, and
     * only a non-null result is attached to the wrapper for viewPeer. layoutPeer is only passed on
     * to the listener.
     */
    fun createNativeView(layoutPeer: Long, viewPeer: Long) {
        try {
            OpenOfficeService.getInstance().getApi()?.let { api ->
                listener.onCreateNativeView(AIDLFactory.createMobileLayout(layoutPeer), AIDLFactory.createMobileView(viewPeer), api)?.let {
                    getBaseMobileView(viewPeer).setNativeView(it)
                }
            }
        } catch (e: RemoteException) {

        }
    }

    /**
     * Acts only when a native view is attached. Because the reference is cleared outside the try,
     * it is dropped even if onDestroy throws a RemoteException.
     */
    fun destroyNativeView(viewPeer: Long) {
        getBaseMobileView(viewPeer).getNativeView()?.let {
            try {
                it.onDestroy(AIDLFactory.createMobileView(viewPeer))
            } catch (e: RemoteException) {
            }
            getBaseMobileView(viewPeer).setNativeView(null)
        }
    }

    /**
     * Like focusNativeView, showNativeView and updateNativeView, this is a no-op when no native
     * view is attached, and remote failures are ignored.
     */
    fun enableNativeView(viewPeer: Long, enable: Boolean) {
        getBaseMobileView(viewPeer).getNativeView()?.let {
            try {
                it.onEnable(AIDLFactory.createMobileView(viewPeer), enable)
            } catch (e: RemoteException) {
            }
        }
    }

    /**
     * The popup rectangle is built from position and size, so x 10 with width 100 gives a right
     * edge of 110. The popup also receives the last selection stored in the shared ViewSalFrame.
     */
    fun executeNative(type: Int, salMenuInst: Long, x: Int, y: Int, width: Int, height: Int): Short {
        when (type) {
            EXECUTE_TYPE_MESSAGE_DIALOG-> {
                return OpenOfficeService.getInstance().execute(MessageDialog(salMenuInst))
            }
            EXECUTE_TYPE_POPUP_MENU -> {
                return OpenOfficeService.getInstance().execute(AIDLFactory.createIAndroidSalMenu(AndroidSalMenu(salMenuInst)),
                    VCLFactory.createIMobileSelection(this, viewSalFrame.lastSelection),
                    Rect(x, y, x + width, y + height))
            }
        }
        // Any type other than the two execute constants returns 0 without calling the service.
        return 0
    }

    fun focusNativeView(viewPeer: Long, focusIn: Boolean) {
        getBaseMobileView(viewPeer).getNativeView()?.let {
            try {
                it.onFocus(AIDLFactory.createMobileView(viewPeer), focusIn)
            } catch (e: RemoteException) {
            }
        }

    }

    fun getBorderColor(): Int {
        // Reads the color resource again on every call.
        return OpenOfficeService.getInstance().getResources().getColor(R.color.borderColor)
    }

    fun getBorderWidth(): Int {
        // Integer math truncates. A base size of 1080 gives 3240 / 100 = 32, and anything
        // below 34 gives 0.
        return OpenOfficeService.getInstance().getSettings().getBaseSize() * 3 / 100
    }

    fun getFocus() {
        // Unlike the native-view hooks, this call and loseFocus do not catch RemoteException.
        listener.onGetFocus(salFrame)
    }

    fun getId(): Int {
        // Frames that share a parent chain return the same id.
        return viewSalFrame.id
    }

    /**
     * Fills the caller's array in place, which must hold at least four elements. Indices 0 and 1
     * get 0, and indices 2 and 3 get the service's width and height.
     */
    fun getWorkArea(rect: IntArray) {
        rect[0] = 0
        rect[1] = 0
        rect[2]  = OpenOfficeService.getInstance().getWidth()
        rect[3] = OpenOfficeService.getInstance().getHeight()
    }

    /**
     * The parent must already be initialized, because its lateinit viewSalFrame is read. Only a
     * parent-less frame creates a new ViewSalFrame, and so a new id and listener.
     */
    fun init(peer: Long, parent: AndroidSalFrame?, style: Int ) {
        this.peer = peer
        this.parent = parent
        this.style = style
        salFrame = AIDLFactory.createIAndroidSalFrame(this)
        if ( parent != null ) {
            viewSalFrame = parent.viewSalFrame
        } else {
            viewSalFrame = ViewSalFrame()
        }
    }

    fun isNativeViewSupported(viewPeer: Long): Boolean {
        try {
            return listener.onIsNativeViewSupported(AIDLFactory.createMobileView(viewPeer))
        } catch (e: RemoteException) {
            // A remote failure is reported as unsupported, so callers fall back to no native view.
            return false
        }
    }

    fun isSupportExecuteNative(type: Int): Boolean {
        return OpenOfficeService.getInstance().isSupportExecuteNative(type)
    }

    fun loseFocus() {
        listener.onLoseFocus(salFrame)
    }

    fun setMenu(salMenuInst: Long) {
        // Only whether a menu exists reaches the listener; a handle of 0 means no menu.
        listener.onSetMenu(salFrame, salMenuInst != 0L)
    }

    fun setPointer(pointer: Int) {
        OpenOfficeService.getInstance().setPointer(pointer)
    }

    fun showFullScreen(fullScreen: Boolean) {
        // The flag is updated before the listener is told, so isFullScreen already holds the new
        // state during the callback.
        isFullScreen = fullScreen
        listener.onShowFullScreen(fullScreen)
    }

    fun showNativeView(viewPeer: Long, show: Boolean) {
        getBaseMobileView(viewPeer).getNativeView()?.let {
            try {
                it.onShow(AIDLFactory.createMobileView(viewPeer), show)
            } catch (e: RemoteException) {
            }
        }
    }

    fun updateNativeView(viewPeer: Long, topWindowPeer: Long, focusPeer: Long) {
        getBaseMobileView(viewPeer).getNativeView()?.let {
            try {
                // Both window peers are forwarded unchanged to the native view.
                it.onUpdate(AIDLFactory.createMobileView(viewPeer), topWindowPeer, focusPeer)
            } catch (e: RemoteException) {
            }
        }
    }
}
