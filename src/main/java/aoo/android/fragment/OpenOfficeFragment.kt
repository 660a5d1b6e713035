/*
 * Hosts a native office input view and builds the Android controls around it: a top toolbar menu,
 * a search toolbar made from tool-box items, a tab strip of toolbar groups with a primary and a
 * secondary toolbar child fragment, track pad and numeric pad child fragments, and a layout
 * fragment container. Data flows one way: `LiveData` fields of the activity-scoped
 * `OpenOfficeViewModel` are observed in `onActivityCreated`, and each observer calls one or more
 * `update*` methods that change views or commit child fragment transactions. Actions aimed at the
 * native side are wrapped by `runOnMainThread` and handed to the host listener's `postMainThread`,
 * so they run later with an `IMainThreadApi`. The host activity must implement
 * `OpenOfficeFragmentListener` (checked in `onAttach`), and `viewModel` is only usable after
 * `onActivityCreated` has assigned it. Subclasses supply `refreshNativeState`, which is called
 * whenever the track pad state, the frame or the refresh request changes.
 */
package aoo.android.fragment

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import openoffice.android.OfficeActivity

import binding.FragmentBinding
import binding.ToolbarBinding

import com.cyletix.lib.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab

import app.input.OfficeInputView

import app.nativeview.MobileLayoutHost

import org.apache.openoffice.android.IMainThreadApi
import org.apache.openoffice.android.IRunnable
import org.apache.openoffice.android.sfx.ISfxViewFrame
import org.apache.openoffice.android.vcl.IAndroidSalFrame
import org.apache.openoffice.android.vcl.ISystemWindow
import org.apache.openoffice.android.vcl.IWindow
import org.apache.openoffice.android.vcl.ToolBoxItem
import org.apache.openoffice.android.vcl.ToolBoxItemType


import app.dialog.ConfigUtils
import app.dialog.OfficeInstaller
import util.screenSize

import app.toolbar.OpenOfficeViewModel

import kotlin.jvm.internal.Ref

/**
 * Also registered as the layout-change listener of `nativeView` in `onCreateView`, so every
 * relayout of the native view rebuilds the pads that are currently shown.
 */
abstract class OpenOfficeFragment : BaseFragment(),
    NumericPadFragment.NumericPadFragmentListener,
    TrackPadFragment.TrackPadFragmentListener,
    View.OnLayoutChangeListener {
    /**
     * The host activity must implement this, otherwise `onAttach` throws; `postMainThread` is the
     * only route by which `runOnMainThread` reaches native code.
     */
    interface OpenOfficeFragmentListener {
        fun onToggleToolbar()
        fun onUndo()
        fun onRedo()
        fun postMainThread(runnable: IRunnable)
    }

    /**
     * Assigned in `onAttach` and cleared in `onDetach`; while it is null, every `runOnMainThread`
     * action is dropped rather than queued.
     */
    private var listener: OpenOfficeFragmentListener? = null
    /**
     * Obtained from the activity's `ViewModelProvider`, so this state is shared with the activity
     * and with any other fragment of that activity that asks for the same class.
     */
    lateinit var viewModel: OpenOfficeViewModel
    /**
     * Non-null only while the numeric pad is shown; `updatePadFragments` rebuilds a pad only when
     * its field is non-null.
     */
    private var numericPadFragment: NumericPadFragment? = null
    private var trackPadFragment: TrackPadFragment? = null
    /**
     * Read once in `onActivityCreated`; gates both the toggle-toolbar menu item and the native
     * menu bar mode.
     */
    private var isNativeLayout: Boolean = false
    /**
     * Kept in step with `currentToolbarFragment`: every assignment sets both or clears both, which
     * the `check` calls in `updateToolbarTabs` rely on.
     */
    private var currentToolbarTab: ToolbarFragment.ToolbarGroup? = null
    private var currentToolbarFragment: ToolbarFragment? = null
    /**
     * Same pairing rule as the current tab, for the sub-toolbar whose group's `selectedId` points
     * at the current tab's id.
     */
    private var secondaryToolbarTab: ToolbarFragment.ToolbarGroup? = null
    private var secondaryToolbarFragment: ToolbarFragment? = null
    private var frameContainer: FrameLayout? = null
    var nativeView: OfficeInputView? = null
    private var tabLayout: TabLayout? = null
    /**
     * Cleared in `onDestroyView`; all view updates go through safe calls, so they do nothing while
     * no view exists.
     */
    var binding: FragmentBinding? = null
        private set
    /**
     * Set just before `updateNativeViewState` shows or hides the keyboard, so the relayout this
     * causes does not reset `listState` in `onTabBarLayoutChanged`, which clears the flag again on
     * every call.
     */
    private var skipNextLayout: Boolean = false
    /**
     * Types of groups whose tabs were removed as stale in `updateTabs`; when a tab of such a type
     * is added again, it is selected.
     */
    private val shownTabIds = HashSet<Int>()

    private fun onSearchButtonClick(view: View) {
        // The activity is read on the UI thread before posting, because the posted block runs
        // later with only the captured reference.
        val nativeActivity: OfficeActivity? = activity as? OfficeActivity
        runOnMainThread main@{ _: IMainThreadApi ->
            if (null != nativeActivity) {
                nativeActivity.searchView?.toggleDropDown()
            }
        }
    }

    private fun onClearButtonClick(
        binding: FragmentBinding,
        view: View,
    ) {
        binding.searchBar.visibility = View.GONE
        // Records the current sheet value so that `updateSearchBarVisibility` keeps the bar hidden
        // for that sheet; the `!!` throws if `sheetState` has no value yet.
        viewModel.selectedKeys.add(viewModel.sheetState.value!!)
    }

    /**
     * Wraps the lambda in an `IRunnable.Stub` so it can be passed to the host; nothing runs here
     * synchronously.
     */
    private fun runOnMainThread(action: (api: IMainThreadApi) -> Unit) {
        if (null != listener) {
            listener?.postMainThread(
                object : IRunnable.Stub() {
                    override fun run(api: IMainThreadApi) {
                        action(api)
                    }
                },
            )
        }
    }

    /**
     * The branches are checked in priority order. Search toolbar items (non-null `titleState`)
     * always hide the keyboard, then `hintState` true shows it, then `listState` true with
     * `headerState` exactly false shows it. Example: `listState` true but `headerState` null falls
     * through to hide, because `null == false` is false.
     */
    private fun updateNativeViewState() {
        // Set before the keyboard changes, because the resulting relayout of the content reaches
        // `onTabBarLayoutChanged`.
        skipNextLayout = true
        when {
            viewModel.titleState.value != null -> nativeView?.hideKeyboard()
            viewModel.hintState.value == true -> nativeView?.showKeyboard()
            viewModel.listState.value == true && viewModel.headerState.value == false -> nativeView?.showKeyboard()
            else -> nativeView?.hideKeyboard()
        }
    }

    /**
     * Rebuilds every pad currently shown, choosing the large-screen fragment and its own
     * container, or the phone fragment in `padContainer`. On phones both pads target
     * `padContainer`, and `replace` removes whatever fragment that container already holds.
     */
    private fun updatePadFragments() {
        trackPadFragment?.let {
            val largeScreen = OfficeInstaller.isLargeScreen(requireContext())
            val newTrackPadFragment =
                when (largeScreen) {
                    true -> TrackPadFragment.newInstance()
                    else -> TrackPadPhoneFragment.companion.create()
                }
            when (largeScreen) {
                true ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.trackPadContainer, newTrackPadFragment)
                else ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.padContainer, newTrackPadFragment)
            }.commit()
            trackPadFragment = newTrackPadFragment
        }
        numericPadFragment?.let {
            val largeScreen = OfficeInstaller.isLargeScreen(requireContext())
            val newNumericPadFragment =
                when (largeScreen) {
                    true -> NumericPadFragment.create()
                    else -> NumericPadPhoneFragment.companion.newInstance()
                }
            when (largeScreen) {
                true ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.numericPadContainer, newNumericPadFragment)
                else ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.padContainer, newNumericPadFragment)
            }.commit()
            numericPadFragment = newNumericPadFragment
        }
    }

    private fun updateMenuItemVisibility() {
        // Visible only when the native layout is on and `gridState` is exactly true; a null
        // `gridState` hides it.
        val visible = isNativeLayout && true == viewModel.gridState.value
        // Returns when there is no binding or the menu lacks the item, leaving visibility
        // unchanged.
        val menuItem = binding?.toolbar?.menu?.findItem(R.id.actionToggleToolbar) ?: return
        menuItem.isVisible = visible
    }

    private fun updateNativeMenuBar() {
        // Each state must be exactly false, so a null value in `navState`, `jobState` or
        // `itemState` also hides the menu bar.
        val menuBarVisible =
            viewModel.navState.value == false &&
                viewModel.jobState.value == false &&
                isNativeLayout &&
                viewModel.itemState.value == false
        runOnMainThread main@{ api: IMainThreadApi ->
            val topWindow: IWindow = api.activeTopWindow ?: return@main
            topWindow.frame.sendEvent(17, 0L)
            val window: ISystemWindow =
                api.querySystemWindow(topWindow) ?: return@main
            // Passes 1 when the bar should show and 0 otherwise.
            window.SetMenuBarMode(if (menuBarVisible) 1 else 0)
        }
    }

    private fun updateToolbarVisibility() {
        // Hidden while search toolbar items exist, while `headerState` is true, or while the host
        // activity reports itself active.
        val hidden =
            viewModel.titleState.value != null || viewModel.headerState.value == true ||
                true == (activity as? OfficeActivity)?.isActive
        binding?.toolbar?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    private fun updateNumericPad() {
        // Each call with the condition true creates and commits a fresh pad, even if one is
        // already shown. When the condition is false and no pad exists, the `return` leaves the
        // method with the field still null.
        numericPadFragment =
            if (viewModel.menuState.value == true && false == viewModel.headerState.value &&
                viewModel.titleState.value == null
            ) {
                val largeScreen = OfficeInstaller.isLargeScreen(requireContext())
                val newNumericPadFragment =
                    when (largeScreen) {
                        true -> NumericPadFragment.create()
                        else -> NumericPadPhoneFragment.companion.newInstance()
                    }
                when (largeScreen) {
                    true ->
                        childFragmentManager.beginTransaction()
                            .replace(R.id.numericPadContainer, newNumericPadFragment)
                    else ->
                        childFragmentManager.beginTransaction()
                            .replace(R.id.padContainer, newNumericPadFragment)
                }.commit()
                newNumericPadFragment
            } else {
                val fragment = numericPadFragment ?: return
                // `commitNow` removes the pad synchronously, so it is gone before the field is set
                // to null.
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
                null
            }
    }

    private fun updateSearchBarVisibility() {
        val overlayVisible = true == viewModel.overlayState.value
        binding?.searchBar?.visibility =
            if (overlayVisible && !viewModel.selectedKeys.contains(viewModel.sheetState.value) && true == viewModel.gridState.value) View.VISIBLE else View.GONE
    }

    /**
     * Reconciles the toolbar fragments with the group list in `widthState`, using a single
     * transaction that is keyed by the group id as a fragment tag. Removals and additions are
     * committed together, and a second transaction then shows or hides both toolbars from
     * `userState`. Example with groups A(id 1, sel 0), B(id 2, sel 0), C(id 3, sel 1) and no
     * current tab: A becomes current with tag "1" in `toolbarContainer`, and C becomes secondary
     * with tag "3" in `subToolbarContainer`.
     */
    private fun updateToolbarTabs() {
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val currentTab: ToolbarFragment.ToolbarGroup? = currentToolbarTab
        if (currentTab != null) {
            var found = false
            viewModel.widthState.value?.forEach { group: ToolbarFragment.ToolbarGroup ->
                found = found || group.id == currentTab.id
            }
            // The current tab is dropped only if its group left the list and its fragment is found
            // by tag; otherwise it stays current.
            if (false == found) {
                val fragment: Fragment? = childFragmentManager.findFragmentByTag(currentTab.id.toString())
                if (null != fragment) {
                    transaction.remove(fragment)
                    currentToolbarTab = null
                    currentToolbarFragment = null
                }
            }
        }
        // Picks the first top-level group (`selectedId` 0) only when no current tab exists; once
        // one is chosen, the null check skips the rest.
        viewModel.widthState.value?.forEach { group: ToolbarFragment.ToolbarGroup ->
            if (group.selectedId == 0L && null == currentToolbarTab) {
                currentToolbarTab = group
                currentToolbarFragment =
                    ToolbarFragment.FACTORY.create(group.id)
            }
        }
        var subTab: ToolbarFragment.ToolbarGroup? = null
        // Because the loop keeps overwriting, the last group whose `selectedId` equals the current
        // tab's id wins.
        viewModel.widthState.value?.forEach { group: ToolbarFragment.ToolbarGroup ->
            if (group.selectedId != 0L && currentToolbarTab?.id == group.selectedId) {
                subTab = group
            }
        }
        val selectedSubTab: ToolbarFragment.ToolbarGroup? = subTab
        secondaryToolbarTab?.let { secondaryTab: ToolbarFragment.ToolbarGroup ->
            var found = false
            viewModel.widthState.value?.forEach { group: ToolbarFragment.ToolbarGroup ->
                found = found || group.id == secondaryTab.id
            }
            // The secondary toolbar is dropped when its group is gone or is no longer the chosen
            // sub-tab, for example after the current tab changed.
            if (!found || !(selectedSubTab != null && secondaryTab.id == selectedSubTab.id)) {
                val fragment: Fragment? =
                    childFragmentManager.findFragmentByTag(secondaryTab.id.toString())
                if (null != fragment) {
                    transaction.remove(fragment)
                    secondaryToolbarTab = null
                    secondaryToolbarFragment = null
                }
            }
        }
        if (null == secondaryToolbarTab && null != selectedSubTab) {
            secondaryToolbarTab = selectedSubTab
            secondaryToolbarFragment = ToolbarFragment.FACTORY.create(selectedSubTab.id)
        }
        currentToolbarTab?.let { tab: ToolbarFragment.ToolbarGroup ->
            val fragment: Fragment? =
                childFragmentManager.findFragmentByTag(tab.id.toString())
            // Adds the fragment only when none with this tag is attached; `replace` swaps out the
            // previous fragment in the container.
            if (null == fragment) {
                val toolbarFragment: ToolbarFragment? = currentToolbarFragment
                check(toolbarFragment != null)
                transaction.replace(R.id.toolbarContainer, toolbarFragment, tab.id.toString())
            }
        }
        secondaryToolbarTab?.let { tab: ToolbarFragment.ToolbarGroup ->
            val fragment: Fragment? =
                childFragmentManager.findFragmentByTag(tab.id.toString())
            if (null == fragment) {
                val toolbarFragment: ToolbarFragment? = secondaryToolbarFragment
                check(toolbarFragment != null)
                transaction.replace(R.id.subToolbarContainer, toolbarFragment, tab.id.toString())
            }
        }
        transaction.commit()
        // Visibility is applied in a separate transaction after the structural one, and the tab
        // strip follows the same compact flag. Without a current tab, the strip is hidden.
        if (currentToolbarTab != null) {
            val visibilityTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
            val toolbarsHidden = true == viewModel.userState.value
            currentToolbarFragment?.let { fragment ->
                if (toolbarsHidden) {
                    visibilityTransaction.hide(fragment)
                } else {
                    visibilityTransaction.show(fragment)
                }
            }
            secondaryToolbarFragment?.let { fragment ->
                if (toolbarsHidden) {
                    visibilityTransaction.hide(fragment)
                } else {
                    visibilityTransaction.show(fragment)
                }
            }
            tabLayout?.visibility = if (toolbarsHidden) View.GONE else View.VISIBLE
            visibilityTransaction.commit()
        } else {
            tabLayout?.visibility = View.GONE
        }
        updateTabs()
    }

    /**
     * Keeps the `TabLayout` in sync with the top-level groups whose type equals the current
     * `sheetState`. A tab is matched when its tag equals the group; matches get their title
     * refreshed, missing groups get new tabs, and tabs left unmatched are removed with their type
     * recorded in `shownTabIds`. Example: tabs for X and Y with groups now X and Z gives X
     * retitled, Z added, Y removed and Y's type remembered.
     */
    private fun updateTabs() {
        tabLayout?.let { tab ->
            val existingTabs: MutableList<Tab> = mutableListOf()
            for (i in 0 until tab.tabCount) {
                // The index stays below `tabCount`, so `getTabAt` returns a tab here.
                existingTabs.add(tab.getTabAt(i)!!)
            }
            // Starts as a copy of all tabs; each matched tab is taken out, so whatever remains
            // afterwards is stale.
            val staleTabs: MutableList<Tab> = mutableListOf(*existingTabs.toTypedArray())
            viewModel.widthState.value
                ?.forEach { group: ToolbarFragment.ToolbarGroup ->
                    if (group.selectedId == 0L && group.type == (
                            viewModel.sheetState.value
                        )
                    ) {
                        var found = false
                        existingTabs.forEach { existing: Tab ->
                            if (existing.tag == group) {
                                existing.text = group.title
                                staleTabs.remove(existing)
                                found = true
                            }
                        }
                        if (!found) {
                            val newTab: Tab = tab.newTab().setText(group.title).setTag(group)
                            tab.addTab(newTab)
                            if (shownTabIds.contains(group.type)) {
                                newTab.select()
                            }
                        }
                    }
                }
            staleTabs.forEach { stale: Tab ->
                if (stale.parent == tab) {
                    (stale.tag as? ToolbarFragment.ToolbarGroup)?.let {
                        shownTabIds.add(it.type) }
                    tab.removeTab(stale)
                }
            }
        }
    }

    private fun updateTrackPad() {
        // Same rules as `updateNumericPad`, driven by `navState`: a fresh pad on each true
        // evaluation, a synchronous removal otherwise, and an early return when no pad exists.
        trackPadFragment =
            if (viewModel.navState.value == true && false == viewModel.headerState.value &&
                viewModel.titleState.value == null
            ) {
                val largeScreen = OfficeInstaller.isLargeScreen(requireContext())
                val newTrackPadFragment =
                    when (largeScreen) {
                        true -> TrackPadFragment.newInstance()
                        else -> TrackPadPhoneFragment.companion.create()
                    }
                when (largeScreen) {
                    true ->
                        childFragmentManager.beginTransaction()
                            .replace(R.id.trackPadContainer, newTrackPadFragment)
                    else ->
                        childFragmentManager.beginTransaction()
                            .replace(R.id.padContainer, newTrackPadFragment)
                }.commit()
                newTrackPadFragment
            } else {
                val fragment = trackPadFragment ?: return
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
                null
            }
    }

    /**
     * Observes `titleState`, where null means no search toolbar. Only visible button-type items
     * become views; other item types are skipped. Since `titleState` also feeds toolbar, keyboard
     * and pad conditions, those are all re-evaluated at the end.
     */
    private fun onToolBoxItemsChanged(searchBarItems: OpenOfficeViewModel.SearchBarItems?) {
        val toolbarBinding: ToolbarBinding? =
            if (null == searchBarItems) {
                null
            } else {
                val views = mutableListOf<View>()
                searchBarItems.items.forEach { item: ToolBoxItem ->
                    if (item.visible) {
                        when (item.type) {
                            ToolBoxItemType.TOOLBOXITEM_BUTTON -> {
                                val button = ImageButton(activity)
                                button.setImageBitmap(item.image)
                                // Resource 0 clears the default button background, leaving only
                                // the item bitmap.
                                button.setBackgroundResource(0)
                                button.layoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                    )
                                // Captures this item and its `searchBarItems`, so a click triggers
                                // the item's id on the search bar that produced it, on the main
                                // thread.
                                button.setOnClickListener { view: View ->
                                    onToolBoxItemClick(
                                        searchBarItems,
                                        item,
                                        view,
                                    )
                                }
                                button.isEnabled = item.enable
                                val alpha: Float
                                // Disabled items are drawn desaturated at half opacity, and
                                // enabled ones have any filter cleared.
                                if (item.enable) {
                                    button.colorFilter = null
                                    alpha = 1f
                                } else {
                                    val matrix = ColorMatrix()
                                    matrix.setSaturation(0f)
                                    button.colorFilter = ColorMatrixColorFilter(matrix)
                                    alpha = 0.5f
                                }
                                button.alpha = alpha
                                views.add(button)
                            }

                            else -> {}
                        }
                    }
                }
                // When `binding` is null, this yields null, and the hide branch below does nothing
                // because it also goes through `binding`.
                binding?.toolbarBinding?.apply {
                    val itemContainer = container
                    itemContainer.removeAllViews()
                    views.forEach { view: View -> itemContainer.addView(view) }
                    // Expands the search view only on the transition from hidden, so later item
                    // updates do not reset what the user typed.
                    if (root.visibility == View.GONE) {
                        root.visibility = View.VISIBLE
                        searchView.isIconified = false
                    }
                }
            }
        if (null == toolbarBinding) {
            binding?.toolbarBinding?.root?.visibility = View.GONE
        }
        updateToolbarVisibility()
        updateNativeViewState()
        updateTrackPad()
        updateNumericPad()
    }

    private fun onToolBoxItemClick(
        searchBarItems: OpenOfficeViewModel.SearchBarItems,
        item: ToolBoxItem,
        view: View,
    ) {
        runOnMainThread {
            searchBarItems.searchBar.triggerItem(item.itemId)
        }
    }

    private fun onSearchQueryChanged(
        inputMethodManager: InputMethodManager,
        query: String?,
    ) {
        // A null query is ignored. A non-null one is written without submitting, then focus and
        // the soft keyboard are requested.
        if (query != null) {
            binding?.toolbarBinding?.searchView?.apply {
                setQuery(query, false)
                requestFocus()
                inputMethodManager.showSoftInput(this, 0)
            }
        }
    }

    private fun onSearchModeChanged(flag: Boolean?) {
        updateNativeViewState()
    }

    /**
     * The track pad and the native menu bar both depend on `navState`, so both are re-evaluated
     * before the subclass refresh.
     */
    private fun onDocumentStateChanged(flag: Boolean?) {
        updateTrackPad()
        updateNativeMenuBar()
        refreshNativeState()
    }

    private fun onNumericPadChanged(flag: Boolean?) {
        updateNumericPad()
    }

    private fun onToolbarTabsChanged(list: List<ToolbarFragment.ToolbarGroup>?) {
        updateToolbarTabs()
    }

    private fun onFrameChanged(frame: ISfxViewFrame?) {
        updateNativeMenuBar()
        refreshNativeState()
    }

    private fun onNativeStateChanged(flag: Boolean?) {
        updateNativeMenuBar()
        updateNativeViewState()
    }

    private fun onToolbarTabsFlagChanged(flag: Boolean?) {
        updateToolbarTabs()
    }

    private fun onViewStateFlagChanged(flag: Boolean?) {
        updateNativeViewState()
    }

    private fun onProgressChanged(floatValue: Float?) {
        // `shown` is null only when the value is null or the progress bar is missing, because the
        // assignment block yields `Unit`. Example: 0.25 with max 100 sets progress 25.
        val shown: Unit? =
            floatValue?.let { value ->
                binding?.progressBar?.let { progressBar ->
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = (value * progressBar.max).toInt()
                }
            }
        if (null == shown) {
            binding?.progressBar?.visibility = View.GONE
        }
    }

    private fun onSearchBarChanged(flag: Boolean?) {
        updateSearchBarVisibility()
    }

    private fun onTabChanged(integer: Int?) {
        updateSearchBarVisibility()
        // The tab strip filters groups by sheet type, so a sheet change can swap the whole set of
        // tabs.
        updateTabs()
    }

    private fun onMenuStateChanged(flag: Boolean?) {
        updateNativeMenuBar()
    }

    override fun isReady(): Boolean {
        // Returns true only when a secondary toolbar is active, after asking its group listener to
        // refresh.
        secondaryToolbarTab?.let { tab: ToolbarFragment.ToolbarGroup ->
            tab.listener.onRefresh()
            return true
        }
        return false
    }

    private fun onEditDocClick(view: View) {
        runOnMainThread {
            // Posts a dispatch of this command string through the main-thread API.
            it.queryDispatch(".uno:EditDoc")
        }
    }

    /**
     * The height refs are created once per view in `onCreateView` and shared across calls; only
     * positive heights are stored, so a bar hidden at 0 height still counts with its last measured
     * height. The content is compact when the space left after both bars is under half the screen.
     * Example: screen 2000, content 1400, bars 100 and 150 gives 2×1150 = 2300, not compact;
     * content 1000 gives 1500, compact.
     */
    private fun onTabBarLayoutChanged(
        binding: FragmentBinding,
        tabLayoutHeight: Ref.IntRef,
        toolbarHeight: Ref.IntRef,
        windowManager: WindowManager,
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        if (0 < binding.tabLayoutView.height) {
            tabLayoutHeight.element = binding.tabLayoutView.height
        }
        if (0 < binding.toolbarView.height) {
            toolbarHeight.element = binding.toolbarView.height
        }
        val bottomPadding: Int = bottom - top
        // True when less than half of the screen height is left for the content.
        val compact: Boolean = 2 * (bottomPadding - tabLayoutHeight.element - toolbarHeight.element) < windowManager.screenSize.height
        // Writes only on change, since `userState` observers rebuild the toolbar transactions.
        if (viewModel.userState.value != compact) {
            viewModel.userState.value = compact
            // Leaving compact mode turns `listState` off, unless the relayout came from
            // `updateNativeViewState`'s own keyboard change.
            if (viewModel.listState.value == true && !compact && !skipNextLayout) {
                viewModel.listState.value = false
            }
        }
        skipNextLayout = false
    }

    /**
     * Pad toggles invert the current value, so a null state stays null and is written back as
     * null. On small screens, switching one pad on turns off the other pad and the keyboard flag.
     * Unknown ids return false so other handlers can take them.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        var toggled: Boolean? = null
        when (itemId) {
            R.id.actionUndo -> listener?.onUndo()
            R.id.actionRedo -> listener?.onRedo()
            R.id.actionNumericPad -> {
                toggled = viewModel.menuState.value
                toggled = toggled?.not()
                if (false == OfficeInstaller.isLargeScreen(activity) && true == toggled) {
                    viewModel.listState.value = false
                    viewModel.navState.value = false
                }
                viewModel.menuState.value = toggled
            }

            R.id.actionTrackPad -> {
                toggled = viewModel.navState.value
                toggled = toggled?.not()
                if (false == OfficeInstaller.isLargeScreen(activity) && true == toggled) {
                    viewModel.listState.value = false
                    viewModel.menuState.value = false
                }
                viewModel.navState.value = toggled
            }

            R.id.actionKeyboard -> toggleMenuFlag()

            R.id.actionToggleToolbar -> listener?.onToggleToolbar()

            else -> return false
        }
        return true
    }

    /**
     * Public counterpart of the pad toggles for `listState`, with the same small-screen
     * exclusivity and null handling.
     */
    fun toggleMenuFlag() {
        var toggled: Boolean? = viewModel.listState.value
        toggled = toggled?.not()
        if (false == OfficeInstaller.isLargeScreen(activity) && true == toggled) {
            viewModel.navState.value = false
            viewModel.menuState.value = false
        }
        viewModel.listState.value = toggled
    }

    /**
     * Called after `navState`, `homeState` and `sideState` changes.
     */
    abstract fun refreshNativeState()

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The `!!` throws if the fragment has no activity at this point.
        viewModel = ViewModelProviders.of(activity!!).get(OpenOfficeViewModel::class.java)
        // Most observers use the fragment lifecycle and so outlive the view; their handlers
        // tolerate a null `binding`. The three bound to `viewLifecycleOwner` below stop with the
        // view.
        viewModel.mainState.observe(this, this::onLayoutSelected)
        viewModel.sideState.observe(this, this::onRefreshRequested)
        viewModel.footerState.observe(this, this::onTitleChanged)
        viewModel.gridState.observe(this, this::onModifyFlagChanged)
        viewModel.headerState.observe(this, this::onViewStateChanged)
        viewModel.titleState.observe(this, this::onToolBoxItemsChanged)
        // Fetched once and captured by the query observer.
        val manager = requireContext().getSystemService("input_method") as InputMethodManager
        viewModel.toolState.observe(this) { onSearchQueryChanged(manager, it) }
        viewModel.listState.observe(this, this::onSearchModeChanged)
        viewModel.navState.observe(this, this::onDocumentStateChanged)
        viewModel.menuState.observe(this, this::onNumericPadChanged)
        viewModel.widthState.observe(this, this::onToolbarTabsChanged)
        viewModel.homeState.observe(this, this::onFrameChanged)
        viewModel.itemState.observe(viewLifecycleOwner, this::onNativeStateChanged)
        viewModel.userState.observe(viewLifecycleOwner, this::onToolbarTabsFlagChanged)
        viewModel.hintState.observe(viewLifecycleOwner, this::onViewStateFlagChanged)
        isNativeLayout = ConfigUtils.isNativeLayout(activity as OfficeActivity)
        nativeView?.setViewModel(viewModel)
        nativeView?.setActivity(activity)
        viewModel.optionState.observe(this, this::onProgressChanged)
        viewModel.overlayState.observe(this, this::onSearchBarChanged)
        viewModel.sheetState.observe(this, this::onTabChanged)
        viewModel.jobState.observe(this, this::onMenuStateChanged)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a `RuntimeException` when the host cannot receive undo, redo, toolbar
        // toggles and main-thread posts.
        listener =
            if (context is OpenOfficeFragmentListener) {
                context
            } else {
                throw RuntimeException(context.toString() + " must implement OpenOfficeFragmentListener")
            }
    }

    /**
     * Builds the binding, wires every view listener to the handlers above, and assigns `binding`
     * last. The `apply` block returns the non-null toolbar, so the `also` block always runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?,
    ): View {
        val inflated: FragmentBinding = FragmentBinding.inflate(inflater, group, false)
        inflated.toolbar
            .apply {
                inflateMenu(R.menu.toolbar)
                if (false == OfficeInstaller.isLargeScreen(context)) {
                    // Undo is hidden on small screens.
                    menu.findItem(R.id.actionUndo).setVisible(false)
                }
                setOnMenuItemClickListener(::onMenuItemClick)
                val drawable: Drawable =
                    DrawableCompat.wrap(
                        resources.getDrawable(R.drawable.ic_close_black_32dp),
                    )
                context?.let { context ->
                    val value = TypedValue()
                    // Resolves the theme's `iconTint` attribute to a color resource, which then
                    // tints the wrapped close icon.
                    context.theme?.resolveAttribute(R.attr.iconTint, value, true)
                    DrawableCompat.setTint(
                        drawable,
                        ContextCompat
                            .getColor(context, value.resourceId),
                    )
                }
                this.navigationIcon = drawable
                setNavigationOnClickListener(::onNavigationClick)
            } ?.also {
                // Adds `nativeView` to the frame and listens to its layout, which drives
                // `onLayoutChange`.
                frameContainer = inflated.frameContainer
                frameContainer?.addView(nativeView)
                nativeView?.addOnLayoutChangeListener(this@OpenOfficeFragment)
                inflated.toolbarBinding.searchView.setOnQueryTextListener(
                    object : SearchView.OnQueryTextListener {
                        // Sets the full-screen flag around the native search view update, then
                        // sends return to run the search; the query change path below does the
                        // same without sending return. Both report the event as handled.
                        override fun onQueryTextSubmit(query: String): Boolean {
                            val nativeActivity: OfficeActivity? = activity as? OfficeActivity
                            runOnMainThread main@{ api: IMainThreadApi ->
                                if (null != nativeActivity) {
                                    nativeActivity.fullScreenMode = true
                                    nativeActivity.searchView?.setText(query)
                                    nativeActivity.searchView?.setModifyFlag()
                                    nativeActivity.searchView?.modify()
                                    nativeActivity.searchView?.sendReturn()
                                    nativeActivity.fullScreenMode = false
                                }
                            }
                            return true
                        }

                        override fun onQueryTextChange(newText: String): Boolean {
                            val nativeActivity: OfficeActivity? = activity as? OfficeActivity
                            runOnMainThread main@{ api: IMainThreadApi ->
                                if (null != nativeActivity) {
                                    nativeActivity.fullScreenMode = true
                                    nativeActivity.searchView?.setText(newText)
                                    nativeActivity.searchView?.setModifyFlag()
                                    nativeActivity.searchView?.modify()
                                    nativeActivity.fullScreenMode = false
                                }
                            }
                            return true
                        }
                    },
                )
                inflated.toolbarBinding.searchButton.setOnClickListener(::onSearchButtonClick)
                inflated.tabLayoutView.let { tabs ->
                    tabs.addOnTabSelectedListener(
                        object : TabLayout.OnTabSelectedListener {
                            override fun onTabReselected(tab: Tab?) {}

                            // Acts only when a different group is picked; the new fragment is
                            // created here and committed by `updateToolbarTabs`, which finds no
                            // fragment with the new tag.
                            override fun onTabSelected(tab: Tab?) {
                                val selectedTab =
                                    tab?.tag as ToolbarFragment.ToolbarGroup?

                                if (currentToolbarTab?.id != selectedTab?.id) {
                                    currentToolbarTab = selectedTab
                                    currentToolbarFragment =
                                        selectedTab?.let { selected ->
                                            ToolbarFragment.FACTORY.create(
                                                selected.id,
                                            )
                                        }
                                    updateToolbarTabs()
                                }
                            }

                            override fun onTabUnselected(tab: Tab?) {}
                        },
                    )
                    tabLayout = tabs
                }
                inflated.clearButton.setOnClickListener { view -> onClearButtonClick(inflated, view) }
                inflated.editDocButton.setOnClickListener { view -> onEditDocClick(view) }
                // One pair of refs per created view, carrying the last known bar heights between
                // layout callbacks.
                val tabLayoutHeight = Ref.IntRef()
                val toolbarHeight = Ref.IntRef()
                // The `!!` throws if no window manager service is available.
                val manager: WindowManager =
                    ContextCompat.getSystemService(
                        requireContext(),
                        WindowManager::class.java,
                    )!!
                inflated.contentLayout.addOnLayoutChangeListener {
                        view,
                        left,
                        top,
                        right,
                        bottom,
                        oldLeft,
                        oldTop,
                        oldRight,
                        oldBottom,
                    ->
                    onTabBarLayoutChanged(
                        inflated,
                        tabLayoutHeight,
                        toolbarHeight,
                        manager,
                        view,
                        left,
                        top,
                        right,
                        bottom,
                        oldLeft,
                        oldTop,
                        oldRight,
                        oldBottom,
                    )
                }
                binding = inflated
            }

        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // View-dependent updates do nothing until the next `onCreateView`.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, `runOnMainThread` silently drops actions.
        listener = null
    }

    /**
     * Receives layout changes of `nativeView`.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // The pad fragments are recreated from a coroutine, not inside the layout pass.
        lifecycleScope.launchWhenStarted {
            // `launchWhenStarted` suspends while the lifecycle is below STARTED, so changes made
            // while stopped are applied on restart; each change launches its own rebuild.
            updatePadFragments()
        }
    }

    /**
     * Public entry that defers `updateTabs` in the same way, until the fragment is started.
     */
    fun launchPostLayoutUpdate() {
        lifecycleScope.launchWhenStarted {
            updateTabs()
        }
    }

    private fun onRefreshRequested(windowType: OpenOfficeViewModel.WindowType?) {
        refreshNativeState()
    }

    private fun onTitleChanged(title: String?) {
        binding?.toolbar?.title = title
    }

    private fun onModifyFlagChanged(flag: Boolean?) {
        updateMenuItemVisibility()
        updateSearchBarVisibility()
    }

    private fun onViewStateChanged(flag: Boolean?) {
        updateNativeViewState()
        updateTrackPad()
        updateNumericPad()
        updateToolbarVisibility()
    }

    private fun onNavigationClick(view: View) {
        // Closes the focused native frame if there is one; otherwise nothing happens.
        runOnMainThread { api: IMainThreadApi ->
            val focusFrame: IAndroidSalFrame? = api.instance.focusFrame
            if (null != focusFrame) {
                focusFrame.close()
            }
        }
    }

    /**
     * A non-null holder replaces the layout fragment in the container for this screen size, puts
     * the change on the back stack and hands the new fragment to the holder before committing. A
     * null holder removes the current one without a back stack entry. The `context!!` calls throw
     * when detached.
     */
    private fun onLayoutSelected(holder: MobileLayoutHost.LayoutHolder?) {
        if (holder != null) {
            val transaction = childFragmentManager.beginTransaction()

            val existing =
                when (true == OfficeInstaller.isLargeScreen(context!!)) {
                    // Any existing fragment is removed explicitly, in addition to what `replace`
                    // removes.
                    true -> childFragmentManager.findFragmentById(R.id.layoutContainer)
                    else -> childFragmentManager.findFragmentById(R.id.layoutContainerPhone)
                }
            if (null != existing) {
                transaction.remove(existing)
            }

            val layoutFragment =
                LayoutFragment.companion.newInstance(
                    holder.getLayoutName(),
                    holder.getPeer2(),
                    R.style.layoutTheme,
                )

            transaction.replace(
                when (true == OfficeInstaller.isLargeScreen(context!!)) {
                    true -> R.id.layoutContainer
                    else -> R.id.layoutContainerPhone
                },
                layoutFragment,
            ).addToBackStack(null)

            holder.setFragment(layoutFragment)

            transaction.commit()
        } else {
            val fragment =
                when (true == OfficeInstaller.isLargeScreen(context!!)) {
                    true -> childFragmentManager.findFragmentById(R.id.layoutContainer)
                    else -> childFragmentManager.findFragmentById(R.id.layoutContainerPhone)
                }
            if (null != fragment) {
                childFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
    }
}
