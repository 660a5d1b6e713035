/*
 * Hosts a settings screen and imports user-picked font files into the app's font directory.
 * onCreate installs a preference fragment from the application object. The fragment's "AddFonts"
 * entry opens a document picker with request code 200. onActivityResult collects the picked URIs
 * and starts downloadTask on an IO coroutine, which copies each file and posts progress to the
 * main thread. The binding must be set in onCreate before any copy runs, and isDesktopMode decides
 * whether the "DesktopMode" checkbox can be changed.
 */
package openoffice.android

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import android.widget.Toast
import app.dialog.OfficeInstaller
import app.dialog.showAlert
import d1.R
import e1.ActivityConfigBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class ConfigActivity : AppCompatActivity() {

    /**
     * View binding assigned in onCreate; downloadTask reaches the progress bar through it, so no
     * copy may start before onCreate.
     */
    lateinit var bridge: ActivityConfigBinding

    // Copies the picked font files into the font directory, showing progress.
    private suspend fun downloadTask(uris: Array<Uri>) {
        withContext(Dispatchers.Main) {
            bridge.progressBar.visibility = View.VISIBLE
            // Each file gets 100 progress units, so three files give a max of 300, and the second
            // file (index 1) half copied shows 150.
            bridge.progressBar.max = uris.size * 100
            bridge.progressBar.progress = 0
        }
        try {
            uris.forEachIndexed { index, uri ->
                var size = 1L
                var file = uri.lastPathSegment
                // Only the first row of the provider's metadata is read, and a column is used only
                // when it exists, is not null and has the expected type.
                contentResolver.query(uri, null, null, null, null)?.use { c ->
                    if (c.moveToFirst()) {
                        c.getColumnIndex(OpenableColumns.SIZE).let {
                            if ((it != -1) && !c.isNull(it) &&
                                (c.getType(it) == Cursor.FIELD_TYPE_INTEGER)) {
                                size = c.getLong(it)
                            }
                        }
                        c.getColumnIndex(OpenableColumns.DISPLAY_NAME).let {
                            if ((it != -1) && !c.isNull(it) &&
                                (c.getType(it) == Cursor.FIELD_TYPE_STRING)) {
                                file = c.getString(it)
                            }
                        }
                    }
                }
                // If the provider returns no stream, this file is skipped without error but its
                // index still counts toward progress.
                contentResolver.openInputStream(uri)?.use { inp ->
                    val dir = OfficeInstaller.getFontsDirectory(this@ConfigActivity)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // Only the last path component is used so the file stays inside the font directory.
                    val f = File(dir, File(file).name)
                    // A file with the same name in the font directory is overwritten.
                    FileOutputStream(f).use { outp ->
                        val data = ByteArray(10240)
                        var pos = 0L
                        // Copies in 10240-byte chunks and updates progress after each one, for
                        // example index 2 with 5120 of 10240 bytes copied gives 200 + 50 = 250.
                        while (true) {
                            val read = inp.read(data)
                            if (read == -1) {
                                break
                            }
                            outp.write(data, 0, read)
                            pos += read
                            withContext(Dispatchers.Main) {
                                bridge.progressBar.progress = index * 100 + ((pos * 100) / size).toInt()
                            }
                        }
                        outp.flush()
                    }
                }
            }
            // Reached only when every URI was processed without an exception.
            withContext(Dispatchers.Main) { Toast.makeText(this@ConfigActivity, getString(R.string.STRING_INSTALLATIONCOMPLETED1), Toast.LENGTH_SHORT).show() }
        } catch (e: Throwable) {
            // Any throwable, from any file, stops the remaining files and shows an alert instead
            // of the completion toast.
            showAlert(this@ConfigActivity, getString(R.string.STRING_DOWNLOADCOMPLETED))
        } finally {
            // Runs on both success and failure, so the bar never stays visible after the task
            // ends.
            withContext(Dispatchers.Main) {
                bridge.progressBar.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 200 matches the request sent by openFontPicker; other codes go to the superclass,
        // and a cancelled pick is ignored.
        when (requestCode) {
            200 -> if (resultCode == Activity.RESULT_OK) {
                // A single pick arrives as data, while a multiple pick arrives in clipData with a
                // null data URI.
                val uri = data?.data
                if (uri != null) {
                    // Copying runs on the IO dispatcher; downloadTask switches to Main itself for
                    // every view update.
                    CoroutineScope(Dispatchers.IO).launch {
                        downloadTask(arrayOf(uri))
                    }
                } else {
                    data?.clipData?.let { clip ->
                        val uris = mutableListOf<Uri>()
                        for (i in 0 until clip.itemCount) {
                            uris.add(clip.getItemAt(i).uri)
                        }
                        CoroutineScope(Dispatchers.IO).launch {
                            downloadTask(uris.toTypedArray())
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bridge = ActivityConfigBinding.inflate(layoutInflater)
        setContentView(bridge.root)
        setSupportActionBar(bridge.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The fragment comes from the application's createConfigFragment factory and replaces
        // whatever is in fragment_container.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, OfficeApplication.getInstance().createConfigFragment())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Open so the application's factory can supply a subclass; each click handler returns true to
     * mark the click as handled.
     */
    open class ConfigFragment : PreferenceFragmentCompat() {
        private fun openLegalNotices(pref: Preference) : Boolean {
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                data = Uri.parse("file:///android_asset/legalnotices.html")
            }
            startActivity(intent)
            return true
        }

        private fun openFontPicker(pref: Preference) : Boolean {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "font/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            // Started on the host activity, so the result reaches ConfigActivity.onActivityResult,
            // not the fragment; with no activity attached nothing is launched.
            activity?.startActivityForResult(intent, 200)
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.preferences)
            findPreference<CheckBoxPreference>("EnableFontPath")?.apply {
                // The font path checkbox is enabled only when external storage can be read, and a
                // SecurityException counts as unreadable.
                val enable = try {
                    Environment.getExternalStorageDirectory().canRead()
                } catch (e: SecurityException) {
                    false
                }
                isEnabled = enable
            }
            findPreference<EditTextPreference>("FontPath")?.apply {
                // The path text is reset each time the preferences are created to a "fonts" folder
                // under the external storage root.
                val file = File(Environment.getExternalStorageDirectory(), "fonts")
                text = file.absolutePath
            }
            try {
                val packageInfo = requireActivity().packageManager.getPackageInfo(
                    requireActivity().packageName, 0)
                findPreference<PreferenceScreen>("version_name")?.apply {
                    // The summary reads as "versionName / versionCode", for example "1.2 / 12"; if
                    // the lookup fails, the error is logged and the summary is left unchanged.
                    summary = packageInfo.versionName + " / " + packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                OfficeInstaller.logError(e)
            }
            findPreference<PreferenceScreen>("license_agreement")?.apply {
                setOnPreferenceClickListener { openLegalNotices(it) }
            }
            findPreference<CheckBoxPreference>("DesktopMode")?.apply {
                // The checkbox cannot be changed while the device already reports desktop mode.
                isEnabled = !isDesktopMode(requireActivity())
            }
            findPreference<PreferenceScreen>("AddFonts")?.apply {
                // The document picker used by openFontPicker needs KitKat or later; on older
                // versions the entry is disabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setOnPreferenceClickListener { openFontPicker(it) }
                } else {
                    isEnabled = false
                }
            }
        }
    }

    companion object {
        /**
         * Returns true when the ARC system feature is present or when the configuration's
         * desktop-mode field equals its enabled constant; any reflection failure falls through to
         * false.
         */
        @JvmStatic
        fun isDesktopMode(activity: FragmentActivity): Boolean {
            // Chrome OS (ARC)
            if (activity.packageManager.hasSystemFeature("org.chromium.arc")) {
                return true
            }

            val config = activity.resources.configuration
            try {
                // Samsung desktop mode fields, read by reflection
                val configClass = config.javaClass
                // The constant is a static field, read with the class object as receiver, and the
                // flag is an instance field read from config; equal values mean desktop mode is
                // on.
                if (configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass)
                    == configClass.getField("semDesktopModeEnabled").getInt(config)) {
                    return true
                }
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            } catch (e: IllegalArgumentException) {
            }
            // Reached when either field is missing, unreadable or the two values differ.
            return false
        }
    }
}
