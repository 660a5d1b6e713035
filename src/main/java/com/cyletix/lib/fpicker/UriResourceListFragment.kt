/*
 * Shows a searchable list of picked file resources and lets the user create folders and delete
 * entries, with the slow work run on the application's executor. Subclasses supply the loader
 * through prepareLoad, the folder creation, and the title, subtitle and home icon. reload wraps
 * prepareLoad in a LoadTask, and onLoadFinished puts the result into the adapter and clears the
 * search query. The delete and folder tasks call reload when they succeed and show an alert when
 * they fail. A pause sets reloadPending, so the next resume reloads the list, while the first
 * resume does not.
 */
package com.cyletix.lib.fpicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.AsyncTask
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
import openoffice.android.BaseApplication
import filepicker.LoadResult
import app.filepicker.PickedFile
import com.cyletix.R
import mime.ResourceIdsSecondary
import java.io.IOException

abstract class UriResourceListFragment : UriResourceFragment() {

    /**
     * Starts false, so the first onResume only updates the action bar; every later resume after a
     * pause triggers one reload.
     */
    private var reloadPending: Boolean = false
    /**
     * Stays null until onCreateOptionsMenu runs, so onLoadFinished and the listeners use safe
     * calls on it.
     */
    private var searchView: SearchView? = null

    /**
     * Passes both the loader and its items to onLoadFinished, so the loader's error can be checked
     * after the items are shown.
     */
    private inner class LoadTask(val loader: LoadResult) : BaseTask<List<PickedFile>>() {

        override fun doInBackground(vararg params: Void): List<PickedFile> {
            return loader.load()
        }

        override fun onPostExecute(result: List<PickedFile>) {
            super.onPostExecute(result)
            onLoadFinished(loader, result)
        }

    }

    /**
     * Returns the IOException instead of throwing it, so the result reaches onPostExecute on the
     * main thread; null means the folder was created.
     */
    private inner class MakeFolderTask(private val name: String) : BaseTask<IOException?>() {

        override fun doInBackground(vararg params: Void): IOException? {
            return try {
                createFolder(name)
                null
            } catch (e: IOException) {
                e
            }
        }

        override fun onPostExecute(result: IOException?) {
            super.onPostExecute(result)
            // The fragment may have been detached while the task ran, and getString and dialogs
            // need it attached.
            if (!isAdded) return
            if (result != null) {
                val msg = getString(R.string.STR_SVT_FILEVIEW_ERR_MAKEFOLDER, name)
                showMessage(msg)
            } else {
                reload()
            }
        }
    }

    /**
     * Follows the same pattern as MakeFolderTask: null means the delete succeeded and the list
     * reloads, and an exception shows a fixed failure message.
     */
    private inner class DeleteTask(private val uriResource: PickedFile) : BaseTask<IOException?>() {

        override fun doInBackground(vararg params: Void): IOException? {
            return try {
                uriResource.delete()
                null
            } catch (e: IOException) {
                e
            }
        }

        override fun onPostExecute(result: IOException?) {
            super.onPostExecute(result)
            if (!isAdded) return
            if (result != null) {
                showMessage(getString(R.string.RID_SVXSTR_DELFAILED))
            } else {
                reload()
            }
        }

    }

    private fun showKeyboardOnFocus(imm: InputMethodManager, v: View, hasFocus: Boolean) {
        if (hasFocus) {
            imm.showSoftInput(v, 0)
        }
    }

    private fun showPopupMenu(view: View): Boolean {
        val popupMenu = PopupMenu(activity, view)
        popupMenu.menuInflater.inflate(ResourceIdsSecondary.secondId, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem -> onPopupMenuItemClick(view, menuItem) }
        popupMenu.show()
        // Returning true consumes the long click, so no normal click follows it.
        return true
    }

    /**
     * In landscape the subtitle is folded into the title, so title A and subtitle B give "A > B"
     * and the bar's subtitle is cleared; in portrait they stay separate.
     */
    protected fun updateActionBar() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSubtitle() != null) {
                activity?.setTitle("${getScreenTitle()} > ${getSubtitle()}")
            } else {
                activity?.setTitle(getScreenTitle())
            }
            (activity as AppCompatActivity?)?.supportActionBar?.setHomeAsUpIndicator(getHomeIconRes())
            (activity as AppCompatActivity?)?.supportActionBar?.subtitle = null
        } else {
            activity?.setTitle(getScreenTitle())
            (activity as AppCompatActivity?)?.supportActionBar?.setHomeAsUpIndicator(getHomeIconRes())
            (activity as AppCompatActivity?)?.supportActionBar?.subtitle = getSubtitle()
        }
    }

    private fun onPopupMenuItemClick(view: View, menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.delete) {
            // Depends on the long-clicked row carrying its PickedFile as its tag; any other tag
            // throws ClassCastException.
            val uriResource = view.getTag() as PickedFile
            DeleteTask(uriResource).executeOnExecutor(BaseApplication.instance.executor)
        }
        return false
    }

    protected fun reload() {
        LoadTask(prepareLoad()).executeOnExecutor(BaseApplication.instance.executor)
    }

    protected fun showMessage(msg: String) {
        showMessage(msg, false)
    }

    /**
     * A null message falls back to a generic error text, and finish makes OK pop the back stack. A
     * tap outside cancels the dialog without running the OK handler, so nothing is popped then.
     */
    protected fun showMessage(msg: String?, finish: Boolean) {
        if (!isAdded) return
        val builder = AlertDialog.Builder(this.activity)
        builder.setMessage(msg ?: getString(R.string.ERRCODE_INET_GENERAL))
        builder.setPositiveButton(R.string.ok) { dialog, i ->
            onErrorDismissed(finish, dialog, i)
        }
        builder.show().setCanceledOnTouchOutside(true)
    }

    abstract fun createFolder(name: String)

    abstract fun getHomeIconRes(): Int

    abstract fun getSubtitle(): String?

    abstract fun getScreenTitle(): String

    abstract fun prepareLoad(): LoadResult

    private fun onLoadFinished(result: LoadResult, resources: List<PickedFile>) {
        adapter?.setItems(resources)
        // Setting a new item list also drops any filter text left from before the load.
        searchView?.setQuery("", false)
        // On a load error the returned items are still shown, and then an alert appears whose OK
        // leaves this screen.
        result.error?.let { showMessage(it.localizedMessage, true) }
    }

    private fun onCreateFolderConfirmed(
        input: EditText,
        dialog: DialogInterface,
        index: Int
    ) {
        // The typed name is passed on as it is, even if it is empty.
        val dirName = input.text.toString()
        MakeFolderTask(dirName).executeOnExecutor(BaseApplication.instance.executor)
    }

    /**
     * The dialog dismisses itself, so Cancel needs no further action.
     */
    private fun onCancel(dialog: DialogInterface, which: Int) {}

    private fun onErrorDismissed(finish: Boolean, dialog: DialogInterface, index: Int) {
        if (finish) {
            // fragmentManager is null when the fragment is detached, and then nothing is popped.
            fragmentManager?.popBackStack()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateActionBar()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(ResourceIdsSecondary.firstId, menu)
        val im = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        this.searchView = menu.findItem(R.id.search).actionView as SearchView
        this.searchView?.setIconifiedByDefault(false)
        // Keeps the keyboard out of fullscreen mode and gives it a search action key.
        this.searchView?.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
        // Opens the soft keyboard whenever the query field gains focus.
        this.searchView?.setOnQueryTextFocusChangeListener { v, focus -> showKeyboardOnFocus(im, v, focus) }
        this.searchView?.setOnQueryTextListener(object: SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                val filter = adapter?.filter
                filter?.filter(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                val filter = adapter?.filter
                filter?.filter(query)
                // After a submit the filter stays applied and focus leaves the query field.
                searchView?.clearFocus()
                return true
            }

        })
        menu.findItem(R.id.search).setOnActionExpandListener(object: MenuItem.OnActionExpandListener {

            private fun requestSearchFocus(fragment: UriResourceListFragment) {
                fragment.searchView?.requestFocus()
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                // setQuery fires onQueryTextChange with empty text, which resets the adapter
                // filter when the search collapses.
                searchView?.setQuery("", false)
                searchView?.clearFocus()
                return true
            }

            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                // Posting delays the focus request until the expanded action view has been
                // attached.
                searchView?.post { requestSearchFocus(this@UriResourceListFragment) }
                return true
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // Without this call, onCreateOptionsMenu would never run and the search and new-folder
        // items would not appear.
        setHasOptionsMenu(true)
        // The adapter must already exist once super.onCreateView returns; otherwise the !! throws.
        adapter!!.longClickListener = View.OnLongClickListener { showPopupMenu(it) }
        return root
    }

    override fun onOptionsItemSelected(item:  MenuItem): Boolean  {
        return if (item.itemId == R.id.newFolder) {
            // The dialog's positive button starts MakeFolderTask with the typed name, and the list
            // reloads only after the folder exists.
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setMessage(R.string.newFolderMessage)
            val nameInput = EditText(this.activity)
            nameInput.setText(getString(R.string.defaultFolderName))
            dialogBuilder.setView(nameInput)
            dialogBuilder.setPositiveButton(R.string.ok) { dialog, which ->
                onCreateFolderConfirmed(nameInput, dialog, which)
            }
            dialogBuilder.setNegativeButton(R.string.cancel) { dialog, which ->
                onCancel(dialog, which)
            }
            dialogBuilder.show()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the list as possibly stale, because files may change while this screen is not
        // visible.
        this.reloadPending = true
    }

    override fun onResume() {
        super.onResume()
        this.updateActionBar()
        if (this.reloadPending) {
            reload()
        }
        this.reloadPending = false
    }

    /**
     * Runs onPreExecute and onPostExecute on the main thread to report each task's start and end
     * to the listener. Subclasses must call super.onPostExecute, or onTaskFinished never fires.
     */
    protected abstract inner class BaseTask<Result> : AsyncTask<Void, Void, Result>() {

        override fun onPreExecute() {
            listener?.onTaskStarted()
        }

        override fun onPostExecute(result: Result) {
            listener?.onTaskFinished()
        }

    }

    // Notified when background tasks start and finish, and when a resource is chosen.
    interface Listener {

        fun onTaskFinished()

        fun onTaskStarted()

        fun onResourceSelected(resource: PickedFile): Boolean

    }

}
