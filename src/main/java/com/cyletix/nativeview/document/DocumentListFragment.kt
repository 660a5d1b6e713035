/*
 * Lists the children of a Storage Access Framework document tree as a sortable file list, hiding
 * names that start with a dot. The tree URI arrives through newInstance or the fragment arguments,
 * and onCreate resolves it to a DocumentFile through the shared DocumentSchemeDelegate.cache, or
 * through DocumentFile.fromTreeUri if it is not cached. loadItems stores each child directory in
 * that same cache, which lets a later newInstance for a subfolder find it there. onCreate also
 * compares the URI with tree URIs saved per storage volume, and a match chooses the nav icon and
 * adds a remove-access menu item.
 */
package com.cyletix.nativeview.document

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.documentfile.provider.DocumentFile
import com.cyletix.lib.fpicker.SortableListFragment
import app.filepicker.FileEntry
import com.cyletix.R
import app.document.DocumentFileEntry
import app.document.DocumentSchemeDelegate
import java.io.IOException

class DocumentListFragment : SortableListFragment<DocumentFileEntry>() {
	override val navIconRes: Int
		get() = if (storageUuid != null && !primaryVolume)
			R.drawable.ic_baseline_sd_card_48
		else
			R.drawable.ic_local_storage

	override val subtitle: String? = null
	override val title: String get() = documentFile.name ?: ""

	private var storageUuid: String? = null
	private var primaryVolume: Boolean = false

	companion object {
		fun newInstance(uri: Uri): DocumentListFragment {
			return DocumentListFragment().apply {
				setUri(uri)
				// The URI must already be in the shared cache, because the non-null assertion
				// throws otherwise.
				setDocumentFile(DocumentSchemeDelegate.cache[uri]!!)
				this.arguments = Bundle().apply {
					putParcelable("arg.uri", uri)
				}
			}
		}
	}

	val cache4: MutableMap<Uri, DocumentFile> = mutableMapOf()

	override fun loadItems(): List<DocumentFileEntry> {
		val tmStart = System.currentTimeMillis()
		val files = mutableListOf<DocumentFileEntry>()
		val parent = DocumentSchemeDelegate.cache[uri]
		parent?.listFiles()?.let { children ->
			files.addAll(children.mapNotNull {
				val file = DocumentFileEntry(it)
				// Hidden entries are skipped; only directories are cached, while plain files are
				// returned without caching.
				if (!file.name.startsWith(".")) {
					if (file.isDirectory) {
						DocumentSchemeDelegate.cache[file.uri] = it
					}
					return@mapNotNull file
				}
							else
				return@mapNotNull null
			})
		}
		println("time = ${System.currentTimeMillis()-tmStart}")
		return files
	}

	override fun deleteItem(item: FileEntry?) { (item as DocumentFileEntry).delete() }

	override fun clearSelections() {
		cache4.clear()
	}

	override fun canConfirm(): Boolean = documentFile.canWrite()

	private lateinit var uri: Uri
	private fun setUri(value: Uri) { uri = value }
	override fun getCurrentUri(): Uri = uri

	private lateinit var documentFile: DocumentFile

	private fun setDocumentFile(value: DocumentFile)
		{ documentFile = value }

	override fun createFolder(name: String) {
		// An existing child with the same name makes this throw IOException instead of creating a
		// second folder.
		if (documentFile.findFile(name) == null)
			documentFile.createDirectory(name)
		else
			throw IOException()
	}

	private lateinit var sharedPreferences: SharedPreferences

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let { args ->
			uri = args.getParcelable<Uri>("arg.uri") as Uri
				documentFile = DocumentSchemeDelegate.cache[uri]?:let {
					val docFile = DocumentFile.fromTreeUri(requireActivity(), uri)!!
					DocumentSchemeDelegate.cache[uri] = docFile
					docFile
				}
			sharedPreferences = requireContext().getSharedPreferences("document.tree", Context.MODE_PRIVATE)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				val sm = requireContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager

				// find the storage volume whose saved tree uri is the one shown here
				for (sv in sm.storageVolumes) {
					// The loop does not stop at a match, so a later volume with the same saved URI
					// overwrites an earlier one.
					sharedPreferences.getString(sv.uuid, null)
						.takeIf { it == uri.toString() }
						?.apply {
							primaryVolume = sv.isPrimary
							storageUuid = sv.uuid
						}
				}
				// This check runs after the loop, so a match under the "primary" key overrides any
				// volume match and stores "primary" as the uuid.
				sharedPreferences.getString("primary", null)
					.takeIf { it == uri.toString() }
					?.apply {
						primaryVolume = true
						storageUuid = "primary"
					}
			}
		}
		refreshList()
	}

	private var removeItem: MenuItem? = null

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		if (storageUuid != null) {
			removeItem = menu.add(getString(R.string.removeAccess))
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearSelections()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item == removeItem) {
			// Deleting the saved URI under its volume key means this tree no longer matches when
			// the fragment is next created.
			sharedPreferences.edit().remove(storageUuid).apply()
			listener?.isSelectable(null)
			return true
		} else
			return super.onOptionsItemSelected(item)
	}
}
