/*
 * Shows a list of SMB hosts that merges two sources: entries reported by the NetbiosNative
 * discovery callbacks, and hosts the user typed in, which are saved under "key.host.names" in the
 * "smb" SharedPreferences. Every entry lives in one Hashtable keyed by host or NetBIOS name.
 * Background work and callbacks change that table only inside handler posts to the main thread,
 * each followed by refreshList, and loadItems reads the table to build the list. Blocking calls go
 * through runAsync on the application executor. Discovery is started in onResume and stopped in
 * onPause.
 */
package com.cyletix.smb

import android.app.AlertDialog
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import openoffice.android.BaseApplication
import app.filepicker.FileEntry
import com.cyletix.lib.fpicker.SortableListFragment
import java.io.IOException
import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Hashtable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class NetbiosListFragment : SortableListFragment<SambaEntry>(), NetbiosNative.DiscoveryCallback {

    companion object Factory {
        /**
         * The uri is set on the field directly and also saved in the arguments bundle, so onCreate
         * can restore it when the system recreates the fragment.
         */
        fun create(uri: Uri): NetbiosListFragment {
            val fragment = NetbiosListFragment()
            fragment.uri = uri
            val args = Bundle()
            args.putParcelable("arg.uri", uri)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var preferences: SharedPreferences
    private val handler = Handler(Looper.getMainLooper())
    private val entries = Hashtable<String, SambaEntry>()
    private var netbios: NetbiosNative? = null
    /**
     * Any exception that escapes a runAsync action ends up here and shows only the generic error
     * string. The busy indicator is still hidden by the finally block in runAsync.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            showError(getString(R.string.error))
        }
    }

    private lateinit var uri: Uri

    /**
     * The coroutine starts on lifecycleScope, so the busy indicator is shown and hidden on the
     * main thread. Only the action itself runs on the executor. Each call is a separate coroutine,
     * so two calls have no set order between them.
     */
    private fun runAsync(action: () -> Unit) {
        lifecycleScope.launch(errorHandler) {
            listener?.showBusyIndicator()
            try {
                withContext(BaseApplication.instance.executor.asCoroutineDispatcher()) {
                    action()
                }
            } finally {
                listener?.hideBusyIndicator()
            }
        }
    }

    private fun showAddDialog() {
        val editText = EditText(activity)
        editText.setInputType(8192)
        editText.setSingleLine()
        editText.hint = "IP Address"
        AlertDialog.Builder(activity).setTitle("NAS Location").setView(editText).setPositiveButton(R.string.ok) { _, _ ->
            val host = editText.text.toString()
            // Copy: the set returned by SharedPreferences must not be modified in place
            val hostNames = HashSet<String>(preferences.getStringSet("key.host.names", HashSet<String>())!!)
            // A host that is already saved is ignored without any message, and no lookup is made
            // for it.
            if (hostNames.contains(host)) {
                return@setPositiveButton
            }
            runAsync {
                try {
                    val address = InetAddress.getByName(host).address
                    val entry = NetbiosNative.NetbiosEntry(host, "WORKGROUP", java.lang.Integer.reverseBytes(BigInteger(address).toInt()), NetbiosNative.NetbiosType.NetbiosTypeManual)
                    // The set, the table and the preferences change only after the lookup
                    // succeeds, so a host that cannot be resolved is never saved.
                    handler.post {
                        hostNames.add(host)
                        entries[host] = SambaEntry(preferences, entries, entry)
                        preferences.edit().putStringSet("key.host.names", hostNames).apply()
                        refreshList()
                    }
                } catch (e: UnknownHostException) {
                    handler.post {
                        showError("invalid IP Address")
                    }
                }
            }
        }.setNegativeButton(R.string.cancel) { _, _ ->
            // do nothing
        }.show()
    }

    override val navIconRes: Int
        get() = R.drawable.ic_smb

    override val subtitle: String?
        get() = null

    override val title: String
        get() = getString(R.string.nas)

    /**
     * Returns a new list copied from the table's values, so later changes to the table do not
     * alter a list already handed out.
     */
    override fun loadItems(): List<SambaEntry> {
        val list = ArrayList<SambaEntry>()
        for (v in entries.values) {
            list.add(v)
        }
        return list
    }

    /**
     * The discovery callback can arrive on any thread, so the table update is posted to the main
     * looper, like every other change to it.
     */
    override fun onEntryAdded2(entry: NetbiosNative.NetbiosEntry) {
        handler.post {
            entries.put(entry.name, SambaEntry(preferences, entries, entry))
            refreshList()
        }
    }

    @Throws(IOException::class)
    override fun deleteItem(item: FileEntry?) {
        (item as SambaEntry).delete()
    }

    /**
     * Removal is keyed by name only, so a manually added host with the same name is removed as
     * well.
     */
    override fun onEntryRemoved2(entry: NetbiosNative.NetbiosEntry) {
        handler.post {
            entries.remove(entry.name)
            refreshList()
        }
    }

    override fun canConfirm(): Boolean {
        return false
    }

    override fun getCurrentUri(): Uri {
        return uri
    }

    override fun createFolder(name: String) {
        throw Error()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            uri = args.getParcelable("arg.uri")!!
        }
        preferences = requireActivity().getSharedPreferences("smb", 0)
        runAsync {
            netbios = NetbiosNative(this)
        }
        // The saved set is read once here. One background task then resolves each host in turn.
        val hostNames = preferences.getStringSet("key.host.names", HashSet<String>())!!
        runAsync {
            for (host in hostNames) {
                try {
                    val address = InetAddress.getByName(host).address
                    val entry = NetbiosNative.NetbiosEntry(host, "WORKGROUP", java.lang.Integer.reverseBytes(BigInteger(address).toInt()), NetbiosNative.NetbiosType.NetbiosTypeManual)
                    handler.post {
                        entries[host] = SambaEntry(preferences, entries, entry)
                        refreshList()
                    }
                } catch (e: UnknownHostException) {
                    // An unresolvable saved host shows the generic error; later hosts still load.
                    handler.post { showError(getString(R.string.error)) }
                }
            }
        }
        // This first refresh shows whatever the table holds right now. Entries that resolve later
        // appear through their own posted refreshes.
        refreshList()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        setHideSortMenu(true)
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.smb_host_list, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        runAsync {
            netbios = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add_host) {
            showAddDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Discovery is stopped here while the fragment is paused and started again in onResume. If
        // netbios is still null at that moment, the call does nothing.
        runAsync {
            netbios?.discoverStop()
        }
    }

    override fun onResume() {
        super.onResume()
        runAsync {
            netbios?.discoverStart()
        }
    }

}
