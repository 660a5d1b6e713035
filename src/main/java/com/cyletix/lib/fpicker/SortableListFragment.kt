/*
 * Shows a list of file entries in a RecyclerView with search filtering, a sort submenu, long-press
 * deletion and a new-folder dialog, while subclasses supply loading, deleting and folder creation.
 * onAttach requires the host to implement the listener, onCreateView builds the adapter and layout
 * manager, and onCreateOptionsMenu wires the search field to the adapter's filter and builds the
 * sort items. Loading, deleting and creating all run on BaseApplication's executor wrapped as a
 * coroutine dispatcher, bracketed by the listener's busy indicator. A failure opens an error
 * dialog, and a success calls refreshList. onPause marks the list stale, so the next onResume
 * reloads it.
 */
package com.cyletix.lib.fpicker

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyletix.R
import mime.ResourceIdsSecondary
import com.cyletix.lib.SchemeDelegateFragment
import app.filepicker.FileEntry
import app.filepicker.SortableFileAdapter
import app.filepicker.SortableFileAdapter.SortOrder
import binding.RecyclerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import openoffice.android.BaseApplication
import java.io.IOException

/**
 * Abstract Fragment for showing a sortable, filterable list of files or
 * folders.
 */
abstract class SortableListFragment<T : FileEntry?> : SchemeDelegateFragment() {
    /**
     * Created in onCreateView with an empty list, so it is null before the view exists; every use
     * goes through ?. or a !! placed after creation.
     */
    var adapter: SortableFileAdapter? = null
        private set
    /**
     * Set in onAttach and cleared in onDetach; busy-indicator calls use ?. so a job that finishes
     * after detach simply skips them.
     */
    var listener: SortableListFragmentListener? = null
        private set
    /**
     * Assigned in onCreateView and read through !! right after; nothing here clears it.
     */
    var binding: RecyclerBinding? = null
        private set

    private var searchView: SearchView? = null
    /**
     * Kept so onOptionsItemSelected can match a tapped item by equality; all six are reassigned
     * each time the menu is rebuilt, and stay unset while hideSortMenu is true.
     */
    private var sortTitleAscItem: MenuItem? = null
    private var sortTitleDescItem: MenuItem? = null
    private var sortSizeAscItem: MenuItem? = null
    private var sortSizeDescItem: MenuItem? = null
    private var sortDateAscItem: MenuItem? = null
    private var sortDateDescItem: MenuItem? = null
    /**
     * Set in onPause and read then cleared in onResume, so the first resume does not reload but
     * every later resume does.
     */
    private var needsReload = false
    /**
     * Read only while the options menu is built, so a call to setHideSortMenu takes effect at the
     * next menu creation.
     */
    private var hideSortMenu = false

    /**
     * Title shown in the activity's title bar.
     */
    abstract val title: String?

    /**
     * Shown after the title in landscape, otherwise as the action bar
     * subtitle.
     */
    abstract val subtitle: String?

    protected fun updateActionBar() {
        // In landscape the subtitle is folded into the title: title "Docs" and subtitle "sd" give
        // the title "Docs > sd" and no subtitle, while portrait shows "Docs" with subtitle "sd".
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Set the action bar title.
        val activity: Activity? = activity
        if (isLandscape && null != subtitle) {
            activity?.setTitle(title.toString() + " > " + subtitle)
        } else {
            activity?.setTitle(title)
        }

        // Set the home-as-up indicator and subtitle.
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar
        actionBar?.setHomeAsUpIndicator(navIconRes)
        actionBar?.subtitle = if (isLandscape) null else subtitle
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener interface fails at attach time rather than later at the
        // first callback.
        if (context is SortableListFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement SortableListFragmentListener"
            )
        }
    }

    /**
     * Orientation changes handled without recreating the fragment still need the title and
     * subtitle split redone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateActionBar()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(ResourceIdsSecondary.firstId, menu)

        // Initialize the search view.
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The inflated menu must hold a search item whose action view is a SearchView; otherwise
        // this unchecked cast throws.
        searchView = menu.findItem(R.id.search).actionView as SearchView
        // Not iconified, so the query field shows at full width as soon as the item expands.
        searchView!!.isIconifiedByDefault = false
        searchView!!.imeOptions =
            EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_FULLSCREEN
        searchView!!.setOnQueryTextFocusChangeListener { view: View?, hasFocus: Boolean ->
            showKeyboardOnFocus(imm, view, hasFocus)
        }
        // Filtering happens on every keystroke and again on submit; submit also drops focus from
        // the field.
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                adapter?.filter?.filter(s)
                searchView?.clearFocus()
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                adapter?.filter?.filter(s)
                return true
            }
        })
        val searchViewItem = menu.findItem(R.id.search)
        searchViewItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Posted so the focus request runs after the expansion has been handled, not
                // during it.
                searchView?.post(Runnable {
                    searchView?.requestFocus()
                })
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Clearing without submitting still changes the text, which goes through
                // onQueryTextChange and filters with an empty string.
                searchView?.setQuery(
                    "",
                    false
                )
                searchView?.clearFocus()
                return true
            }
        })

        // Initialize the sort menu (unless disabled).
        if (!hideSortMenu) {
            val subMenu = menu.addSubMenu(R.string.sortBy)
            subMenu.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            // Populate the menu.
            var item: MenuItem
            val byTitle = getString(R.string.title)
            val asc = getString(R.string.ascending)
            val desc = getString(R.string.descending)
            item = subMenu.add("$byTitle - $asc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            // Icon 0 means no icon, so only the item equal to the adapter's current order gets the
            // check mark; because selecting an order invalidates the menu, this check is redone
            // each time.
            item.setIcon(if (adapter?.sortOrder === SortOrder.TITLE_ASC) R.drawable.check_mark else 0)
            sortTitleAscItem = item
            item = subMenu.add("$byTitle - $desc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            item.setIcon(if (adapter?.sortOrder === SortOrder.TITLE_DESC) R.drawable.check_mark else 0)
            sortTitleDescItem = item
            val bySize = getString(R.string.size)
            item = subMenu.add("$bySize - $asc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            item.setIcon(if (adapter?.sortOrder === SortOrder.SIZE_ASC) R.drawable.check_mark else 0)
            sortSizeAscItem = item
            item = subMenu.add("$bySize - $desc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            item.setIcon(if (adapter?.sortOrder === SortOrder.SIZE_DESC) R.drawable.check_mark else 0)
            sortSizeDescItem = item
            val byDate = getString(R.string.date)
            item = subMenu.add("$byDate - $asc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            item.setIcon(if (adapter?.sortOrder === SortOrder.DATE_ASC) R.drawable.check_mark else 0)
            sortDateAscItem = item
            item = subMenu.add("$byDate - $desc")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            item.setIcon(if (adapter?.sortOrder === SortOrder.DATE_DESC) R.drawable.check_mark else 0)
            sortDateDescItem = item
        }
    }

    private fun showKeyboardOnFocus(imm: InputMethodManager?, view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Called only on gaining focus; losing focus leaves the keyboard as it is.
            imm!!.showSoftInput(view, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = RecyclerBinding.inflate(inflater, container, false)

        // Configure the layout manager.
        val recyclerView = binding!!.recyclerView
        // Large or xlarge screens get a grid of 4 columns in landscape or 3 in portrait; smaller
        // screens get 2 columns in landscape and a single list in portrait.
        val screenSize =
            recyclerView.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val largeScreens =
            screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val landscape =
            recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val context = recyclerView.context
        val layoutManager: RecyclerView.LayoutManager
        layoutManager = if (largeScreens) {
            if (landscape) {
                GridLayoutManager(context, 4)
            } else {
                GridLayoutManager(context, 3)
            }
        } else if (landscape) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }

        // Bind the recycler view.
        recyclerView.layoutManager = layoutManager
        // The adapter receives the listener as it stands now, which onAttach has already set.
        adapter = SortableFileAdapter(ArrayList<FileEntry>(), listener)
        recyclerView.adapter = adapter
        // Without this call the fragment's options menu methods are not invoked.
        setHasOptionsMenu(true)
        // Returning true from showPopupMenu consumes the long press.
        adapter!!.longClickListener =
            View.OnLongClickListener { v ->
                showPopupMenu(
                    this@SortableListFragment, v
                )
            }
        return binding!!.root
    }

    /**
     * The long-pressed view's tag must hold a FileEntry, since the cast is unchecked. Deletion
     * runs on the executor; an IOException leads to an error dialog, and a success leads to a list
     * reload.
     */
    private fun showPopupMenu(fragment: SortableListFragment<*>, view: View): Boolean {
        val popup = PopupMenu(fragment.activity, view)
        val inflater = popup.menuInflater
        inflater.inflate(ResourceIdsSecondary.secondId, popup.menu)
        popup.setOnMenuItemClickListener { item: MenuItem
            ->
            if (item.itemId == R.id.delete) {
                fragment.lifecycleScope.launch {
                    val item = view.tag as FileEntry
                    var exception: Throwable? = null
                    fragment.listener?.showBusyIndicator()
                    // The blocking call moves off the main thread here, while the busy-indicator
                    // and dialog calls before and after stay on the scope's main dispatcher.
                    withContext(BaseApplication.instance.executor.asCoroutineDispatcher()) {
                        try {
                            fragment.deleteItem(item)
                        } catch (e: IOException) {
                            exception = e
                        }
                    }
                    fragment.listener?.hideBusyIndicator()
                    if (null != exception) {
                        fragment.showError(fragment.getString(R.string.RID_SVXSTR_DELFAILED))
                    } else {
                        fragment.refreshList()
                    }
                }
            }
            // Returns false for every item, including delete.
            false
        }
        popup.show()
        return true
    }

    override fun onResume() {
        super.onResume()
        updateActionBar()
        // Skipped on the first resume, because needsReload starts false.
        if (needsReload) {
            refreshList()
        }
        needsReload = false
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.newFolder) {
            // The EditText starts with the default folder name; OK passes its text to
            // onNewFolderConfirm.
            val builder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
            builder.setMessage(R.string.newFolderMessage)
            val editText = EditText(getActivity())
            editText.setText(getString(R.string.defaultFolderName))
            builder.setView(editText)
            builder.setPositiveButton(
                R.string.ok,
                DialogInterface.OnClickListener({ dialog: DialogInterface, which: Int ->
                    onNewFolderConfirm(editText, this@SortableListFragment, dialog, which)
                })
            )
            builder.setNegativeButton(
                R.string.cancel,
                DialogInterface.OnClickListener({ dialog: DialogInterface, which: Int ->
                    onNewFolderCancel(dialog, which)
                })
            )
            builder.show()
            return true
        } else if (item == sortTitleAscItem) {
            // Each sort choice sets the order and invalidates the menu, so onCreateOptionsMenu
            // rebuilds the items with the check mark moved.
            adapter?.sortOrder = SortOrder.TITLE_ASC
            getActivity()?.invalidateOptionsMenu()
            return true
        } else if (item == sortTitleDescItem) {
            adapter?.sortOrder = SortOrder.TITLE_DESC
            getActivity()?.invalidateOptionsMenu()
            return true
        } else if (item == sortSizeAscItem) {
            adapter?.sortOrder = SortOrder.SIZE_ASC
            getActivity()?.invalidateOptionsMenu()
            return true
        } else if (item == sortSizeDescItem) {
            adapter?.sortOrder = SortOrder.SIZE_DESC
            getActivity()?.invalidateOptionsMenu()
            return true
        } else if (item == sortDateAscItem) {
            adapter?.sortOrder = SortOrder.DATE_ASC
            getActivity()?.invalidateOptionsMenu()
            return true
        } else if (item == sortDateDescItem) {
            adapter?.sortOrder = SortOrder.DATE_DESC
            getActivity()?.invalidateOptionsMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only affects menus built after this call.
     */
    fun setHideSortMenu(isHidden: Boolean) {
        hideSortMenu = isHidden
    }

    /**
     * Deletes the given item.
     */
    @Throws(IOException::class)
    abstract fun deleteItem(item: FileEntry?)

    override fun onPause() {
        super.onPause()
        // Any pause, including going to another screen and back, makes the next onResume reload.
        needsReload = true
    }

    /**
     * Create a folder.
     *
     * @param name Name of the folder to create.
     * @throws IOException
     */
    @Throws(IOException::class)
    abstract fun createFolder(name: String)

    /**
     * Load the items to show in the list.
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    abstract fun loadItems(): List<T>
    /**
     * Items are gathered into a local list on the executor; an IOException or any other Throwable
     * is recorded the same way, leaving the list empty on failure. Nulls are dropped because T
     * allows them. The query is then cleared, which resets the filter. Errors use showParent true,
     * so confirming them pops the back stack.
     */
    protected fun refreshList() {
        // Started from a posted message: the subclasses call this in onCreate, and a listing that
        // finished at once would otherwise reach setItems before onCreateView made the adapter.
        lifecycleScope.launch(Dispatchers.Main) {
            val items = ArrayList<T>()
            var exception: Throwable? = null
            listener?.showBusyIndicator()
            withContext(BaseApplication.instance.executor.asCoroutineDispatcher()) {
                try {
                    items.addAll(loadItems())
                } catch (e: IOException) {
                    exception = e
                } catch (throwable: Throwable) {
                    exception = throwable
                }
            }
            listener?.hideBusyIndicator()
            // On failure this still runs with an empty list, so stale entries disappear before the
            // error shows.
            adapter?.setItems(items.filterNotNull())
            searchView?.setQuery("", false)
            if (null != exception) {
                showErrorMessage(exception!!.localizedMessage, true)
            }
        }
    }

    /**
     * Resource ID passed to the action bar as its home-as-up indicator.
     */
    abstract val navIconRes: Int

    /**
     * Uses showParent false, so confirming the dialog leaves the back stack alone.
     */
    protected fun showError(text: String?) {
        showErrorMessage(text, false)
    }

    protected fun showErrorMessage(text: String?, showParent: Boolean) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
        // A null message falls back to a generic error string.
        builder.setMessage(if (null != text) text else getString(R.string.ERRCODE_INET_GENERAL))
        builder.setPositiveButton(
            R.string.ok
        ) { dialog: DialogInterface, which: Int ->
            onErrorDialogConfirm(
                showParent,
                this@SortableListFragment,
                dialog,
                which
            )
        }
        val alert = builder.show()
        // Touching outside cancels the dialog without running the OK handler, so the back stack is
        // not popped in that case.
        alert.setCanceledOnTouchOutside(true)
    }

    /**
     * Interface that must be implemented when attaching this
     * fragment to an activity.
     */
    interface SortableListFragmentListener {
        fun onFileClick(file: FileEntry?): Boolean

        fun onDataChanged()

        /**
         * Set the busy indicator on.
         */
        fun showBusyIndicator()

        /**
         * Clear the busy indicator.
         */
        fun hideBusyIndicator()
        fun isSelectable(file: FileEntry?): Boolean
        fun canNavigateUp(): Boolean
    }

    companion object {
        private fun onNewFolderConfirm(
            editText: EditText?,
            fragment: SortableListFragment<*>,
            dialog: DialogInterface?,
            which: Int
        ) {
            // The text is read at the moment OK is tapped, before the coroutine starts, so later
            // edits cannot change it.
            val text = editText!!.text.toString()
            fragment.lifecycleScope.launch {
                var exception: IOException? = null
                fragment.listener?.showBusyIndicator()
                withContext(BaseApplication.instance.executor.asCoroutineDispatcher()) {
                    try {
                        fragment.createFolder(text)
                    } catch (e: IOException) {
                        exception = e
                    }
                }
                fragment.listener?.hideBusyIndicator()
                if (null != exception) {
                    // The failure message is formatted with the folder name the user entered.
                    fragment.showError(fragment.getString(R.string.STR_SVT_FILEVIEW_ERR_MAKEFOLDER, text))
                } else {
                    fragment.refreshList()
                }
            }
        }

        private fun onNewFolderCancel(dialog: DialogInterface?, which: Int) {
            // Do nothing.
        }

        /**
         * When showParent is true, one back stack entry is popped; if the fragment manager is
         * null, nothing happens.
         */
        private fun onErrorDialogConfirm(
            showParent: Boolean,
            fragment: SortableListFragment<*>,
            dialog: DialogInterface,
            which: Int
        ) {
            if (showParent) {
                val manager = fragment.fragmentManager
                manager?.popBackStack()
            }
        }
    }
}
