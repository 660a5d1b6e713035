/*
 * Drives the touch selection UI for a natively rendered document. Native selection and menu
 * callbacks come in on a calling thread, and every view change is posted to the UI thread with
 * runOnUiThread. onExecutePopupMenu shows a native menu tree one dialog per level and blocks the
 * calling thread on a lock until the user picks an item, backs out or cancels. onSelection brings
 * four pieces of shared activity state in line with the current native selection: the
 * selectionViews map of text and cell handles, the handlerSelections list of graphic handles, the
 * single cursor view and the single rubber-band GestureView. showPopup, dismissPopup and
 * togglePopup keep at most one action popup open, and handleMenuTap plus the bounds helpers decide
 * whether a tap hits the selection and where its popup goes.
 */
package openoffice.android

import res.R

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import aoo.android.fragment.XServerFragment
import app.android.view.GestureView
import app.android.view.SelectionHost
import app.android.view.SelectionView
import binding.PopupMenuBinding
import menu.MenuItemType
import org.apache.openoffice.android.IYieldHandler
import org.apache.openoffice.android.vcl.AndroidSalMenuItem
import org.apache.openoffice.android.vcl.IAndroidSalMenu
import org.apache.openoffice.android.vcl.IMobileSelection
import org.apache.openoffice.android.vcl.MobileSelection.MobileSelectionType
import org.apache.openoffice.android.vcl.MobileTextCursor
import app.dialog.containsPoint

/**
 * Owns the selection views and the one open action popup; each inner handler and helper below
 * reads and writes this state, and view changes go through runOnUiThread.
 */
abstract class AndroidSalActivity: BaseSalActivity() {

    /**
     * Inner class so it can reach the activity's view state directly; subclasses supply the rest
     * of BaseSalMenuHandler, and this class adds menu display and selection rendering.
     */
    abstract inner class SelectionMenuHandler : BaseSalMenuHandler() {
        /**
         * Peer id of the selection seen by the last onSelection call; it starts at 0, so the first
         * selection with a nonzero peer counts as changed. Deferred popup blocks compare against
         * it to skip work for a selection that has since been replaced.
         */
        var lastPeer: Long = 0

        override fun onExecutePopupMenu(
            androidSalMenu: IAndroidSalMenu,
            selection: IMobileSelection?,
            yieldHandler: IYieldHandler,
            rect: Rect,
        ) {
            // These two locals are written by dialog listeners on the UI thread and read here
            // after wait() returns; they are the only channel that carries the user's choice out
            // of the dialog.
            var canceledAt: IAndroidSalMenu? = null
            var selectedItem: AndroidSalMenuItem? = null
            var subMenu = androidSalMenu

            // Scans the top-level items once; if any carries one of the three listed ids, the tap
            // is first offered to the selection's own popup before any native menu appears.
            var hasSpecialItem = false
            for (item in androidSalMenu.getItems()) {
                when (item.getId()) {
                    5710, 5711, 5712 -> hasSpecialItem = true
                }
            }

            if (hasSpecialItem) {
                // When handleMenuTap reports that a selection popup was shown, the native menu is
                // skipped completely; a null selection or a false result falls through to the
                // dialog loop.
                if (null != selection && handleMenuTap(selection, yieldHandler, rect)) {
                    return
                }
            }

            // A single lock shared by this thread and every listener of every menu level, reused
            // on each pass of the loop.
            val lock = Object()

            // Each pass shows one menu level. The loop continues when the user opens a submenu or
            // backs out to a parent, and returns on every other outcome.
            while (true) {
                // The menu shown, later deactivated on back and later triggered, is whatever
                // activate() returns, not the menu held before the call.
                subMenu = subMenu.activate()

                val list: MutableList<AndroidSalMenuItem> = ArrayList()

                for (item in subMenu.getItems()) {
                    // Only enabled, non-separator items go into the list, so the index a dialog
                    // click reports maps straight into this list.
                    if (item.isEnable() && item.getType() != MenuItemType.SEPARATOR) list.add(item)
                }

                // A non-null parent means this level is nested: it decides whether a back button
                // is offered and where back navigation leads.
                val parent = subMenu.getParent()

                // The dialog is posted while this thread holds the lock. Every listener must take
                // the same lock before notifyAll, so none can notify until wait() below has
                // released it, which keeps an instant user choice from being lost.
                synchronized(lock) {
                    runOnUiThread({
                        val adapter = MenuAdapter(this@AndroidSalActivity, list)

                        // The flag passed is true only for nested levels. The button it wires
                        // records the current level in canceledAt, which the loop treats as going
                        // back one level rather than as a selection.
                        val builder = createAlertBuilder()
                            .setButtonListener(parent != null) { dialog, which ->
                                dialog.dismiss()
                                canceledAt = subMenu
                                synchronized(lock) { lock.notifyAll() }
                            }

                        builder
                            .setAdapter(adapter) { dialog, which ->
                                selectedItem = list.get(which)
                                synchronized(lock) { lock.notifyAll() }
                            }
                            .setOnCancelListener {
                                // A cancel leaves both selectedItem and canceledAt null, so after
                                // waking the loop reaches the final return without triggering or
                                // deactivating anything.
                                selectedItem = null
                                synchronized(lock) { lock.notifyAll() }
                            }
                            .setOnKeyListener { dialog, keyCode, event ->
                                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                                    if (KeyEvent.ACTION_UP == event.getAction()) {
                                        dialog.dismiss()
                                        canceledAt = subMenu
                                        synchronized(lock) { lock.notifyAll() }
                                    }
                                    return@setOnKeyListener true
                                }
                                return@setOnKeyListener false
                            }
                            .show()
                    })
                    /*
                     * waiting for the user. After the user has a choice, the next flow path will be followed.
                     */
                    try {
                        // wait() releases the lock until a listener notifies. An interrupt is
                        // swallowed, and the loop goes on with whatever the two fields hold at
                        // that moment.
                        lock.wait()
                    } catch (e: InterruptedException) {
                    }
                }

                // Three outcomes after waking: back navigation (canceledAt set), a chosen item
                // (selectedItem set) or a plain cancel (neither set).
                if (null != canceledAt) {
                    // The level being left is deactivated in both cases; only when it has a parent
                    // does the loop go on, otherwise control reaches the return.
                    canceledAt!!.deactivate()
                    if (null != parent) {
                        subMenu = parent
                        // Cleared so the parent level does not look canceled on the next pass.
                        canceledAt = null
                        continue
                    }
                } else if (null != selectedItem) {
                    // An item with a submenu opens that submenu as the next level and is not
                    // triggered itself; selectedItem is overwritten or ignored on the next pass.
                    if (selectedItem!!.hasSubMenu()) {
                        subMenu = subMenu.getSubMenu(selectedItem)
                        continue
                    }
                    // Only a leaf item is triggered, and on the level it was picked from.
                    subMenu.triggered(selectedItem)
                }

                // Reached after a trigger, a plain cancel, or back navigation from the top level.
                return
            }
        }

        /**
         * Called with a summary of the native selection. The steps run in a fixed order: cleanup
         * on a peer change, then text handles, cell handles plus rubber band, graphic handles, and
         * last the cursor. Each step either creates or moves its views or removes them, and every
         * UI change is posted.
         */
        override fun onSelection(
            selection: IMobileSelection, isText: Boolean, isCell: Boolean, graphicCount: Int,
            isCursor: Boolean,
        ) {
            val activity: AndroidSalActivity = this@AndroidSalActivity

            val configUtils = activity.configUtils
            // A null configUtils places no limit; only an explicit refusal drops the whole update.
            if (null != configUtils && !configUtils.isSelectionAllowed()) {
                return  /* Never show any of selections */
            }

            val handler: SelectionMenuHandler = this
            val peer  = selection.getPeer()
            // Computed once on the calling thread and captured by the posted text-handle blocks,
            // so they see this update's value even though lastPeer changes before they run.
            val peerChanged = peer != lastPeer

            // A new peer means a new selection object, so every view tied to the old one is
            // dismissed and dropped, and the fragment is told for each kind of view.
            if (peerChanged) {
                activity.runOnUiThread({
                    // Walks every selection type so that text and cell handles, which share the
                    // map, are both cleared.
                    for (type in MobileSelectionType.values()) {
                        if (activity.selectionViews.containsKey(type)) {
                            activity.dismissPopup(activity.selectionViews.get(type)!!)
                            activity.selectionViews.remove(type)
                            val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                            fragment?.updateSelectionView(type)
                        }
                    }

                    if (!activity.handlerSelections.isEmpty()) {
                        activity.handlerSelections.forEach { activity.dismissPopup(it) }
                        activity.handlerSelections.clear()
                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.syncSelectionViews()
                    }

                    val cursord = activity.cursor
                    if (null != cursord) {
                        activity.dismissPopup(cursord)

                        activity.cursor = null

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.updateCursorView()
                    }

                    val handled = activity.handle
                    if (null != handled) {
                        activity.dismissPopup(handled)

                        activity.handle = null

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.updateHandleView()
                    }
                })
                // Updated right away on the calling thread, before the posted cleanup runs;
                // deferred checks in later blocks compare against this new value.
                lastPeer = peer
            }

            // A text selection gets one posted block per end, START first, then END.
            if (isText) {
                val types = arrayOf<MobileSelectionType>(
                    MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START,
                    MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_END
                )
                for (i in types.indices) {
                    val type = types[i]

                    // Both cursors and a clip rect are fetched again for each end, so each posted
                    // block captures its own copies and needs no further native call.
                    val beginCursor = MobileTextCursor()
                    val endCursor = MobileTextCursor()
                    val clipRect = Rect()
                    selection.getTextSelection(beginCursor, endCursor, clipRect)

                    activity.runOnUiThread({
                        dispatchTextSelection(
                            type, beginCursor, endCursor,
                            activity, peerChanged, handler, selection
                        )
                    })
                }
            } else {
                // Without text selected, any text handles left from an earlier update are
                // dismissed and removed.
                activity.runOnUiThread({
                    /*
                     * Remove the text selection handles
                     */
                    val types = arrayOf<MobileSelectionType>(
                        MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START,
                        MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_END
                    )

                    for (i in types.indices) {
                        val type = types[i]
                        if (activity.selectionViews.containsKey(type)) {
                            val selectionView = activity.selectionViews.get(type)
                            activity.dismissPopup(selectionView!!)

                            activity.selectionViews.remove(type)

                            val fragment: XServerFragment? = mainFragment as? XServerFragment
                            fragment?.updateSelectionView(type)
                        }
                    }
                })
            }

            // Cell handles appear only for a pure cell selection: no text, no cursor and no
            // graphic objects. Any other case takes the removal branch below.
            if (!isText && isCell && !isCursor && graphicCount == 0) {
                val begin = IntArray(2)
                val end = IntArray(2)
                // The returned count is captured for the UI block, where a value of 1 alone keeps
                // a rubber-band view over the range.
                val count = selection.getCellSelection(begin, end)

                activity.runOnUiThread({
                    val types = arrayOf<MobileSelectionType>(
                        MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_START,
                        MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_END
                    )

                    for (i in types.indices) {
                        val type = types[i]
                        // START takes its position from the begin pair and END from the end pair.
                        val x = if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_START) begin.get(0) else end.get(0)
                        val y = if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_START) begin.get(1) else end.get(1)

                        // A handle that already exists is only moved; a missing one is built once,
                        // stored in the map, and the fragment is told.
                        val selectionView = activity.selectionViews.get(type)
                        if (null == selectionView) {
                            val resImageId = R.drawable.cursor_handle
                            // Padding of 10 dp, converted by density, widens the touch area around
                            // the handle image; at density 2.0 that is 20 px on each side.
                            val handleOffset = (10 * activity.getResources().getDisplayMetrics().density).toInt()

                            val cellHandle = SelectionView(
                                SelectionTracker(
                                    activity, handler,
                                    selection, type
                                ), 0f, 0f, activity
                            )
                            cellHandle.setImageResource(resImageId)
                            cellHandle.setPadding(
                                handleOffset, handleOffset, handleOffset, handleOffset
                            )


                            // Every popup action goes through activity.onResult with an action
                            // object, and only the cut, copy and more buttons appear for a cell
                            // handle.
                            cellHandle.handleCut = {
                                activity.onResult(CutDispatchAction)
                            }
                            cellHandle.handleCopy = {
                                activity.onResult(CopyDispatchAction)
                            }
                            cellHandle.handleMore = {
                                activity.onResult(
                                    CellSelectionKeyAction(
                                        handler,
                                        selection,
                                        activity,
                                        cellHandle
                                    )
                                )
                            }
                            // Shows the menu only once a clip rect is cached in
                            // viewModel.cacheState; with no rect the call does nothing.
                            cellHandle.showMenu =
                                { lastSelection: IMobileSelection ->
                                    val rect = activity.viewModel.cacheState.value as Rect?
                                    if (null != rect) {
                                        activity.onResult(
                                            CellRectUpdater(
                                                handler, lastSelection, rect, activity,
                                                cellHandle
                                            )
                                        )
                                    }
                                }

                            // The position is set before the view is stored and the fragment told,
                            // so the view is placed correctly from the start.
                            cellHandle.setSelectionX(x)
                            cellHandle.setSelectionY(y)

                            activity.selectionViews.put(type, cellHandle)

                            val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                            fragment?.updateSelectionView(type)
                        } else {
                            selectionView.setSelectionX(x)
                            selectionView.setSelectionY(y)
                        }
                    }

                    /*
                     * Draw the border...
                     */
                    val width = end.get(0) - begin.get(0)
                    // The rubber band spans begin to end; with begin (100, 200) and end (300, 260)
                    // it gets 200 by 60 layout params at margins 100 and 200.
                    val height = end.get(1) - begin.get(1)
                    // A count of 1 keeps or creates the rubber-band handle; any other count
                    // removes it.
                    if (1 == count) {
                        /* Identify the handle view */
                        val handleView = activity.handle
                        // An existing rubber band keeps its view and only has its popup closed; it
                        // is laid out again further below.
                        if (null != handleView) {
                            activity.dismissPopup(handleView)
                        } else {
                            val keyView = (activity.mainFragment as? XServerFragment)?.keyHandler

                            /* Create one */
                            val rubberView: GestureView =
                                GestureView(activity, keyView, null, 0)

                            // A single tap opens or closes the popup for this view, using the
                            // view's current bounds as the anchor rect.
                            rubberView.handleSingleTap = {
                                val r = Rect(
                                    rubberView.getLeft(),
                                    rubberView.getTop(), rubberView.getRight(),
                                    rubberView.getBottom()
                                )
                                activity.togglePopup(rubberView, r)
                            }
                            // Turns raw tap coordinates into coordinates local to keyHandler by
                            // subtracting its screen position: a tap at (500, 800) over a view at
                            // (0, 150) sends (500, 650). With no keyHandler the location stays (0,
                            // 0).
                            rubberView.handleDoubleTap =
                                { x: Float, y: Float ->
                                    val location = IntArray(2)

                                    val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                                    val keyHandler = fragment?.keyHandler
                                    keyHandler?.getLocationOnScreen(location)

                                    activity.onResult(
                                        DoubleClickAction(
                                            x - location.get(
                                                0
                                            ), y - location.get(1)
                                        )
                                    )
                                }
                            rubberView.handleLongPress = {
                                activity.onResult(KeyEventAction)
                            }
                            rubberView.handleCut = {
                                activity.onResult(CutAction)
                            }
                            rubberView.handleCopy = {
                                activity.onResult(CopyAction)
                            }
                            rubberView.handlePaste = {
                                activity.onResult(PasteDispatchAction)
                            }
                            rubberView.handleEdit = {
                                activity.onResult(
                                    KeyEventThenRefreshAction(
                                        activity
                                    )
                                )
                            }
                            rubberView.handleMore = {
                                activity.onResult(
                                    CellSelectionMenuAction(
                                        handler,
                                        selection,
                                        activity,
                                        rubberView
                                    )
                                )
                            }
                            rubberView.showMenu =
                                { lastSelection: IMobileSelection ->
                                    val rect = activity.viewModel.cacheState.value as Rect?
                                    if (null != rect) {
                                        activity.onResult(
                                            CellSelectionRectAction(
                                                handler,
                                                lastSelection,
                                                rect,
                                                activity,
                                                rubberView
                                            )
                                        )
                                    }
                                }

                            // Stored before the fragment is told, so updateHandleView finds the
                            // new view.
                            activity.handle = rubberView

                            val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                            fragment?.updateHandleView()
                        }
                    } else {
                        /* Clean all handle views */
                        val graphicSelectionView = activity.handle
                        if (null != graphicSelectionView) {
                            activity.dismissPopup(graphicSelectionView)

                            activity.handle = null

                            val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                            fragment?.updateHandleView()
                        }
                    }

                    // Runs for both new and reused rubber bands; when count is not 1 the handle
                    // was cleared above and no layout is applied.
                    val handled = activity.handle
                    if (null != handled) {
                        val rubberViewParams = FrameLayout.LayoutParams(width, height)
                        rubberViewParams.leftMargin = begin.get(0)
                        rubberViewParams.topMargin = begin.get(1)
                        handled.setLayoutParams(rubberViewParams)
                    }
                })
            } else {
                // Any case other than a pure cell selection removes both cell handles and the
                // rubber band.
                activity.runOnUiThread({
                    /*
                     * Remove the cell selection handles
                     */
                    val types = arrayOf<MobileSelectionType>(
                        MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_START,
                        MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_END
                    )

                    for (i in types.indices) {
                        val type = types[i]
                        if (activity.selectionViews.containsKey(type)) {
                            val selectionView = activity.selectionViews.get(type)
                            activity.dismissPopup(selectionView!!)

                            activity.selectionViews.remove(type)

                            val fragment: XServerFragment? = mainFragment as? XServerFragment
                            fragment?.updateSelectionView(type)
                        }
                    }

                    /* Clean the handle view */
                    val handled = activity.handle
                    if (null != handled) {
                        activity.dismissPopup(handled)

                        activity.handle = null

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.updateHandleView()
                    }
                })
            }

            // Graphic objects get one posted block per index. Each block trims or grows
            // handlerSelections toward graphicCount and then places the handle for its own index.
            if (!isText && !isCursor && graphicCount != 0) {
                for (i in 0 until graphicCount) {
                    // A fresh array on every pass, because each posted block captures its own
                    // point.
                    val point = IntArray(2)
                    selection.getGraphicSelection(i, point)

                    val index = i
                    activity.runOnUiThread({
                        var reset = false
                        /* Cleanup */
                        while (activity.handlerSelections.size > graphicCount) {
                            activity.handlerSelections
                                .removeAt(activity.handlerSelections.size - 1)
                            reset = true
                        }

                        /* Populate all graphic selections */
                        if (activity.handlerSelections.size <= index) {
                            val resImageId = R.drawable.cursor_handle
                            val handleOffset = (10 * activity.getResources().getDisplayMetrics().density).toInt()
                            // Built with SelectionTracker2, which receives the index and point;
                            // the text and cell handles use other listener types.
                            val rubberView: SelectionView =
                                SelectionView(
                                    SelectionTracker2(
                                        activity,
                                        handler,
                                        selection,
                                        index,
                                        point
                                    ), 0f, 0f, activity
                                )

                            rubberView.handleCut = {
                                activity.onResult(CutAction)
                            }
                            rubberView.handleCopy = {
                                activity.onResult(CopyAction)
                            }
                            rubberView.handlePaste = {
                                activity.onResult(
                                    PasteAction
                                )
                            }
                            rubberView.handleEdit = {
                                activity.onResult(
                                    FocusRefreshAction(
                                        activity
                                    )
                                )
                            }
                            rubberView.handleMore = {
                                activity.onResult(
                                    MoreMenuKeyAction(
                                        handler,
                                        selection,
                                        activity,
                                        rubberView
                                    )
                                )
                            }
                            rubberView.showMenu =
                                { lastSelection: IMobileSelection ->
                                    val rect = activity.viewModel.cacheState.value as Rect?
                                    if (null != rect) {
                                        activity.onResult(
                                            GraphicClipRectAction(
                                                handler,
                                                lastSelection,
                                                activity,
                                                rect,
                                                rubberView
                                            )
                                        )
                                    }
                                }

                            rubberView.setImageResource(resImageId)
                            rubberView.setPadding(
                                handleOffset, handleOffset, handleOffset, handleOffset
                            )
                            rubberView.setSelectionX(point.get(0))
                            rubberView.setSelectionY(point.get(1))

                            activity.handlerSelections.add(rubberView)

                            /*
                             * Show the menu for the first graphic handle
                             */
                            if (index == 0) {
                                // Only the first graphic handle opens its menu by itself, and only
                                // when it is first created.
                                rubberView.showMenu?.invoke(selection)
                            }

                            // A new handle always makes the fragment resync.
                            reset = true
                        } else {
                            val rubberView = activity.handlerSelections.get(index)
                            rubberView.setSelectionX(point.get(0))
                            rubberView.setSelectionY(point.get(1))
                        }

                        val rubberView = activity.handlerSelections.get(index)
                        // If this handle already shows a popup, the popup is closed and opened
                        // again at freshly computed bounds, so it follows the moved selection.
                        if (null != rubberView.popupWindow) {
                            rubberView.popupWindow?.dismiss()

                            val r = activity.viewModel.cacheState.value as Rect?
                            if (null != r) {
                                // The block given to onResult checks again that the same selection
                                // object is current and still has graphics, then computes the
                                // bounds and posts the showPopup call back to the UI thread.
                                activity.onResult {
                                    /* Check again */
                                    if (handler.lastPeer == selection.getPeer()
                                        && selection.getGraphicSelectionCount() > 0
                                    ) {
                                        /* Calculate the area and popup */
                                        val bounds = activity.getGraphicSelectionBounds(selection, r)
                                        activity.runOnUiThread({
                                            activity.showPopup(rubberView, bounds)
                                        })
                                    }
                                }
                            }
                        }

                        if (reset) {
                            val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                            fragment?.syncSelectionViews()
                        }
                    })
                }
            } else {
                // With no graphic objects, any graphic handles are dropped from the list, and the
                // fragment resyncs only if there were some.
                activity.runOnUiThread({
                    if (0 != activity.handlerSelections.size) {
                        activity.handlerSelections.clear()

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.syncSelectionViews()
                    }
                })
            }

            // Cursor step: a visible text cursor is drawn as a thin blue bar with a padded touch
            // area; otherwise the cursor view is removed.
            if (isCursor) {
                val cursor = MobileTextCursor()
                selection.getTextCursor(cursor)

                /*
                 * Paint the cursor
                 */
                activity.runOnUiThread({
                    // Size and offset depend on orientation. For a horizontal-text cursor of
                    // height 40 at density 2.0: bar 4 by 40, side padding 18, top and bottom
                    // padding 0, y offset -20, so the view is 40 by 40. A vertical cursor swaps
                    // those roles and is shifted on x instead. -height/2 is integer division, so a
                    // height of 41 gives -20.
                    var offsetx: Float
                    var offsety: Float
                    var oww: Int
                    var ow: Int
                    var oh: Int
                    var owh: Int
                    if (cursor.isVertical) {
                        offsetx = (-cursor.height / 2).toFloat()
                        offsety = 0f
                        oww = cursor.height
                        oh = (2 * activity.getResources().getDisplayMetrics().density).toInt()
                        owh = (9 * activity.getResources().getDisplayMetrics().density).toInt()
                        ow = 0
                    } else {
                        offsetx = 0f
                        offsety = (-cursor.height / 2).toFloat()
                        oww = (2 * activity.getResources().getDisplayMetrics().density).toInt()
                        oh = cursor.height
                        ow = (9 * activity.getResources().getDisplayMetrics().density).toInt()
                        owh = 0
                    }

                    // The first cursor creates the view and its popup actions; later updates reuse
                    // it.
                    if (null == activity.cursor) {
                        /* Create cursor */
                        val cursorView: SelectionView =
                            SelectionView(
                                CursorSelectionListener(
                                    activity,
                                    handler, selection
                                ), offsetx, offsety, activity
                            )
                        // The bar is a solid blue rectangle whose intrinsic size sets the visible
                        // thickness; the padding set next enlarges the touch target around it.
                        val d = GradientDrawable()
                        d.setShape(GradientDrawable.RECTANGLE)
                        d.setColor(Color.BLUE)
                        d.setSize(oww, oh)

                        cursorView.setImageDrawable(d)
                        cursorView.setPadding(ow, owh, ow, owh)

                        cursorView.setSelectionX(cursor.x)
                        cursorView.setSelectionY(cursor.y)
                        // The cursor popup offers select, select all, paste and more, and no cut
                        // or copy.
                        cursorView.handleSelect = {
                            activity.onResult(
                                MouseClickCursorAction(
                                    handler,
                                    selection
                                )
                            )
                        }

                        cursorView.handleSelectAll = {
                            activity.onResult(
                                SelectAllAction
                            )
                        }

                        cursorView.handlePaste = {
                            activity.onResult(
                                PasteAction
                            )
                        }

                        cursorView.handleMore = {
                            activity.onResult(
                                InMoreMenuKeyAction(
                                    activity,
                                    cursorView
                                )
                            )
                        }

                        // Reads activity.cursor when the menu is requested, so a cursor removed in
                        // the meantime shows no menu.
                        cursorView.showMenu = { lastSelection: IMobileSelection ->
                            val handled = activity.cursor
                            if (null != handled) {
                                activity.onResult(
                                    TextCursorRectAction(
                                        handler,
                                        lastSelection,
                                        activity,
                                        handled,
                                        cursorView
                                    )
                                )
                            }
                        }


                        // Stored before the fragment is told, so updateCursorView finds the new
                        // view.
                        activity.cursor = cursorView

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.updateCursorView()
                    } else {
                        /* Update the cursor position */
                        activity.cursor?.setSelectionX(cursor.x)

                        activity.cursor?.setSelectionY(cursor.y)

                        /* Keep the drawable when the size still fits */
                        if (activity.cursor?.width == ow * 2 + oww
                            && activity.cursor?.height == oh + owh * 2
                        ) {
                            // The position was already updated above, so a view whose size still
                            // matches needs no new drawable or offset.
                            return@runOnUiThread
                        }

                        /* Update the drawable */
                        val d = GradientDrawable()
                        d.setShape(GradientDrawable.RECTANGLE)
                        d.setColor(Color.BLUE)
                        d.setSize(oww, oh)

                        activity.cursor?.setImageDrawable(d)

                        activity.cursor?.setPadding(ow, owh, ow, owh)

                        /* Update the offset */
                        activity.cursor?.setOffsetX(offsetx)

                        activity.cursor?.setOffsetY(offsety)
                    }
                })
            } else {
                // Without a cursor, any existing cursor view has its popup closed and is dropped,
                // and the fragment is told.
                activity.runOnUiThread({
                    if (null != activity.cursor) {
                        activity.dismissPopup(activity.cursor!!)

                        /* Remove the cursor */
                        activity.cursor = null

                        val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                        fragment?.updateCursorView()
                    }
                })
            }
        }

        /**
         * Places one text selection handle on the UI thread: it works out the anchor point, image
         * and offset for the given end, then moves an existing handle or builds a new one with its
         * actions. The START handle may also open its popup after a deferred check.
         */
        fun dispatchTextSelection(
            type: MobileSelectionType, beginCursor: MobileTextCursor, endCursor: MobileTextCursor,
            activity: AndroidSalActivity, peerChanged: Boolean, handler: SelectionMenuHandler,
            selection: IMobileSelection,
        ) {
            /*
             * Dimension
             */
            val resources = activity.getResources()

            /*
             * The position of pointer on the screen
             */
            var x = (if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START) beginCursor.x else endCursor.x)
            // x and y start at the chosen end's cursor position, and the branches below may shift
            // one of them by the cursor height.
            var y = (if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START) beginCursor.y else endCursor.y)


            // This end's cursor height is used to push the handle below a horizontal line or to
            // the left of a vertical one.
            val height = if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START) beginCursor.height else endCursor.height

            /*
             * Paint the handles
             */
            val handleOffsetx: Float
            val handleOffsety: Float

            /*
             * Paddings of handle
             */
            var resImageId: Int
            // Text handles use 5 dp of padding, half that of cell handles; at density 3.0 this is
            // 15 px.
            val handleOffset = (5 * resources.getDisplayMetrics().density).toInt()


            var withHandle = false

            // Cases by end: start with left-to-right text uses handle_end and +10 dp x; start with
            // right-to-left text uses handle_start and -10 dp; a vertical start uses handle_start
            // and -10 dp with no shift. The end mirrors these, and a vertical end also moves x
            // left by the height. Every case uses -10 dp on y.
            if (type == MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START) {
                withHandle = true

                if (!beginCursor.isVertical) {
                    if (!beginCursor.isRightToLeft) {
                        // Horizontal text puts the handle at the line's bottom edge: y 300 with
                        // height 40 becomes 340.
                        y += height

                        handleOffsetx = 10 * resources.getDisplayMetrics().density
                        handleOffsety = -10 * resources.getDisplayMetrics().density
                        resImageId = R.drawable.handle_end
                    } else {
                        y += height

                        handleOffsetx = -10 * resources.getDisplayMetrics().density
                        handleOffsety = -10 * resources.getDisplayMetrics().density
                        resImageId = R.drawable.handle_start
                    }
                } else {
                    handleOffsetx = -10 * resources.getDisplayMetrics().density
                    handleOffsety = -10 * resources.getDisplayMetrics().density
                    resImageId = R.drawable.handle_start
                }
            } else {
                // The END branch reads orientation and direction from beginCursor, so both handles
                // follow the start's layout flags.
                if (!(beginCursor.isVertical)) {
                    if (!(beginCursor.isRightToLeft)) {
                        y += height

                        handleOffsetx = -10 * resources.getDisplayMetrics().density
                        handleOffsety = -10 * resources.getDisplayMetrics().density
                        resImageId = R.drawable.handle_start
                    } else {
                        y += height

                        handleOffsetx = 10 * resources.getDisplayMetrics().density
                        handleOffsety = -10 * resources.getDisplayMetrics().density
                        resImageId = R.drawable.handle_end
                    }
                } else {
                    // A vertical end moves left by the cursor height: x 500 with height 40 becomes
                    // 460.
                    x -= height

                    handleOffsetx = 10 * resources.getDisplayMetrics().density
                    handleOffsety = -10 * resources.getDisplayMetrics().density
                    resImageId = R.drawable.handle_end
                }
            }

            // One view per end is kept in selectionViews; the lookup chooses between moving a view
            // and building one.
            val selectionView = activity.selectionViews.get(type)
            if (null == selectionView) {
                val handleView = SelectionView(
                    HandleSelectionListener(
                        activity, handler, selection, type
                    ), handleOffsetx, handleOffsety, activity
                )
                handleView.setImageResource(resImageId)
                handleView.setPadding(
                    handleOffset, handleOffset, handleOffset, handleOffset
                )

                handleView.setSelectionX(x)

                handleView.setSelectionY(y)


                handleView.handleCut = {
                    activity.onResult(CutAction)
                }
                handleView.handleCopy = {
                    activity.onResult(CopyAction)
                }
                // The more button receives this handle view, so the action it sends knows which
                // view the menu belongs to.
                handleView.handleMore = {
                    activity.onResult(
                        MoreMenuToggleAction(
                            handler,
                            selection,
                            activity,
                            handleView
                        )
                    )
                }
                // Looks up the view for this type when the menu is asked for, so a handle removed
                // since then shows no menu.
                handleView.showMenu = { lastSelection: IMobileSelection ->
                    val handled = activity.selectionViews.get(type)
                    if (null != handled) {
                        val rect = activity.viewModel.cacheState.value as Rect?
                        if (null != rect) {
                            activity.onResult(
                                ClipRectSelectionAction(
                                    handler, lastSelection,
                                    activity, rect, handled
                                )
                            )
                        }
                    }
                }
                // Stored before the fragment is told, so updateSelectionView(type) sees the new
                // handle.
                activity.selectionViews.put(type, handleView)


                val fragment: XServerFragment? = activity.mainFragment as? XServerFragment
                fragment?.updateSelectionView(type)

                // The popup opens by itself only for a new START handle within an update that kept
                // the same peer; a brand-new selection object never opens it here.
                if (withHandle && !peerChanged) {
                    val r = activity.viewModel.cacheState.value as Rect?
                    if (null != r) {
                        // The deferred block checks that the peer is unchanged and text is still
                        // selected before it computes the clipped bounds.
                        activity.onResult {
                            /* Check again */
                            if (handler.lastPeer == selection.getPeer()
                                && selection.hasTextSelection()
                            ) {
                                /*
                                 * Calculate the boundary and show the popup menu
                                 */
                                val boundary = activity.getTextSelectionBounds(selection, r)
                                activity.runOnUiThread({
                                    /* Double-check */
                                    val handled = activity.selectionViews.get(type)
                                    // The view is looked up again on the UI thread because it may
                                    // have been dismissed while the bounds were computed.
                                    if (null != handled) {
                                        activity.showPopup(handled, boundary)
                                    }
                                })
                            }
                        }
                    }
                }
            } else {
                // An existing handle is only moved; its listeners still hold the selection
                // captured when it was built.
                selectionView.setSelectionX(x)

                selectionView.setSelectionY(y)
            }
        }
    }

    /**
     * Decides whether a tap rect hits the current selection. It tests text cursor, text selection,
     * cell range and graphic box in that order, and the first area containing the rect's center
     * settles the result, even when no popup can be shown. A posted UI block asks the matching
     * view to show its menu, and the calling thread yields until that block calls endYield. It
     * returns true only when a menu was shown.
     */
    private fun handleMenuTap(
        selection: IMobileSelection, yieldHandler: IYieldHandler, rect: Rect,
    ): Boolean {
        if (selection.hasTextCursor()) {
            val cursor = MobileTextCursor()
            selection.getTextCursor(cursor)

            val halfHeight = cursor.height / 2

            val cursorRect: Rect
            // Hit box around the cursor: for x 100, y 200, height 40 a horizontal cursor gives
            // (80, 200, 120, 240) and a vertical one gives (100, 180, 140, 220).
            if (cursor.isVertical) {
                cursorRect = Rect(
                    cursor.x, cursor.y - halfHeight,
                    cursor.x + cursor.height, cursor.y + halfHeight
                )
            } else {
                cursorRect = Rect(
                    cursor.x - halfHeight, cursor.y,
                    cursor.x + halfHeight, cursor.y + cursor.height
                )
            }

            // Only the center of the tap rect is tested, not overlap with the whole rect.
            if (cursorRect.containsPoint(rect.centerX(), rect.centerY())) {
                // A one-element array lets the UI lambda store a result that this thread reads
                // after yielding.
                val shown = booleanArrayOf(false)
                runOnUiThread({
                    val selectionView = this@AndroidSalActivity.cursor
                    // No menu is shown while the cursor is already in its more menu; the method
                    // still returns, so false sends the caller on to the native menu.
                    if (null != selectionView && !selectionView.isInMoreMenu()) {
                        val handler = selectionView.showMenu
                        handler?.invoke(selection)
                        shown[0] = true
                    }
                    yieldHandler.endYield()
                })
                // yield() here pairs with the endYield() that ends the posted block; shown is read
                // only after it returns.
                yieldHandler.yield()

                return shown.get(0)
            }
        }

        if (selection.hasTextSelection()) {
            val beginCursor = MobileTextCursor()
            val endCursor = MobileTextCursor()
            val clipRect = Rect()
            selection.getTextSelection(beginCursor, endCursor, clipRect)

            // The clip rect filled by getTextSelection serves as the hit area for the whole text
            // selection.
            if (clipRect.containsPoint(rect.centerX(), rect.centerY())) {
                val shown = booleanArrayOf(false)
                runOnUiThread({
                    val selectionStart = this@AndroidSalActivity.selectionViews
                        .get(MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_START)
                    val selectionEnd = this@AndroidSalActivity.selectionViews
                        .get(MobileSelectionType.MOBILE_SELECTION_TYPE_TEXT_END)
                    // Needs both text handles, neither of them in its more menu, and always opens
                    // the START handle's menu.
                    if (null != selectionStart && null != selectionEnd
                        && !selectionStart.isInMoreMenu()
                        && !selectionEnd.isInMoreMenu()
                    ) {
                        val handler = selectionStart.showMenu
                        handler?.invoke(selection)
                        shown[0] = true
                    }
                    yieldHandler.endYield()
                })
                yieldHandler.yield()

                return shown.get(0)
            }
        }

        if (selection.hasCellSelection()) {
            val begin = IntArray(2)
            val end = IntArray(2)
            selection.getCellSelection(begin, end)

            // Only x is put in order, through the also swap: begin (300, 100) with end (100, 200)
            // becomes the rect (100, 100, 300, 200). y is left as given.
            if (end[0] < begin[0]) {
                begin[0] = end[0].also { end[0] = begin[0] }
            }

            if (Rect(begin.get(0), begin.get(1), end.get(0), end.get(1)).containsPoint(
                    rect.centerX(), rect.centerY()
                )
            ) {
                val shown = booleanArrayOf(false)
                runOnUiThread({
                    val gestureView = this@AndroidSalActivity.handle
                    val selectionStart = this@AndroidSalActivity.selectionViews
                        .get(MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_START)
                    val selectionEnd = this@AndroidSalActivity.selectionViews
                        .get(MobileSelectionType.MOBILE_SELECTION_TYPE_CELL_END)

                    // A rubber band takes priority; the cell handles are used only when no rubber
                    // band exists.
                    if (null != gestureView) {
                        if (!gestureView.isInMoreMenu()) {
                            val handler = gestureView.showMenu
                            handler?.invoke(selection)
                            shown[0] = true
                        }
                    } else if (null != selectionStart && null != selectionEnd
                        && !selectionStart.isInMoreMenu()
                        && !selectionEnd.isInMoreMenu()
                    ) {
                        val handler = selectionStart.showMenu
                        handler?.invoke(selection)
                        shown[0] = true
                    }

                    yieldHandler.endYield()
                })
                yieldHandler.yield()

                return shown.get(0)
            }
        }

        val graphicCount = selection.getGraphicSelectionCount()
        if (graphicCount > 0) {
            // Sentinel extremes are always replaced, because graphicCount above 0 guarantees at
            // least one point.
            var btop = Int.Companion.MAX_VALUE
            var bleft = Int.Companion.MAX_VALUE
            var bbottom = Int.Companion.MIN_VALUE
            var bright = Int.Companion.MIN_VALUE
            for (i in 0..<graphicCount) {
                val point = IntArray(2)
                selection.getGraphicSelection(i, point)
                if (point.get(0) < bleft) bleft = point.get(0)
                if (point.get(0) > bright) bright = point.get(0)
                if (point.get(1) < btop) btop = point.get(1)
                if (point.get(1) > bbottom) bbottom = point.get(1)
            }

            if (Rect(bleft, btop, bright, bbottom).containsPoint(
                    rect.centerX(), rect.centerY()
                )
            ) {
                val shown = booleanArrayOf(false)
                runOnUiThread({
                    // Only the first graphic handle's menu is opened, matching the automatic popup
                    // in onSelection.
                    if (0 < this@AndroidSalActivity.handlerSelections.size
                        && !this@AndroidSalActivity.handlerSelections.get(0).isInMoreMenu()
                    ) {
                        val handler =
                            this@AndroidSalActivity.handlerSelections.get(0)
                                .showMenu
                        handler?.invoke(selection)
                        shown[0] = true
                    }
                    yieldHandler.endYield()
                })
                yieldHandler.yield()

                return shown.get(0)
            }
        }

        // No selection area contains the tap, so the caller goes on to the native menu.
        return false
    }

    /**
     * The host whose popup is open. Together with popupWindow it keeps at most one action popup
     * alive across all selection views.
     */
    var activeSelection: SelectionHost? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Acts only when the given host owns the open popup; a call for any other host leaves the
     * current popup as it is.
     */
    fun dismissPopup(d: SelectionHost) {
        if (this.activeSelection == d) {
            this.popupWindow?.dismiss()

            // Clears the host's own reference and both activity fields, so the next showPopup
            // starts with nothing to close.
            d.popupWindow = null
            this.activeSelection = null
            this.popupWindow = null
        }
    }

    /**
     * Builds and shows the action popup for one host, placed above the given rect. Several UI
     * states cancel it first, and any popup already open is closed before the host becomes active.
     */
    fun showPopup(d: SelectionHost, r: Rect) {
        val keyHandler = (this.mainFragment as? XServerFragment)?.keyHandler

        // A null keyHandler counts as no keyboard; while text input is active no popup appears.
        val isKeyboardPoppedUp = keyHandler?.textInputting ?: false

        if (isKeyboardPoppedUp) {
            return
        }

        if (this@AndroidSalActivity.isReady()) {
            return
        }

        // A running job, a visible overlay or any non-null mainState each block the popup; the
        // comparisons with true treat null as false.
        if (true == viewModel.jobState.value
            || true == viewModel.overlayState.value
            || null != viewModel.mainState.value
        ) {
            return
        }

        // Closing the previous popup first keeps the single-popup rule.
        if (null != this.activeSelection) {
            dismissPopup(this.activeSelection!!)
        }

        // The host becomes active here, while popupWindow is set only once the window is actually
        // shown below.
        this.activeSelection = d

        val context = ContextThemeWrapper(this, R.style.theme)
        val popupBinding = PopupMenuBinding.inflate(
            layoutInflater.cloneInContext(context), null, false
        )

        // Each button is visible only when the host sets the matching callback, and every click
        // runs that callback and then closes the popup.
        popupBinding.selectButton.visibility = if (null != d.handleSelect) View.VISIBLE else View.GONE
        popupBinding.selectButton.setOnClickListener(View.OnClickListener {
            d.handleSelect?.invoke()
            dismissPopup(d)
        })

        popupBinding.selectAllButton.visibility = if (null != d.handleSelectAll) View.VISIBLE else View.GONE
        popupBinding.selectAllButton.setOnClickListener(View.OnClickListener {
            d.handleSelectAll?.invoke()
            dismissPopup(d)
        })

        popupBinding.cutButton.visibility = if (null != d.handleCut) View.VISIBLE else View.GONE
        popupBinding.cutButton.setOnClickListener(View.OnClickListener {
            d.handleCut?.invoke()
            dismissPopup(d)
        })

        popupBinding.copyButton.visibility = if (null != d.handleCopy) View.VISIBLE else View.GONE
        popupBinding.copyButton.setOnClickListener(View.OnClickListener {
            d.handleCopy?.invoke()
            dismissPopup(d)
        })

        popupBinding.pasteButton.visibility = if (null != d.handlePaste) View.VISIBLE else View.GONE
        popupBinding.pasteButton.setOnClickListener(View.OnClickListener {
            d.handlePaste?.invoke()
            dismissPopup(d)
        })

        popupBinding.editButton.visibility = if (null != d.handleEdit) View.VISIBLE else View.GONE
        popupBinding.editButton.setOnClickListener(View.OnClickListener {
            d.handleEdit?.invoke()
            dismissPopup(d)
        })

        popupBinding.moreButton.visibility = if (null != d.handleMore) View.VISIBLE else View.GONE
        popupBinding.moreButton.setOnClickListener(View.OnClickListener {
            d.handleMore?.invoke()
            dismissPopup(d)
        })

        // The popup is anchored to keyHandler; when the fragment or keyHandler is missing, no
        // window is created.
        val handler = (this.mainFragment as? XServerFragment)?.keyHandler
        val location = IntArray(2)

        if (null != handler) {
            handler.getLocationOnScreen(location)

            val popup: PopupWindow = PopupWindow(
                popupBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Measured with UNSPECIFIED so its natural height is known before showing, because the
            // vertical position subtracts it.
            popupBinding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            popupBinding.getRoot().setFocusable(true)
            // Outside touches reach the window, and together with the dismiss listener set below
            // they let the host learn of closing.
            popup.isOutsideTouchable = true
            popup.isTouchable = true
            // The popup never asks for the soft keyboard.
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED)
            popup.setElevation(8 * this.getResources().getDisplayMetrics().density)

            // Fills the background with the theme's windowBackground value, taken as a color from
            // value.data.
            val value = TypedValue()
            this.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true)
            popup.setBackgroundDrawable(ColorDrawable(value.data))

            d.popupWindow = popup
            // The host is registered as the dismiss listener, so it hears of any closing,
            // including one started from outside.
            popup.setOnDismissListener(d)

            // Gap of 16 dp between popup and rect; 32 px at density 2.0.
            val above = (16 * this.getResources().getDisplayMetrics().density).toInt()

            // With TOP and CENTER_HORIZONTAL, x is an offset from the middle: rect centerX 700
            // with width 1080 gives 160. y puts the bottom 16 dp above the rect: top 400 + screen
            // y 150 - height 120 - 32 = 398.
            popup.showAtLocation(
                handler,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                r.centerX() - handler.getWidth() / 2,
                r.top + location.get(1) - popupBinding.getRoot().getMeasuredHeight() - above
            )

            // Stored last, so dismissPopup can close this window later.
            this.popupWindow = popup
        }
    }

    /**
     * Switches the popup for one host: a different host closes any open window and shows a new
     * one; the active host closes its own.
     */
    private fun togglePopup(d: SelectionHost, r: Rect) {
        if (this.activeSelection != d) {
            this.popupWindow?.dismiss()
            showPopup(d, r)
        } else {
            dismissPopup(d)
        }
    }

    /**
     * Lists native menu items in the blocking menu dialog, one menu_item row per item.
     */
    protected inner class MenuAdapter(context: Context, objects: MutableList<AndroidSalMenuItem>) :
        ArrayAdapter<AndroidSalMenuItem>(
            context, R.layout.menu_item,
            objects
        ) {
        private val inflater: LayoutInflater

        init {

            // Rows are inflated with the app theme wrapped around the activity, not with the
            // dialog's context.
            inflater = getLayoutInflater().cloneInContext(
                ContextThemeWrapper(this@AndroidSalActivity, R.style.theme)
            )
        }

        /**
         * Reuses a recycled row when one is given, otherwise inflates one, then shows the item's
         * text, enabled state, check mark and submenu arrow.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.menu_item, null)
            }

            val item = getItem(position)

            val text = convertView!!.findViewById<TextView>(R.id.menuText)!!
            text.setText(item!!.getText())
            text.setEnabled(item.isEnable())

            convertView.findViewById<ImageView>(R.id.checkIcon)!!
                .setVisibility(if (item.isCheck()) View.VISIBLE else View.GONE)

            // The submenu arrow turns INVISIBLE rather than GONE, so it keeps its space in every
            // row.
            convertView.findViewById<ImageView>(R.id.submenuIcon)!!
                .setVisibility(if (!item.hasSubMenu()) View.INVISIBLE else View.VISIBLE)

            return convertView
        }

        /**
         * Rows of disabled items cannot be clicked; the list built in onExecutePopupMenu already
         * holds only enabled items.
         */
        override fun isEnabled(position: Int): Boolean {
            val item = getItem(position)
            return item!!.isEnable()
        }
    }

    /**
     * Bounding box of all graphic points clamped to the clip rect. Points (50, 80) and (300, 400)
     * with clip (0, 100, 1000, 350) give (50, 100, 300, 350). The deferred caller checks that the
     * count is above zero first.
     */
    fun getGraphicSelectionBounds(mobileSelection: IMobileSelection, clipRect: Rect): Rect {
        val graphicCount = mobileSelection.getGraphicSelectionCount()
        var left = Int.Companion.MAX_VALUE
        var top = Int.Companion.MAX_VALUE
        var right = Int.Companion.MIN_VALUE
        var bottom = Int.Companion.MIN_VALUE

        for (i in 0..<graphicCount) {
            val point = IntArray(2)
            mobileSelection.getGraphicSelection(i, point)

            if (point.get(0) < left) left = point.get(0)
            if (point.get(0) > right) right = point.get(0)
            if (point.get(1) < top) top = point.get(1)
            if (point.get(1) > bottom) bottom = point.get(1)
        }

        if (clipRect.left > left) left = clipRect.left
        if (clipRect.top > top) top = clipRect.top
        if (clipRect.right < right) right = clipRect.right
        if (clipRect.bottom < bottom) bottom = clipRect.bottom

        return Rect(left, top, right, bottom)
    }

    /**
     * Text selection rect cut down to the clip rect. Rect.intersect changes it only when the two
     * overlap, so without overlap the full selection rect is returned.
     */
    fun getTextSelectionBounds(mobileSelection: IMobileSelection, clipRect: Rect): Rect {
        val beginCursor = MobileTextCursor()
        val endCursor = MobileTextCursor()
        val selectionRect = Rect()

        mobileSelection.getTextSelection(beginCursor, endCursor, selectionRect)

        selectionRect.intersect(clipRect)

        return selectionRect
    }

    override fun getSelectionView(type: MobileSelectionType): SelectionView? {
        return selectionViews.get(type)
    }

    /**
     * cursor and handle are plain JVM fields for direct field access, and the overridden getters
     * return the same values.
     */
    @JvmField var cursor: SelectionView? = null
    override fun getCursor(): SelectionView? = cursor
    @JvmField var handle: GestureView? = null
    override fun getHandle(): GestureView? = handle
    /**
     * At most one view per selection type; text and cell handles share this map, keyed by their
     * separate types.
     */
    private val selectionViews: HashMap<MobileSelectionType, SelectionView> =
        HashMap<MobileSelectionType, SelectionView>()
    /**
     * Graphic handles in graphic-selection index order; onSelection keeps its size at the native
     * graphic count.
     */
    @JvmField val handlerSelections: ArrayList<SelectionView> = ArrayList<SelectionView>()
    override fun getSelections(): List<*> = handlerSelections
}
