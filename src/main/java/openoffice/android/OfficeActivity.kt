/*
 * An abstract Android activity that hosts the office engine's windows and bridges engine callbacks
 * to Android views and back. Engine callbacks reach the inner WindowListener (one per window id)
 * and OpenOfficeListener. Those listeners hop onto the UI thread with runOnUiThread before they
 * touch the view model or the shared maps. Work bound for the engine goes the other way through
 * onResult, which wraps a lambda in an IRunnable and hands it to postMainThread. Shared state is
 * focusPeer (the frame whose title and rect are shown), per-window cursor data in viewSizes, and
 * selection handles in selectionViews. onCreate must run before anything reads the lateinit
 * viewModel or binding.
 */
package openoffice.android

import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import aoo.android.fragment.LayoutFragment
import aoo.android.fragment.XServerFragment
import app.android.view.SelectionView
import binding.LayoutFrameBinding
import com.cyletix.lib.BaseFragment
import app.dialog.ConfigUtils
import app.dialog.FontCatalog
import app.dialog.LifecycleAlertBuilder
import app.dialog.OfficeInstaller
import app.dialog.showFragmentAlert
import app.input.InputHandler
import java.io.File
import mime.SchemeProgressListener
import app.nativeview.ButtonViewFactory
import app.nativeview.CheckBoxBridge
import app.nativeview.ColorSetFactory
import app.nativeview.ImageViewFactory
import app.nativeview.ListBoxFactory
import app.nativeview.ListWindowFactories
import app.nativeview.MobileLayoutHost
import app.nativeview.ButtonViewFactory2
import app.nativeview.MultiLineEditBridge
import app.nativeview.NativeComboBoxFactory
import app.nativeview.NativeEditViews
import app.nativeview.NativeImageButton
import app.nativeview.NativeListBoxFactory
import app.nativeview.NativeViewFactory
import app.nativeview.NativeViewMenuFactory
import app.nativeview.PickerNativeViews
import app.nativeview.RadioButtonBridge
import app.nativeview.SearchBarSupport
import app.nativeview.SliderSupport
import app.nativeview.TabControlViewFactory
import app.nativeview.TableViewFactory
import app.nativeview.TextViewFactory
import app.nativeview.TextWindowFactories
import app.nativeview.ToolbarSupport
import app.nativeview.ValueSetViewFactory
import org.apache.openoffice.android.IFallbackFontListener
import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.IOpenOfficeListener
import org.apache.openoffice.android.IRunnable
import org.apache.openoffice.android.IYieldHandler
import org.apache.openoffice.android.vcl.IAndroidSalFrame
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener
import org.apache.openoffice.android.vcl.IMobileLayout
import org.apache.openoffice.android.vcl.IMobileSearchView
import org.apache.openoffice.android.vcl.IMobileView
import org.apache.openoffice.android.vcl.INativeView
import org.apache.openoffice.android.vcl.ISplitWindow
import org.apache.openoffice.android.vcl.MobileView
import org.apache.openoffice.android.vcl.MobileView.ViewType
import res.R
import app.toolbar.ResultListener
import app.toolbar.OpenOfficeViewModel
import app.toolbar.OpenOfficeViewModel.WindowType

/**
 * Subclasses supply mainFragment. The selection handle code and getWindowLocation only act when
 * that fragment is an XServerFragment.
 */
abstract class OfficeActivity : PermissionActivity(), XServerFragment.OnTableFragmentListener,
    LayoutFragment.LayoutFragmentListener, InputHandler, SchemeProgressListener,
        ResultListener {

    /**
     * Event kinds passed to onEvent. This class reacts only to CLOSE_SPLASH and leaves the others
     * to overriding subclasses.
     */
    enum class OfficeEvent {
        START_MAIN,
        END_MAIN,
        START_EXECUTE,
        END_EXECUTE,
        OPEN_SPLASH,
        CLOSE_SPLASH,
        SET_SPLASH_PROGRESS,
        SET_SPLASH_TEXT,
        PRINT,
        SHOW_FULLSCREEN,
        REQUEST_RESTART,
        SELECT_MENU
    }

    /**
     * Per-window cursor data, written on the UI thread by WindowListener's record methods and read
     * by getPosition, getLength and getSelectionEnd. Every field starts at 0, so an entry created
     * only by recordPointer still reports 0 for both coordinates.
     */
    class CursorState {
        var pointer: Int = 0
        var cursorX: Int = 0
        var cursorY: Int = 0
    }

    lateinit var viewModel : OpenOfficeViewModel
    lateinit var binding: LayoutFrameBinding
    var searchView: IMobileSearchView? = null
    lateinit var configUtils: ConfigUtils
    var fullScreenMode: Boolean = false
    /**
     * Peer of the frame whose title and rect are published to the view model; 0 means no frame is
     * focused. Read and written only inside runOnUiThread blocks, so the checks against it run in
     * posting order.
     */
    private var focusPeer = 0L
    /**
     * Read once in onCreate. When false, the findbar is not opened on splash close, only already
     * active views count as native, and split-window selection handles are never shown.
     */
    private var tabletLayout = false
    /**
     * Reported as-is by isReady; set through setSplashVisible, which onRefModeChanged calls.
     */
    private var splashVisible = false
    /**
     * Layout holders keyed by window id, handed out unchanged by getLayouts; the key type allows a
     * null id.
     */
    private val windows = HashMap<Long?, MobileLayoutHost.LayoutHolder>()
    /**
     * Keyed by the WindowListener's windowId. An entry is created on the first mouse or pointer
     * event for that window and removed when the listener is finalized.
     */
    private val viewSizes = HashMap<Int, CursorState>()
    /**
     * Keyed by split-window header id; an entry exists only while that split window's fade-out
     * button is visible.
     */
    private val selectionViews = HashMap<Int, SelectionView>()

    abstract val mainFragment: BaseFragment


    /**
     * Looks up the entry for the current sheet-state value and returns its cursorY, or 0 when
     * there is no entry. Example: a sheet state of 3 and viewSizes[3].cursorY = 40 give 40.
     */
    override fun getPosition(): Int {
            val d = viewSizes.get(viewModel.getSheetState().value)
            return d?.cursorY ?: 0
        }

    /**
     * Same lookup as getPosition, but returns cursorX, again 0 when the window has no entry yet.
     */
    override fun getLength(): Int {
            val d = viewSizes.get(viewModel.getSheetState().value)
            return d?.cursorX ?: 0
        }

    val fragmentManager: FragmentActivity
        get() = this

    /**
     * Same lookup, returning the last pointer value recorded by onShellWindowSetPointer, or 0.
     */
    override fun getSelectionEnd(): Int {
            val d = viewSizes.get(viewModel.getSheetState().value)
            return d?.pointer ?: 0
        }

    /**
     * Returns null when no selection handle exists for the header id, meaning its fade-out button
     * is hidden or was never reported.
     */
    override fun getCellView(headerId: Int): SelectionView? {
        return selectionViews.get(headerId)
    }

    override fun getLayouts(): HashMap<Long?, MobileLayoutHost.LayoutHolder> = windows

    /**
     * Returns the splash flag as last set by setSplashVisible, typically through onRefModeChanged.
     */
    override fun isReady(): Boolean {
        return splashVisible
    }

    /**
     * Reacts to CLOSE_SPLASH only when a title is present and the tablet layout is active; it then
     * queues the findbar request on the engine thread. Every other event falls through to the
     * empty branch.
     */
    protected open fun onEvent(event: OfficeEvent, key: String?, arg1: Int, arg2: Long) {
        when(event) {
            OfficeEvent.CLOSE_SPLASH -> {
                if (viewModel.getTitleState().value != null) {
                    if (tabletLayout) {
                        onResult(::openFindbarOnClose)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Runs on the engine's main thread through onResult and asks the dispatcher to show the
     * toolbar named findbar.
     */
    private fun openFindbar(api: IMainThreadApi) {
        api.queryDispatch(".uno:AvailableToolbars?Toolbar:string=findbar")
    }

    /**
     * Closes the engine's current focus frame; does nothing when no frame has focus.
     */
    private fun closeFocusFrame(api: IMainThreadApi) {
        val component = api.getInstance()
        val frame = component.getFocusFrame()
        if (frame != null) frame.close()
    }

    /**
     * Queued from onEvent after the splash closes and sends the same findbar request as
     * openFindbar.
     */
    private fun openFindbarOnClose(api: IMainThreadApi) {
        api.queryDispatch(".uno:AvailableToolbars?Toolbar:string=findbar")
    }

    /**
     * Appends a listener to the holder registered under id so createView runs each time that
     * layout's fragment reports an inflated view. When no holder exists for id, nothing is
     * registered and no error is raised.
     */
    fun addLayoutListener(id: Long?, createView: (LayoutFragment, View) -> Unit) {
        layouts[id]?.getItems()?.add(object : LayoutFragment.OnLayoutInflatedListener {
            override
            fun onLayoutInflated(layoutFragment: LayoutFragment, view: View) {
                createView(layoutFragment, view)
            }
        })
    }

    /**
     * The order matters: the binding is inflated and set as content before the view model is
     * fetched, and every later callback depends on both lateinit fields. tabletLayout is sampled
     * only here, so it keeps its value for the activity's lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProviders.of(this).get(OpenOfficeViewModel::class.java)
        tabletLayout = ConfigUtils.isTabletLayout(this)
   }

    /**
     * Gives fragments and view factories the activity as their FragmentActivity host.
     */
    override fun getHostActivity(): FragmentActivity = this

    /**
     * Posts null to clear the progress value. postValue lets this run off the UI thread, which the
     * module download listener relies on.
     */
    override fun onStarted() {
        viewModel.getOptionState().postValue(null)

    }

    /**
     * Float division gives the fraction done. Example: 512 of 2048 posts 0.25. A goal of 0 yields
     * Infinity, or NaN for 0 of 0, rather than throwing.
     */
    override fun onProgress(progress: Long, goal: Long) {
        viewModel.getOptionState().postValue(progress.toFloat() / goal)
    }

    /**
     * Posts 0 as the progress value. The module download listener calls this from its onStart, so
     * a new download begins at 0.
     */
    override fun onCancel() {
        viewModel.getOptionState().postValue(0f)

    }

    /**
     * Open so subclasses can react to splash changes; the stored flag is what isReady returns.
     */
    open fun setSplashVisible(visible: Boolean) {
        this.splashVisible = visible
    }

    /**
     * Resolves the string on the calling thread and posts it, so it may be called from binder
     * threads such as onFallbackFont.
     */
    fun setStatusText(resId: Int) {
        viewModel.getPageState().postValue(getString(resId))
    }

    /**
     * Wraps the lambda in an IRunnable stub so it can cross to the engine. The lambda later runs
     * there with the IMainThreadApi as its receiver, so calls inside it go to the engine API, not
     * the activity.
     */
    override fun onResult(runnable: IMainThreadApi.() -> Unit) {
        postMainThread(object : IRunnable.Stub() {
            override fun run(api: IMainThreadApi) {
                runnable(api)
            }
        })
    }

    /**
     * The positions are not used. Unless the search view reports an open drop-down, it walks from
     * the top frame through each parent and maximizes them. A null searchView counts as not in a
     * drop-down, because null != true.
     */
    override fun updateSelection(startPos: Int, endPos: Int,
            candidateStartPos: Int, candidateEndPos: Int) {
        onResult {
             if (searchView?.isInDropDown() != true) {
                 var frame = getInstance().getTopFrame()
                 do {
                     frame?.maximize()
                     frame = frame?.getParent()
                 } while (frame != null)
             }
         }
    }

    /**
     * Hides the soft keyboard on the UI thread first, then queues the key event for the engine. If
     * no holder, view, window or frame exists for id, the safe-call chain stops and nothing is
     * sent.
     */
    override fun onLayoutChosen(id: Long) {
        val manager = getSystemService("input_method") as InputMethodManager
        manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        // Sends an Escape key press to the frame of the layout's window.
        onResult {
            val view = layouts[id]?.getMobileView()
            view?.getWindow()?.getFrame()?.sendKeyEvent(1281, '\u001b')
        }
    }

    /**
     * Picks the action now, on the calling thread: open the findbar when a title is set, otherwise
     * close the focus frame. It always returns true, so callers treat the action as consumed.
     */
    protected fun dispatchToolbarAction(): Boolean {
        onResult(if (viewModel.getTitleState().value != null) ::openFindbar else ::closeFocusFrame)
        return true
    }

    /**
     * Each call builds a new builder bound to this activity's lifecycle.
     */
    fun createAlertBuilder(): LifecycleAlertBuilder {
        return LifecycleAlertBuilder(this)
    }

    /**
     * A new listener per call; windowId becomes the key its cursor data is stored under in
     * viewSizes.
     */
    protected fun createFrameListener(windowId: Int): IAndroidSalFrameListener {
        return WindowListener(windowId)
    }

    /**
     * Handles engine requests for missing fallback fonts and on-demand modules. Each request must
     * end by answering the engine through the given listener or yield handler.
     */
    abstract inner class OpenOfficeListener : IOpenOfficeListener.Stub() {

        /**
         * The catalog must hold an entry for fallback, because the !! throws otherwise. Only font
         * files absent from the fonts directory are collected, and destFonts, missingFonts and
         * contents are filled in the same order, so index i refers to the same font in each.
         */
        override fun onFallbackFont(fallback: String, listener: IFallbackFontListener) {
            setStatusText(R.string.fallback_font_status)
            val fonts = FontCatalog.instance.fontFiles.get(fallback)!!
            val destFonts = ArrayList<File>()
            val missingFonts = ArrayList<String>()
            val rootDirectory = OfficeInstaller.getFontsDirectory(this@OfficeActivity)
            val contents = StringBuilder()
            for (font in fonts) {
                val file = File(rootDirectory, font)
                if (!file.exists()) {
                    destFonts.add(file)
                    missingFonts.add("https://files.example/Fonts/" + font)
                    contents.append(font).append("\n")
                }
            }
            // When every font already exists, it completes at once with an empty array and shows
            // no dialog.
            if (missingFonts.size == 0) {
                listener.completion(emptyArray<String>())
            } else {
                // The dialog is built on the UI thread after ContentSizeTask reports the combined
                // size, which goes into the message through formatSize.
                runOnUiThread {
                    val fontUrls = missingFonts.toTypedArray()
                    FontCatalog.ContentSizeTask(fontUrls) { totalSize: Long? ->
                        val string = getString(R.string.fonts_missing_message) + "\n" +
                                "\n" + contents.toString() + " (" + OfficeInstaller.formatSize(totalSize) + ")"
                        val alert = createAlertBuilder()
                        alert.setTitle(R.string.confirm_label)
                        alert.setMessage(string)
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must press a button, and both button paths end by calling
                        // listener.completion.
                        alert.setCancelable(false)
                        alert.setPositiveButton(R.string.confirm_label
                        ) { dialog, which ->
                            val downloads = missingFonts.toTypedArray()
                            val destinations = destFonts.toTypedArray<File?>()
                            // On an error it shows the message, and the engine gets an empty array
                            // only once that alert is acknowledged. On success it returns the
                            // absolute paths of the destination files in download order; for
                            // example, two missing fonts give a two-element array.
                            val completion : (Exception?) -> Unit = completion@{ rte ->
                                if (rte != null) {
                                    showFragmentAlert(this@OfficeActivity, rte.localizedMessage,
                                        DialogInterface.OnClickListener { dialog, which ->
                                            listener.completion(emptyArray<String>())
                                        })
                                    return@completion
                                }
                                val hrefs = Array<String>(destFonts.size) { idx ->
                                    destFonts[idx].absolutePath
                                }
                                listener.completion(hrefs)
                            }
                            FontCatalog.DownloadProgressTask(downloads, destinations,
                                totalSize, this@OfficeActivity, completion).execute()
                        }
                        // Declining answers the engine with an empty array, just as a failed
                        // download does.
                        alert.setNegativeButton(R.string.cancel
                        ) { dialog, which -> listener.completion(emptyArray<String>()) }
                        alert.show()
                    }.execute()
                }
            }
        }

        /**
         * Returns false for module names missing from moduleStringIds and when a download of that
         * module is already running. It returns true when a stored value of at least 18 exists for
         * the module and locale key, or when isWithinLimits passes for the language package, in
         * which case 18 is stored first. Otherwise it starts a confirm-and-download task and
         * returns true after calling yield.
         */
        @Throws(RemoteException::class)
        override fun onDemandModule(yieldHandler: IYieldHandler, moduleName: String): Boolean {
            val resId = getModuleStringIds().get(moduleName)
            if (resId != null) {
                val activity = this@OfficeActivity
                val properties = OfficeInstaller.getLocaleTag()
                val preferences = activity.getSharedPreferences("module", 0)
                // The preference key joins the module name and locale tag, so each locale keeps
                // its own record per module.
                val preferenceId = moduleName + "-" + properties
                if (18 <= preferences.getInt(preferenceId, -1)) {
                    return true
                }
                if (OfficeApplication.getInstance().isWithinLimits(
                        OfficeInstaller.getLanguagePackageName(), 18, Int.MAX_VALUE)) {
                    preferences.edit().putInt(preferenceId, 18).apply()
                    return true
                }
                // The listener set acts as an in-progress marker. The name is added before the
                // task starts and removed in onSuccess and onCancel, so a repeat request during a
                // download returns false.
                if (AppHost.companion.getInstance().getListeners().contains(moduleName)) {
                    return false
                }
                AppHost.companion.getInstance().getListeners().add(moduleName)
                val sourcePath = "https://files.example/OnDemand/4.1.14/" + properties + "/" + moduleName + ".zip"
                val moduleLabel = activity.getString(resId)
                OfficeInstaller.ConfirmDownloadTask(activity, sourcePath, moduleLabel,
                        object : OfficeInstaller.DownloadListener {
                    override
                    fun onStart() {
                        // Resets the shown progress to 0 through the activity's onCancel, whose
                        // name describes the download flow poorly but whose effect is just that
                        // reset.
                        activity.onCancel()
                    }

                    override
                    fun onSuccess() {
                        // Records the module as present for this locale before the in-progress
                        // marker is cleared, then clears the progress value and ends the yield.
                        preferences.edit().putInt(preferenceId, 18).apply()
                        AppHost.companion.getInstance().getListeners().remove(moduleName)
                        activity.onStarted()
                        yieldHandler.endYield()
                    }

                    override
                    fun onCancel() {
                        // Unlike onSuccess, stores nothing, so the next request for this module
                        // asks again.
                        AppHost.companion.getInstance().getListeners().remove(moduleName)
                        activity.onStarted()
                        yieldHandler.endYield()
                    }

                    override
                    fun progress(progress: Long, goal: Long) {
                        activity.onProgress(progress, goal)
                    }
                }).execute()
                // Called only after execute has started the task; onSuccess and onCancel both call
                // endYield to release it.
                yieldHandler.`yield`()
                return true
            }
            return false
        }

        /**
         * Same stored-value and isWithinLimits checks as onDemandModule, but it never downloads
         * and does not consult moduleStringIds. A null module name produces a key beginning with
         * "null".
         */
        override fun onHasModule(module: String?): Boolean {
            val properties = OfficeInstaller.getLocaleTag()
            val preferences = getSharedPreferences("module", 0)
            val preferenceId = module + "-" + properties
            if (18 <= preferences.getInt(preferenceId, -1)) {
                return true
            }
            if (OfficeApplication.getInstance().isWithinLimits(
                    OfficeInstaller.getLanguagePackageName(), 18, Int.MAX_VALUE)) {
                preferences.edit().putInt(preferenceId, 18).apply()
                return true
            }
            return false
        }
    }

    /**
     * One instance per engine window. The private helpers take the activity and listener
     * explicitly and are only called inside runOnUiThread blocks, so all writes to the view model
     * and maps happen on the UI thread.
     */
    inner class WindowListener(private val windowId: Int) : IAndroidSalFrameListener.Stub() {

        /**
         * The last shell or clip rect reported for this window. It is published to the cache state
         * only while this window's peer holds focus, and again by updateFrameState when focus
         * arrives.
         */
        private var shellRect = Rect(0, 0, 0, 0)

        private fun removeViewSize(activity: OfficeActivity, headerId: Int) {
            activity.viewSizes.remove(headerId)
        }

        /**
         * Publishes title, window type, fullscreen flag, menu flag and this listener's stored rect
         * together, so the UI matches the newly focused frame.
         */
        private fun updateFrameState(activity: OfficeActivity, title: String?,
                                     type: WindowType, hasFullscreen: Boolean,
                                     hasMenuBar: Boolean,
                                     listener: WindowListener) {
            activity.viewModel.getFooterState().value = title
            activity.viewModel.getSideState().value = type
            activity.viewModel.getHeaderState().value = hasFullscreen
            activity.viewModel.getGridState().value = hasMenuBar
            activity.viewModel.getCacheState().value = listener.shellRect
        }

        /**
         * Sets an empty title rather than null, so observers still get a string.
         */
        private fun clearTitle(activity: OfficeActivity) {
            activity.viewModel.getFooterState().value = ""
        }

        private fun applyRefMode(activity: OfficeActivity, splashVisible: Boolean) {
            activity.setSplashVisible(splashVisible)
        }

        private fun updateMenuState(activity: OfficeActivity, menuVisible: Boolean) {
            activity.viewModel.getGridState().value = menuVisible
        }

        /**
         * Always stores the rect but publishes it only for the focused peer. Example: with
         * focusPeer 7, a rect for peer 9 is kept and shown later by updateFrameState once peer 9
         * gains focus.
         */
        private fun applyShellRect(listener: WindowListener, shellRect: Rect, activity: OfficeActivity,
                                   peer: Long) {
            listener.shellRect = shellRect
            if (activity.focusPeer == peer) {
                activity.viewModel.getCacheState().value = shellRect
            }
        }

        private fun updateTitle(activity: OfficeActivity, title: String) {
            activity.viewModel.getFooterState().value = title
        }

        /**
         * Creates the window's CursorState on first use; down, move and up all store the
         * coordinates the same way.
         */
        private fun recordMouseDown(activity: OfficeActivity, headerId: Int,
                                    listener: WindowListener, x: Int, y: Int) {
            var d = activity.viewSizes.get(headerId)
            if (d != null) {
                d.cursorX = x
                d.cursorY = y
            } else {
                d = CursorState()
                d.cursorX = x
                d.cursorY = y
                activity.viewSizes.put(headerId, d)
            }
        }

        private fun recordMouseMove(activity: OfficeActivity, headerId: Int,
                                    listener: WindowListener, x: Int, y: Int) {
            var d = activity.viewSizes.get(headerId)
            if (d != null) {
               d.cursorX = x
               d.cursorY = y
            } else {
               d = CursorState()
               d.cursorX = x
               d.cursorY = y
               activity.viewSizes.put(headerId, d)
            }
        }

        private fun recordMouseUp(activity: OfficeActivity, headerId: Int,
                                  listener: WindowListener, x: Int, y: Int) {
            var d = activity.viewSizes.get(headerId)
            if (d != null) {
                d.cursorX = x
                d.cursorY = y
            } else {
                d = CursorState()
                d.cursorX = x
                d.cursorY = y
                activity.viewSizes.put(headerId, d)
            }
        }

        /**
         * Same store-then-publish-if-focused rule as applyShellRect, applied to resize clip rects.
         */
        private fun applyClipRect(listener: WindowListener,
                        clipRect: Rect, activity: OfficeActivity, peer: Long) {
            listener.shellRect = clipRect
            if (activity.focusPeer == peer) {
                activity.viewModel.getCacheState().value = clipRect
            }
        }

        /**
         * Creates the entry when missing and leaves any stored coordinates unchanged.
         */
        private fun recordPointer(activity: OfficeActivity, headerId: Int,
                                  listener: WindowListener, pointer: Int) {
            var d = activity.viewSizes.get(headerId)
            if (d != null) {
                d.pointer = pointer
            } else {
                d = CursorState()
                d.pointer = pointer
                activity.viewSizes.put(headerId, d)
            }
        }

        private fun updateFullScreen(activity: OfficeActivity, fullScreen: Boolean) {
            activity.viewModel.getHeaderState().value = fullScreen
        }

        /**
         * An existing handle is only moved. A new handle gets 10 dp of padding, for example 20 px
         * at density 2.0, and is stored before updateViewAt so the fragment can find it through
         * getCellView.
         */
        private fun updateSelectionView(activity: OfficeActivity, headerId: Int,
                        listener: WindowListener, point: Point, splitWin: ISplitWindow) {
            var view = activity.selectionViews.get(headerId)
            if (view != null) {
                view.setSelectionX(point.x)
                view.setSelectionY(point.y)
            } else {
                val drawableId = R.drawable.selection_handle
                val displayMetrics = activity.getResources().getDisplayMetrics()
                val padding = (displayMetrics.density * 10).toInt()
                val selectionListener = object : SelectionView.SelectionListener() {
                    @Volatile
                    private var clickCount = 0

                    // The button-down is sent at the split window's fade-out point, not at the
                    // touch coordinates, so the drag starts on that button.
                    override fun onTouchDown(x: Int, y: Int) {
                        activity.onResult {
                            val fadeOutPoint = splitWin.getFadeOutPoint()
                            splitWin.getSalFrame().sendMouseButtonDown(fadeOutPoint.x.toLong(), fadeOutPoint.y.toLong(), 1, 0)
                        }
                    }

                    // Each drag bumps the counter and captures its value; a queued move runs only
                    // if no newer drag came after it. Example: drags 1, 2 and 3 are queued, and
                    // only the third still matches when it runs. @Volatile because the counter is
                    // read on the engine thread.
                    override fun onDrag(x: Int, y: Int) {
                        ++clickCount
                        val count = clickCount
                        // Only the most recent drag position is forwarded.
                        activity.onResult {
                            if (clickCount == count) {
                                splitWin.getSalFrame().sendMouseMove(x.toLong(), y.toLong(), 1)
                            }
                        }
                    }

                    // After the button-up, calling onSplitWindowResize again moves the handle to
                    // the new fade-out point or removes it if the button is now hidden.
                    override fun onRelease(selection: SelectionView, x: Int, y: Int) {
                        activity.onResult {
                            splitWin.getSalFrame().sendMouseButtonUp(x.toLong(), y.toLong(), 1, 0)
                            listener.onSplitWindowResize(splitWin, headerId)
                        }
                    }

                    // outLocation is left untouched when the main fragment is not an
                    // XServerFragment or has no key handler.
                    override fun getWindowLocation(outLocation: IntArray) {
                        val fragment = activity.mainFragment
                        if (fragment is XServerFragment) {
                            fragment.keyHandler?.getLocationOnScreen(outLocation)
                        }
                    }


                }
                view = SelectionView(selectionListener, 0f, 0f, activity)
                view.setImageResource(drawableId)
                view.setPadding(padding, padding, padding, padding)
                view.setSelectionX(point.x)
                view.setSelectionY(point.y)
                activity.selectionViews.put(headerId, view)
                val fragment = activity.mainFragment
                if (fragment is XServerFragment) {
                    fragment.updateViewAt(headerId)
                }
            }
        }

        /**
         * The fragment is told to refresh only when a handle was actually removed.
         */
        private fun removeSelectionView(activity: OfficeActivity, headerId: Int) {
            if (activity.selectionViews.containsKey(headerId)) {
                activity.selectionViews.remove(headerId)
                val fragment = activity.mainFragment
                if (fragment is XServerFragment) {
                    fragment.updateViewAt(headerId)
                }
            }
        }

        /**
         * The application-level factory gets the first chance; otherwise the view type id is used
         * as an index into ViewType.values(), so an id outside that range throws.
         * MOBILE_START_MODULE throws NotImplementedError, and the color-set and value-set branches
         * require a non-null layout because of the !! calls.
         */
        @Throws(RemoteException::class)
        override fun onCreateNativeView(layout: IMobileLayout?,
                mobileView: IMobileView, api: IMainThreadApi): INativeView? {
            val nativeView = OfficeApplication.getInstance().createNativeView(
                layout, mobileView, this@OfficeActivity)
            if (nativeView != null) {
                return nativeView
            }
            val layoutHost = MobileLayoutHost.ViewFactory
            val typeId = mobileView.getViewType()
            val windowHost = mobileView.getWindow()
            val componentHost = this@OfficeActivity
            return when(MobileView.ViewType.values()[typeId]) {
                ViewType.MOBILE_POPUP_DIALOG -> layoutHost.createPopup(mobileView,
                    componentHost, windowHost)
                ViewType.MOBILE_MODAL_DIALOG -> layoutHost.createModal(mobileView,
                    componentHost, windowHost)
                ViewType.MOBILE_MODELESS_DIALOG -> layoutHost.createModeless(mobileView,
                    componentHost, windowHost)
                ViewType.MOBILE_ITEM_WINDOW -> layoutHost.createInflated(mobileView,
                    componentHost, windowHost)
                ViewType.MOBILE_TAB_PAGE -> layoutHost.createItemWindow(mobileView,
                    componentHost, windowHost)
                ViewType.MOBILE_START_MODULE -> throw NotImplementedError()
                ViewType.MOBILE_PICKER_VIEW -> PickerNativeViews.createNativeView(
                    mobileView.castMobilePickerView(), layout, componentHost, windowHost)
                ViewType.MOBILE_TEXT_VIEW -> TextViewFactory.Companion.createView(mobileView.castMobileTextView(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_EDIT_VIEW -> NativeEditViews.create(mobileView.castMobileEditView(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_MULTILINE_EDIT -> MultiLineEditBridge.companion.createNativeView(
                        mobileView.castMobileMultiLineEdit(), layout, componentHost, windowHost)
                ViewType.MOBILE_BUTTON -> ButtonViewFactory.factory.createView(mobileView.castMobileButton(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_MORE_BUTTON -> ButtonViewFactory2.factory.createNativeView(mobileView.castMobileMoreButton(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_IMAGE_BUTTON -> NativeImageButton.factory.createView(mobileView.castMobileBaseImageButton(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_RADIO_BUTTON -> RadioButtonBridge.companion.create(mobileView.castMobileRadioButton(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_MENU_BUTTON -> NativeViewMenuFactory.create(mobileView.castMobileMenuButton(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_CHECKBOX -> CheckBoxBridge.companion.create(mobileView.castMobileBaseCheckBox(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_LISTBOX -> NativeListBoxFactory.create(mobileView.castMobileBaseListBox(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_COMBOBOX -> NativeComboBoxFactory.createView(mobileView.castMobileBaseComboBox(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_IMAGE_VIEW -> ImageViewFactory.factory.createView(mobileView.castMobileImageView(),
                        layout, componentHost)
                ViewType.MOBILE_TAB_CONTROL -> TabControlViewFactory.factory.createView(mobileView.castMobileBaseTabControl(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_TOOLBOX -> ToolbarSupport.companion.createToolBoxView(mobileView.castMobileToolBox(),
                        layout, componentHost, windowHost)
                ViewType.MOBILE_SEARCH_VIEW -> SearchBarSupport.companion.createSearchView(componentHost,
                        windowHost)
                ViewType.MOBILE_TABLE_VIEW -> TableViewFactory.Companion.createView(mobileView.castMobileTableView(),
                        componentHost, windowHost)
                ViewType.MOBILE_COLOR_SET -> ColorSetFactory.factory.createView(
                        mobileView.castMobileColorSet(), layout!!, componentHost, windowHost)
                ViewType.MOBILE_LIST_WINDOW -> ListWindowFactories.factory.createListWindow(
                        mobileView.castMobileListWindow(), componentHost, windowHost)
                ViewType.MOBILE_COMBOBOX_WINDOW -> TextWindowFactories.factory.createTextWindow(
                        mobileView.castMobileComboBoxWindow(), componentHost, windowHost)
                ViewType.MOBILE_VALUE_SET -> ValueSetViewFactory.factory.createView(
                        mobileView.castMobileValueSetWindow(), layout!!, componentHost)
                ViewType.MOBILE_LISTBOX_WINDOW -> ListBoxFactory.companion.createView(
                        mobileView.castMobileListBoxWindow(), layout, componentHost)
                ViewType.MOBILE_SLIDER -> SliderSupport.factory.createSlider(
                        mobileView.castMobileSlider(), layout, componentHost)
                ViewType.MOBILE_BUFFER_VIEW -> NativeViewFactory.companion.createView(
                        mobileView.castMobileBufferView(), layout, componentHost, windowHost)
            }
        }

        /**
         * When the listener is garbage-collected, its window's cursor data is dropped, and that
         * happens on the UI thread like every other viewSizes change.
         */
        protected fun finalize() {
            runOnUiThread {
                removeViewSize(this@OfficeActivity, windowId)
            }
        }

        /**
         * Ignores frames that report no focus and types NONE or UNKNOWN. All frame properties are
         * read on the calling thread before the post, so the UI block uses values captured at that
         * moment.
         */
        @Throws(RemoteException::class)
        override fun onGetFocus(androidSalFrame: IAndroidSalFrame) {
            if (androidSalFrame.hasFocus()) {
                val title = androidSalFrame.getTitle()
                val windowTypeId = androidSalFrame.getFrameType()
                val windowType = WindowType.valueOf(windowTypeId)
                val hasFullscreen = androidSalFrame.isFullScreen()
                val hasMenuBar = androidSalFrame.getSalMenu() != null
                if (windowType != WindowType.NONE && windowType != WindowType.UNKNOWN) {
                    // Written on the UI thread. onLoseFocus and onSetTitle compare against it
                    // there.
                    val peer = androidSalFrame.getPeer()
                    runOnUiThread {
                        focusPeer = peer
                        updateFrameState(this@OfficeActivity, title, windowType, hasFullscreen,
                            hasMenuBar, this)
                    }
                }
            }
        }

        /**
         * Views already active at the application level always count as supported. Otherwise only
         * the tablet layout can show native views, and each view type is then checked by its own
         * factory, several of them depending on whether the screen is large.
         */
        @Throws(RemoteException::class)
        override fun onIsNativeViewSupported(mobileView: IMobileView): Boolean {
            if (OfficeApplication.getInstance().isViewActive(mobileView)) {
                return true
            }
            if (!tabletLayout) {
                return false
            } else {
                val viewTypeId = mobileView.getViewType()
                val viewType = ViewType.values()[viewTypeId]
                val largeScreen = OfficeInstaller.isLargeScreen(this@OfficeActivity)
                val activity = this@OfficeActivity
                return when(viewType) {
                    ViewType.MOBILE_POPUP_DIALOG,
                    ViewType.MOBILE_MODAL_DIALOG,
                    ViewType.MOBILE_MODELESS_DIALOG,
                    ViewType.MOBILE_ITEM_WINDOW,
                    ViewType.MOBILE_TAB_PAGE,
                    ViewType.MOBILE_START_MODULE -> {
                        val layout = mobileView.castMobileLayout()
                        MobileLayoutHost.isSupportedView(layout, viewType, largeScreen, activity)
                    }
                    ViewType.MOBILE_PICKER_VIEW -> PickerNativeViews.isAvailable()
                    ViewType.MOBILE_TEXT_VIEW -> TextViewFactory.Companion.alwaysTrue()
                    ViewType.MOBILE_EDIT_VIEW -> NativeEditViews.isAvailable()
                    ViewType.MOBILE_MULTILINE_EDIT -> MultiLineEditBridge.companion.isAvailable()
                    ViewType.MOBILE_BUTTON -> ButtonViewFactory.factory.isAvailable()
                    ViewType.MOBILE_MORE_BUTTON -> ButtonViewFactory2.factory.isAvailable()
                    ViewType.MOBILE_IMAGE_BUTTON -> NativeImageButton.factory.isSupported()
                    ViewType.MOBILE_RADIO_BUTTON -> RadioButtonBridge.companion.isSupported()
                    ViewType.MOBILE_MENU_BUTTON -> NativeViewMenuFactory.isAvailable()
                    ViewType.MOBILE_CHECKBOX -> CheckBoxBridge.companion.isSupported()
                    ViewType.MOBILE_LISTBOX -> NativeListBoxFactory.isAvailable()
                    ViewType.MOBILE_COMBOBOX -> NativeComboBoxFactory.canRecycle()
                    ViewType.MOBILE_IMAGE_VIEW -> ImageViewFactory.factory.isAvailable()
                    ViewType.MOBILE_TAB_CONTROL -> TabControlViewFactory.factory.isAvailable()
                    ViewType.MOBILE_TOOLBOX -> {
                        val toolBox = mobileView.castMobileToolBox()
                        val resourceUrl = toolBox.getResourceURL()
                        ToolbarSupport.companion.isSupportedResource(largeScreen, resourceUrl)
                    }
                    ViewType.MOBILE_SEARCH_VIEW -> SearchBarSupport.companion.supportsSearchView()
                    ViewType.MOBILE_TABLE_VIEW-> TableViewFactory.Companion.negate(largeScreen)
                    ViewType.MOBILE_COLOR_SET -> ColorSetFactory.factory.negate(largeScreen)
                    ViewType.MOBILE_LIST_WINDOW -> ListWindowFactories.factory.accepts(largeScreen)
                    ViewType.MOBILE_COMBOBOX_WINDOW -> TextWindowFactories.factory.negate(largeScreen)
                    ViewType.MOBILE_VALUE_SET -> ValueSetViewFactory.factory.negate(largeScreen)
                    ViewType.MOBILE_LISTBOX_WINDOW -> ListBoxFactory.companion.invert(largeScreen)
                    ViewType.MOBILE_SLIDER-> SliderSupport.factory.invert(largeScreen)
                    ViewType.MOBILE_BUFFER_VIEW -> NativeViewFactory.companion.isSupported()
                }
            }
        }

        /**
         * Clears the title only if the frame losing focus is the one recorded. A late lose-focus
         * from an older frame, posted after another frame gained focus, therefore leaves the new
         * title in place.
         */
        @Throws(RemoteException::class)
        override fun onLoseFocus(androidSalFrame: IAndroidSalFrame) {
            val peer = androidSalFrame.getPeer()
            runOnUiThread {
                if (focusPeer == peer) {
                    focusPeer = 0
                    clearTitle(this@OfficeActivity)
                }
            }
        }

        /**
         * Feeds the flag to setSplashVisible, which isReady reports.
         */
        override fun onRefModeChanged(splashVisible: Boolean) {
            runOnUiThread {
                applyRefMode(this@OfficeActivity, splashVisible)
            }
        }

        /**
         * Only a frame that reports focus may change the menu flag, so background frames cannot
         * toggle it.
         */
        override fun onSetMenu(androidSalFrame: IAndroidSalFrame, menuVisible: Boolean) {
            if (androidSalFrame.hasFocus()) {
               runOnUiThread {
                   updateMenuState(this@OfficeActivity, menuVisible)
               }
            }
        }

        /**
         * Uses the same store-then-publish-if-focused handling as onShellWindowResize.
         */
        override fun onSetShellWindow(peer: Long, rect: Rect) {
            runOnUiThread {
                applyShellRect(this, rect, this@OfficeActivity, peer)
            }
        }

        /**
         * Titles from frames other than the recorded focus peer are dropped, not queued.
         */
        @Throws(RemoteException::class)
        override fun onSetTitle(androidSalFrame: IAndroidSalFrame, title: String) {
            val peer = androidSalFrame.getPeer()
            runOnUiThread {
                if (focusPeer == peer) {
                    updateTitle(this@OfficeActivity, title)
                }
            }
        }

        /**
         * Cursor data is always keyed by this listener's windowId, whatever frame the event came
         * from.
         */
        override fun onShellWindowMouseDown(x: Int, y: Int) {
            runOnUiThread {
                recordMouseDown(this@OfficeActivity, windowId, this, x, y)
            }
        }

        override fun onShellWindowMouseMove(x: Int, y: Int) {
            runOnUiThread {
                recordMouseMove(this@OfficeActivity, windowId, this, x, y)
            }
        }

        override fun onShellWindowMouseUp(x: Int, y: Int) {
            runOnUiThread {
                recordMouseUp(this@OfficeActivity, windowId, this, x, y)
            }
        }

        override fun onShellWindowResize(peer: Long, clipRect: Rect) {
            runOnUiThread {
                applyClipRect(this, clipRect, this@OfficeActivity, peer)
            }
        }

        /**
         * Stores the pointer value that getSelectionEnd reports for this window.
         */
        override fun onShellWindowSetPointer(pointer: Int) {
            runOnUiThread {
                recordPointer(this@OfficeActivity, windowId, this, pointer)
            }
        }

        /**
         * Unlike title and menu updates, this is not filtered by focus.
         */
        override fun onShowFullScreen(fullScreen: Boolean) {
            runOnUiThread {
                updateFullScreen(this@OfficeActivity, fullScreen)
            }
        }

        /**
         * Does nothing outside the tablet layout. The fade-out point is read on the calling
         * thread; a visible button places or moves the header's handle there, and a hidden button
         * removes it.
         */
        override fun onSplitWindowResize(splitWin: ISplitWindow, headerId: Int) {
            if (!tabletLayout) return
            if (splitWin.isFadeOutButtonVisible()) {
                val point = splitWin.getFadeOutPoint()
                runOnUiThread {
                    updateSelectionView(this@OfficeActivity, headerId, this, point, splitWin)
                }
            } else {
                runOnUiThread {
                    removeSelectionView(this@OfficeActivity, headerId)
                }
            }
        }
    }

    /**
     * The keys of moduleStringIds are the only module names onDemandModule will download; each
     * value is the string resource for the module's label in the confirm dialog.
     */
    companion object {

        private val moduleStringIds = mapOf(
            "help" to R.string.help_title,
            "template" to R.string.template_title,
            "gallery" to R.string.gallery_title
        )

        fun getModuleStringIds() = moduleStringIds
    }
}
