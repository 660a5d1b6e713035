/*
 * Shows a list of places to pick a document from and turns the user's choice into a result for the
 * hosting DocumentHost. The places are the primary volume, other mounted volumes, recent files, a
 * documents-provider entry and one item per scheme delegate. With an ExecuteRequest controller,
 * items start activities for a result, and onActivityResult routes each request code: it either
 * delivers the uri, caches the file on the executor first, or stores a granted document tree and
 * opens it in the chooser. Without a controller, items just start activities, and an opened
 * document goes straight to X11Activity. Tree uris granted per volume are kept in the
 * "document.tree" preferences, keyed by volume uuid or "primary", so later taps reuse them.
 */
package com.cyletix.nativeview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.storage.StorageManager
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import openoffice.android.AppHost
import openoffice.android.BaseApplication
import openoffice.android.OfficeApplication
import openoffice.android.X11Activity
import com.cyletix.lib.BaseFragment
import databinding.FilePickerBinding
import app.document.DocumentSchemeDelegate
import app.filepicker.DocumentHost
import app.filepicker.ExecuteRequest
import mime.MimeTypes
import mime.SchemeDelegate
import picker.FilePickerAdapter
import picker.FilePickerItem
import picker.R
import picker.SchemeItem
import picker.VolumeItem
import app.dialog.OfficeInstaller
import aoo.android.RecentFileActivity
import app.toolbar.OpenOfficeViewModel
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * File picker fragment listing the local volumes, the recent files and the installed scheme
 * delegates.
 */
class FilePickerFragment : BaseFragment() {
  /**
   * Host activity, set in onAttach and cleared in onDetach. Every delivery path goes through it,
   * so after detach the safe calls skip delivery.
   */
  private var listener: DocumentHost? = null
  /**
   * Request read from the fragment arguments; null means plain browsing. onActivityResult may
   * replace it with the copy returned in the "key.filepicker" extra, and its results list collects
   * the delivered uri strings.
   */
  private var controller: ExecuteRequest? = null
  /**
   * Preference key under which the next granted tree uri is stored: a volume uuid, or "primary"
   * for the primary volume. It is set just before a tree request and read in onActivityResult for
   * codes 104 to 106.
   */
  private var pendingVolumeUuid: String? = null
  private var binding: FilePickerBinding? = null
  private var adapter: FilePickerAdapter? = null
  private var handler: Handler? = null
  /**
   * Set in onCreate to 2 in any non-portrait orientation and 1 in portrait. onCreateView uses a
   * linear list for 1 and a grid otherwise.
   */
  private var columns = 1  // the number of columns in this recycler view

  /**
   * Filled in onCreate from the application's scheme map.
   */
  private val schemeDelegates = ConcurrentHashMap<String, SchemeDelegate>()

  /**
   * Shared with the activity; its optionState drives the progress bar through updateProgress.
   */
  private val viewModel: OpenOfficeViewModel by activityViewModels()

  /**
   * Registered in onCreate and unregistered in onDestroy. When an extension is installed and
   * premium or trial is active, each SchemeItem whose scheme name matches a queried delegate gets
   * its plain title back. This drops the lock symbol that onCreateView adds.
   */
  private val extensionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(c: Context, i: Intent) {
      if (OfficeApplication.getInstance().isPremium
          || OfficeApplication.getInstance().isTrialActive
      ) {
        activity?.let { cx ->
          for (delegate in AppHost.instance.queryItems(cx) as List<SchemeDelegate>) {
            adapter?.items?.forEach {
              if (it is SchemeItem) { // is this a scheme item ?
                if (it.delegate.schemeName.equals(delegate.schemeName)) {
                  it.setTitle(getString(delegate.titleResId))
                }
              }
            }
          }
          // Titles change in place on the existing items, so the whole list is redrawn.
          adapter?.notifyDataSetChanged()
        }
      }
    }
  }

  /**
   * Represents a storage broadcast receiver. It simply invokes up the populate volumes operation.
   */
  private val storageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    // Registered only between onResume and onPause, for media mounted and unmounted actions on
    // file data.
    override fun onReceive(context: Context, intent: Intent) {
      populateVolumes()
    }
  }

  /**
   * If a controller exists, the listener is told the request ended with no result. True is
   * returned either way.
   */
  override fun isReady(): Boolean {
      controller?.apply {
        listener?.notifyExecuteResult(null)
      }
      return true
    }

  /**
   * Process the selected uri from the controller, and returns the controller to listener.
   */
  private fun processPickedUri(uri: Uri, scheme: SchemeDelegate?) {
    // A scheme counts only when it reports itself available; then copying and delivery run on the
    // application executor. A null or unavailable scheme delivers the raw uri string at once.
    if (null != scheme) {
      if (scheme.isAvailable) {
        // the selected file is cached on a background thread first.
        BaseApplication.instance.executor.execute { cacheAndDeliver(uri, scheme) }
        return
      }
    }

    controller?.results?.add(uri.toString())
    listener?.notifyExecuteResult(controller)
  }

  /** Copies the file to local cache and then delivers back the file. */
  private fun cacheAndDeliver(uri: Uri, scheme: SchemeDelegate) {
    try {
      // The file is resolved before anything is added to the results. A failing copy therefore
      // leaves the results untouched and ends in the error dialog.
      val file = listener?.resolveFile(uri, scheme, true)

      // Schemes other than content keep the picked uri as the result. Only the content scheme
      // swaps in the path of the resolved local file.
      var result = uri

      // content uris are delivered as cloud://${cache-path}
      if (scheme.schemeName == "content") {
        result = Uri.Builder().scheme("cloud").authority("").path(file?.absolutePath).build()
      }

      controller?.results?.add(result.toString())
      listener?.notifyExecuteResult(controller)

    } catch (ioe: IOException) {
      // The error is logged before the dialog is shown; dismissing the dialog ends the request
      // with a null result.
      OfficeInstaller.logError(ioe)

      activity?.let {
        OfficeInstaller.showErrorDialog(it, ioe.localizedMessage
        ) { d, w -> this.onCopyErrorDismissed(d, w) }
      }
    }
  }

  /** Called when a document failed to be cached. */
  private fun onCopyErrorDismissed(d: DialogInterface?, w: Int) {
    // Ends the request with a null result so the host is not left waiting after a failed copy.
    listener?.notifyExecuteResult(null)
  }

  /**
   * Null hides the bar. Otherwise the fraction is scaled to the bar's max: with a max of 100, 0.25
   * gives 25.
   */
  private fun updateProgress(f: Float?) {
    if (null != f) {
      binding?.progressBar?.apply {
        visibility = View.VISIBLE
        progress = (f * max).toInt()
      }
    } else {
      binding?.progressBar?.visibility = View.GONE
    }
  }

  /**
   * Caches a document into internal cache, and then delivers it.
   */
  private fun cacheAndDeliverStreamed(uri: Uri, scheme: SchemeDelegate) {
    try {
      // Same flow as cacheAndDeliver, except that resolveFile gets false, the error is not logged,
      // and a supported uri is also opened locally.
      val file = listener?.resolveFile(uri, scheme, false)

      // When the scheme supports the uri, the cached copy is opened as a local file uri before the
      // result is delivered.
      if (scheme.supportsUri(uri)) {
        listener?.openLocalUrl(Uri.fromFile(file))
      }

      var result = uri

      // content uris are delivered as cloud://${cache-path}
      if (scheme.schemeName == "content") {
        result = Uri.Builder().scheme("cloud").authority("").path(file?.absolutePath).build()
      }

      controller?.results?.add(result.toString())
      listener?.notifyExecuteResult(controller)

    } catch (ioe: IOException) {
      activity?.let {
        OfficeInstaller.showErrorDialog(it, ioe.localizedMessage
        ) { d, w -> onStreamErrorDismissed(d, w) }
      }
    }
  }

  /** Invoked after user has dismissed the caching error dialog box. */
  private fun onStreamErrorDismissed(d: DialogInterface, w: Int) {
    // Same null ending as onCopyErrorDismissed, used for the streamed caching path.
    listener?.notifyExecuteResult(null)
  }

  /**
   * Opens FileChooserActivity on a tree uri after caching its DocumentFile under the same uri. If
   * fromTreeUri returns null, the !! throws; the volume actions catch this and drop the stored
   * uri. With a controller, the result code is 107 for save and 108 for open; without one, the
   * chooser simply starts.
   */
  private fun launchChooser(uri: Uri) {
    activity?.let {
      val chooserIntent = Intent(Intent.ACTION_VIEW)
      chooserIntent.setClass(it, FileChooserActivity::class.java)
      chooserIntent.setData(uri)
      DocumentSchemeDelegate.cache[uri] = DocumentFile.fromTreeUri(it, uri)!!
      controller?.let { c ->
        chooserIntent.putExtra("key.filepicker", c)

        if (c.isSaveMode) {
          startActivityForResult(chooserIntent, 107) // create document
        } else {
          startActivityForResult(chooserIntent, 108) // open document
        }
      } ?: run {
        startActivity(chooserIntent)
      }
    }
  }

  /**
   * Populate the non-primary mounted volumes of the device. Add these volumes to the recycler view
   * so they will be surfaced out to the users.
   */
  private fun populateVolumes() {
    // Runs only on API N and above. Below that, the list keeps only the items built in
    // onCreateView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Works on a copy of the current items and first removes every VolumeItem. Repeated calls
      // from onResume and from mount broadcasts therefore replace the volumes instead of
      // duplicating them.
      val adapterList = ArrayList<FilePickerItem>(adapter?.items ?: ArrayList())
      val iterator = adapterList.iterator()
      while (iterator.hasNext()) {
        if (iterator.next() is VolumeItem) {
          iterator.remove()
        }
      }
      val storageManager = context?.getSystemService(Context.STORAGE_SERVICE) as StorageManager
      val volumes = storageManager.storageVolumes

      for (v in volumes) {
        // The primary volume has its own item, and volumes that are not mounted are skipped.
        if (v.isPrimary || (!v.state.equals(Environment.MEDIA_MOUNTED)
                && !v.state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
          continue
        }

        val root = resources.getDrawable(R.drawable.ic_baseline_sd_card_48)
        val description = v.getDescription(context)
        val item = VolumeItem(root, description)

        // The action first tries a tree uri stored under this volume's uuid. If launching it
        // throws, the entry is removed and a new grant is requested.
        item.setAction {
          // a tree uri stored for this volume is opened directly
          val preferences = activity?.getSharedPreferences("document.tree", Context.MODE_PRIVATE)
          if (preferences != null && preferences.contains(v.uuid)) {
            val u = preferences.getString(v.uuid, null)
            if (null != u) {
              try {
                launchChooser(Uri.parse(u))
                return@setAction
              } catch (t: Throwable) {
                preferences.edit().remove(v.uuid).apply()
              }
            }
          }

          val requestCode: Int
          val intent: Intent

          // On Q and above, this asks for a document tree on this volume with read and write grant
          // flags. Older versions ask for access to the whole volume through
          // createAccessIntent(null). Both paths remember the uuid so that onActivityResult can
          // store the granted uri.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pendingVolumeUuid = v.uuid
            intent = v.createOpenDocumentTreeIntent()
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            requestCode = 104
          } else {
            pendingVolumeUuid = v.uuid
            intent = v.createAccessIntent(null)!!
            requestCode = 106
          }

          startActivityForResult(intent, requestCode)
        }

        // Each volume is inserted at index 1, just after the primary volume item. Volumes
        // therefore appear in reverse storageVolumes order: A then B gives primary, B, A.
        adapterList.add(1, item)
      }

      // A new adapter replaces the old one instead of updating it in place.
      adapter = FilePickerAdapter(adapterList)
      binding?.recyclerView?.setAdapter(adapter)
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Observes with the view lifecycle, so progress updates stop once the view is destroyed.
    viewModel.optionState.observe(viewLifecycleOwner) { progress: Float? ->
      updateProgress(progress)
    }
  }

  /**
   * Handles the results of the pickers and of the volume selection.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 102 and 107 create a document, 103 and 108 open one, and 104 to 106 grant a volume tree.
    // Codes 102 and 103 come from the items here and from the system create and open pickers; 107
    // and 108 come from launchChooser.
    when (requestCode) {
      102, 107 -> {
        // Handled only with a controller, since a save result has no other destination.
        if (controller != null && resultCode == Activity.RESULT_OK && data != null) {
          data.data?.let { result ->
            if (data.hasExtra("key.filepicker")) {
              // The activity may hand back an updated request. It replaces the current one before
              // the uri is added to its results.
              controller = data.getParcelableExtra("key.filepicker")
            }

            val scheme = listener?.getSchemeDelegate(result.scheme!!)

            // a created document keeps its permissions
            activity?.let {
              // Only 102 takes a persistable permission. A 107 result comes from the chooser that
              // was opened on a tree uri.
              if (DocumentFile.isDocumentUri(it, result) && requestCode == 102) {
                try {
                  it.contentResolver.takePersistableUriPermission(
                      result,
                      Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                  )
                } catch (ignored: SecurityException) {
                }
              }
            }

            // Caches first or delivers directly, depending on the scheme's availability.
            processPickedUri(result, scheme)
          }
        }
        return
      }
      // Open results are handled whether or not a controller exists.
      103, 108 -> {
        if (resultCode == Activity.RESULT_OK && data != null) {
          data.data?.let { result ->
            // an opened document keeps its permissions
            if (requestCode == 103) {
              activity?.let {
                if (DocumentFile.isDocumentUri(it, result)) {
                  try {
                    it.contentResolver.takePersistableUriPermission(
                        result,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                  } catch (ignored: SecurityException) {
                  }
                }
              }
            }

            // Without a controller, nothing waits for a result, so the document is shown in
            // X11Activity, tagged with the launching activity's class name.
            if (null == controller) {
              // no controller, open the document directly
              activity?.let {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setClass(it, X11Activity::class.java)
                intent.data = result
                intent.putExtra("key.launched.by", it.javaClass.name)
                startActivity(intent)
              }

            } else {
              if (data.hasExtra("key.filepicker")) {
                controller = data.getParcelableExtra("key.filepicker")
              }

              val scheme = listener?.getSchemeDelegate(result.scheme!!)

              // Mirrors processPickedUri but uses the streamed caching path, which can also open
              // the cached copy locally.
              if (scheme != null && scheme.isAvailable) {
                // the selected file is cached on a background thread first.
                BaseApplication.instance.executor.execute { cacheAndDeliverStreamed(result, scheme) }

              } else {
                controller?.results?.add(result.toString())
                listener?.notifyExecuteResult(controller)
              }
            }
          }
        }
        return
      }
      // 104 and 106 come from other volumes and 105 from the primary volume. The granted tree is
      // made persistent and stored under pendingVolumeUuid, so the next tap on that volume skips
      // the grant; then it is opened in the chooser.
      104, 105, 106 -> {
        if (resultCode == Activity.RESULT_OK && data != null) {
          data.data?.let { result ->
            activity?.contentResolver?.takePersistableUriPermission(
                result,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )

            activity?.let {
              val prefs = it.getSharedPreferences("document.tree", Context.MODE_PRIVATE)
              prefs?.edit()?.putString(pendingVolumeUuid, result.toString())?.apply()
            }

            launchChooser(result)
          }
        }
      }
    }
    // Reached only for codes 104 to 106 and unhandled codes, because the other branches return
    // first.
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    try {
      // The host must implement DocumentHost. A failed cast is rethrown with a message naming the
      // activity.
      listener = (activity as DocumentHost?)
    } catch (e: ClassCastException) {
      throw ClassCastException(
          activity.toString() + " must implement FilePickerFragmentListener")
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    val arguments = arguments
    arguments?.let {
      // Uses the same key that newInstance writes.
      controller = it.getParcelable("arg.file.picker.controller")
    }

    handler = Handler()
    // Copies the application's scheme map into the concurrent map.
    schemeDelegates.putAll(OfficeApplication.getInstance().getSchemeMap(activity) as Map<String, SchemeDelegate>)

    val filter = IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED")
    // Paired with the unregister call in onDestroy.
    activity?.registerReceiver(extensionReceiver, filter)
    columns = if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) 2 else 1
  }

  /**
   * Builds the items in a fixed order: the primary volume; the documents-provider item when
   * fileAccessMode is 2; recent files; one item per scheme delegate; then the documents-provider
   * item for other modes. populateVolumes later inserts other volumes after the first item.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val theme = ContextThemeWrapper(activity, R.style.FilePickerTheme)
    this.binding = FilePickerBinding.inflate(inflater.cloneInContext(theme), container, false)
    val storageManager = theme.getSystemService(Context.STORAGE_SERVICE) as StorageManager

    // add item to show the primary volume
    val items: MutableList<FilePickerItem> = ArrayList()
    val icon = resources.getDrawable(R.drawable.ic_folder)
    val fsTitle = getString(R.string.STR_DESCRIPTION_LOCALE_VOLUME)
    val fsItem = FilePickerItem(icon, fsTitle)

    // On Android R and later without write storage permission, this item uses a tree stored under
    // "primary", or requests one with code 105. Otherwise it opens FileChooserActivity with no
    // data, for result 102 or 103 when a controller exists.
    fsItem.setAction {
      activity?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && it.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
          // without storage permission, the primary volume is opened as a document tree
          val preferences = activity?.getSharedPreferences("document.tree", Context.MODE_PRIVATE)
          if (preferences != null && preferences.contains("primary")) {
            val u = preferences.getString("primary", null)
            if (null != u) {
              try {
                launchChooser(Uri.parse(u))
                return@setAction
              } catch (t: Throwable) {
                preferences.edit().remove("primary").apply()
              }
            }
          }

          pendingVolumeUuid = "primary"
          val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
          startActivityForResult(intent, 105)
        } else {
          val chooserIntent = Intent(Intent.ACTION_VIEW)
          chooserIntent.setClass(it, FileChooserActivity::class.java)

          controller?.let { c ->
            chooserIntent.putExtra("key.filepicker", c)

            if (c.isSaveMode) {
              startActivityForResult(chooserIntent, 102) // create document
            } else {
              startActivityForResult(chooserIntent, 103) // open document
            }
          } ?: run {
            startActivity(chooserIntent)
          }
        }
      }
    }

    // Below N, the title stays the generic local volume string.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val fsDescription = storageManager.primaryStorageVolume.getDescription(this.activity)
      fsItem.setTitle(fsDescription)
    }

    items.add(fsItem)

    // add recents button
    val recentImage = resources.getDrawable(R.drawable.ic_history_black_48dp)
    val recentTitle = getString(R.string.STR_QUICKSTART_RECENTDOC)
    val recentItem = FilePickerItem(recentImage, recentTitle)

    recentItem.setAction {
      activity?.let {
        val chooserIntent = Intent(Intent.ACTION_VIEW)
        chooserIntent.setClass(it, RecentFileActivity::class.java)

        controller?.let { c ->
          chooserIntent.putExtra("key.filepicker", c)
          if (c.isSaveMode) {
            startActivityForResult(chooserIntent, 102)
          } else {
            startActivityForResult(chooserIntent, 103)
          }
        } ?: run {
          startActivity(chooserIntent)
        }
      }
    }

    // Recent files can only be opened, so the item is disabled while saving.
    if (controller?.isSaveMode == true) {
      recentItem.setEnabled(false)
    }

    // add the documents provider item
    val m = AppHost.instance
    // fileAccessMode 0 selects the browse files title and icon; any other value selects the
    // documents provider.
    val filesTitle = getString(if (m.config.fileAccessMode != 0L) R.string.STR_DOCUMENT_PROVIDER else R.string.STR_BROWSE_FILES)
    val filesImage = resources.getDrawable(if (m.config.fileAccessMode != 0L) R.drawable.ic_document_provider else R.drawable.ic_browse_files)

    val filesItem = FilePickerItem(filesImage, filesTitle)
    filesItem.setAction {
      if (null != controller && controller!!.isSaveMode) {
        FilePickerDialog.companion.newInstance(controller!!)
            .setPositiveButton(R.string.STR_SAVE_POSITIVE) { controller ->
              this.controller = controller
              controller.results.clear()

              val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
              intent.addCategory(Intent.CATEGORY_OPENABLE)

              val u = controller.displayName!!
              var mimeType = MimeTypes.getMimeTypeFromPath(u)
              if (null == mimeType) {
                mimeType = "*/*"
              }
              intent.setType(mimeType)
              intent.putExtra(Intent.EXTRA_TITLE, u)
              startActivityForResult(intent, 102)
            }
            .setNegativeButton(R.string.STR_SAVE_NEGATIVE) { }
            .setDismissListener { }
            .show(requireFragmentManager(), "file_picker_dialog")
      } else {

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        startActivityForResult(intent, 103)
      }
    }

    // file access mode 2 lists the documents provider item before the recents
    if (m.config.fileAccessMode == 2L) {
      items.add(filesItem)
    }

    items.add(recentItem)

    // add an item for each scheme delegate
    for (delegate in m.queryItems(requireActivity()) as List<SchemeDelegate>) {
      val schemeName = delegate.schemeName
      val title = getString(delegate.titleResId)
      val image = resources.getDrawable(delegate.iconResId)
      val item = SchemeItem(image, title, delegate)

      item.setAction {
        if (OfficeApplication.getInstance().isPremium
            || OfficeApplication.getInstance().isTrialActive
        ) {
          activity?.let {
            val chooserIntent = Intent(Intent.ACTION_VIEW)
            chooserIntent.setClass(it, FileChooserActivity::class.java)
            chooserIntent.setData(Uri.Builder().scheme(schemeName).path("/").build())

            controller?.let { c ->
              chooserIntent.putExtra("key.filepicker", c)

              if (c.isSaveMode) {
                startActivityForResult(chooserIntent, 102)
              } else {
                startActivityForResult(chooserIntent, 103)
              }
            } ?: run {
              startActivity(chooserIntent)
            }
          }
        } else {
          // shown when neither premium nor trial is active
          AlertDialog.Builder(ContextThemeWrapper(activity, R.style.FilePickerTheme))
              .setTitle(R.string.STR_UNLOCK_TITLE)
              .setMessage(R.string.STR_UNLOCK_MESSAGE)
              .setPositiveButton(R.string.STR_UNLOCK_POSITIVE) { _, _ ->
                activity?.let {
                  OfficeApplication.getInstance().display(it, title, 0)
                }
              }
              .setNegativeButton(R.string.STR_UNLOCK_NEGATIVE) { _, _ -> }
              .show()
        }
      }

      // show a lock if neither premium nor trial is active.
      if (!OfficeApplication.getInstance().isPremium && !OfficeApplication.getInstance().isTrialActive) {
        // The title is rendered from HTML with the lock symbol appended; extensionReceiver later
        // restores the plain title.
        val locked = Html.fromHtml("$title &#x1F512;")
        item.setTitle(locked)
      }

      items.add(item)
    }

    // in the other file access modes the documents provider item comes last
    if (AppHost.instance.config.fileAccessMode != 2L) {
      items.add(filesItem)
    }

    val layoutManager = if (columns <= 1) LinearLayoutManager(theme) else GridLayoutManager(theme, columns)
    binding?.recyclerView?.setLayoutManager(layoutManager)
    adapter = FilePickerAdapter(items)
    binding?.recyclerView?.setAdapter(adapter)
    // Binding was set earlier in this method, so the !! holds here.
    return binding!!.root
  }

  override fun onDestroy() {
    // Unregisters from the activity, matching the registration in onCreate.
    activity?.unregisterReceiver(extensionReceiver)
    super.onDestroy()
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun onPause() {
    super.onPause()
    // Pairs with the registration in onResume, so storage broadcasts refresh the list only while
    // the fragment is resumed.
    context?.unregisterReceiver(storageReceiver)
  }

  override fun onResume() {
    super.onResume()

    // populate the volumes on this system
    populateVolumes()

    // scan volume actions
    val filter = IntentFilter(Intent.ACTION_MEDIA_MOUNTED)
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
    filter.addDataScheme("file")
    // Volumes are listed before registering, so the list is current even if no broadcast arrives.
    context?.registerReceiver(storageReceiver, filter)
  }

  companion object {
    /**
     * Stores the controller, possibly null, under the argument key that onCreate reads. A null
     * controller makes the fragment browse-only.
     */
    fun newInstance(controller: ExecuteRequest?): FilePickerFragment {
      val fragment = FilePickerFragment()
      val args = Bundle()
      args.putParcelable("arg.file.picker.controller", controller)
      fragment.arguments = args
      return fragment
    }
  }
}
