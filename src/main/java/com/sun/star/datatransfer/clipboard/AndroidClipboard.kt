/*
 * Bridges the Android system clipboard and a native transfer object identified by a peer handle.
 * getContents reads every item of the primary clip and pushes text, HTML and images (re-encoded as
 * PNG) into the native side through addDataFlavor. setContents pulls each supported flavor from
 * native code and publishes them as one labelled ClipData. Both return the clipboard timestamp. On
 * API 26 and later the timestamp comes from the clip description; on older releases it is kept in
 * olderTimestamp by a change listener and by setContents. Both calls return 0 and do nothing while
 * the service settings report blocked.
 */
package com.sun.star.datatransfer.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import androidx.annotation.Keep
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat

import openoffice.android.AppHost
import org.apache.openoffice.android.OpenOfficeService

import app.dialog.OfficeInstaller

import mime.MimeTypes

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

@Suppress("unused", "kotlin:S1172")
@Keep
class AndroidClipboard(
	val peer: Long
) {
	private val clipboardManager: ClipboardManager

	/**
	 * Used only below API 26 as the last known change time; it stays 0 until another app changes
	 * the clip or setContents writes one.
	 */
	private var olderTimestamp = 0L

	companion object {
		/**
		 * Marks clips written by setContents, so the listener can tell its own writes from other
		 * apps' changes.
		 */
		const val CLIPBOARD_LABEL = "com.cyletix.CLIPBOARD_LABEL"
	}

	init {
		clipboardManager = AppHost.companion.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		println("AndroidClipboard#<init>")
		// The listener is only needed below API 26, because newer releases keep a timestamp on
		// ClipDescription.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			clipboardManager.addPrimaryClipChangedListener {
				val clipDescription = clipboardManager.primaryClipDescription
				// Own writes are skipped here because setContents stamps olderTimestamp itself
				// after a successful write.
				if (clipDescription?.label != CLIPBOARD_LABEL) {
					// changed by someone else
					olderTimestamp = System.currentTimeMillis()
				}
			}
		}
	}

	// Called by native code
	fun getContents(peer: Long): Long {
		// The peer parameter shadows the peer field, and all flavors go to the handle passed in.
		if (OpenOfficeService.getInstance().getSettings().isBlocked()) {
			return 0L
		}
		if (!clipboardManager.hasPrimaryClip()) {
			return timestamp
		}
		val clipData = clipboardManager.primaryClip ?: return timestamp
		for (i in 0 until clipData.itemCount) {
			println("clipData.itemCount)=${clipData.itemCount}")
			val item = clipData.getItemAt(i)
			// These per-item flags stop a text or HTML URI from adding a second copy of a flavor
			// the item already supplied directly.
			var textAdded = false
			var htmlAdded = false
			val sequence = item.text
			if (sequence != null) {
				addDataFlavor(peer, sequence.toString())
				textAdded = true
			}
			val html = item.htmlText
			if (html != null) {
				val htmlData = html.toByteArray()
				addDataFlavor(peer, "text/html", htmlData)
				htmlAdded = true
			}
			val intent = item.intent
			// A URI carried in the item's intent takes precedence over the item's own URI.
			var uri: Uri? = intent?.data
			if (uri == null) {
				uri = item.uri
			}
			if (uri != null) {
				try {
					val mimeType = getMimeType(uri)
					if (mimeType == "text/plain") {
						if (!textAdded) {
							val textData = readContent(uri)
							addDataFlavor(peer, String(textData))
						}
					} else if (mimeType == "text/html") {
						if (!htmlAdded) {
							val htmlData = readContent(uri)
							addDataFlavor(peer, mimeType, htmlData)
						}
					} else if (mimeType.startsWith("image/")) {
						val imgData = readContent(uri)
						val bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.size)
						if (bitmap != null) {
							val stream = ByteArrayOutputStream()
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
							addDataFlavor(peer, "image/png", stream.toByteArray())
						}
					}
				} catch (e: SecurityException) {
					OfficeInstaller.logError(e) // ignored
				} catch (e: FileNotFoundException) {
					OfficeInstaller.logError(e) // ignored
				} catch (t: Throwable) {
					AppHost.companion.getInstance().reportError(t)
				}
			}
		}
		return timestamp
	}

	/**
	 * Example: on API 26 or later with no clip this returns 0; below API 26 it returns 0 until the
	 * first change is seen.
	 */
	val timestamp: Long
		get() {
			println("AndroidClipboard#getTimestamp")
			return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val clipDescription = clipboardManager.primaryClipDescription
				clipDescription?.timestamp ?: 0L
			} else {
				olderTimestamp
			}
		}

	// Called by native code
	fun setContents(flavorCount: Int): Long {
		if (OpenOfficeService.getInstance().getSettings().isBlocked()) {
			return 0L
		}
		val validMimeTypes = ArrayList<String>()
		val clipItems = ArrayList<ClipData.Item>()
		var htmlStr: String? = null
		var str: String? = null
		for (i in 0 until flavorCount) {
			if (!isDataFlavorSupported(peer, i)) {
				continue
			}
			val mimeType = getDataFlavorMimeType(peer, i)
			// Only the UTF-16 plain-text MIME string is accepted; if several match, the last
			// non-null one wins.
			if (mimeType == "text/plain;charset=utf-16") {
				val textData = getDataFlavorAsString(peer, i)
				if (textData != null) {
					validMimeTypes += mimeType
					str = textData
				}
			} else if (mimeType == "text/html") {
				val htmlData0 = getDataFlavorAsByteArray(peer, i) ?: continue
				var htmlData = String(htmlData0, Charsets.UTF_8)
				// Removes style blocks of exactly this layout, a tab-indented HTML comment inside
				// a text/css STYLE tag whose content contains no '>'. Any other formatting is left
				// in place.
				val styleRegex =
					Regex(
						"""<STYLE TYPE="text/css">\n\t<!--[^>]*-->\n\t</STYLE>"""
					)
				if (styleRegex.containsMatchIn(htmlData)) {
					htmlData = htmlData.replace(styleRegex, "")
				}
				htmlStr = htmlData
				validMimeTypes += mimeType
			} else if (mimeType.startsWith("image/")) {
				// Each image is written to a new temp file in the cache dir and shared as a
				// FileProvider content URI, giving one clip item per image.
				val imageData = getDataFlavorAsByteArray(peer, i) ?: continue
				val extension = ".${MimeTypes.getExtension(mimeType)}"
				val cacheDir = AppHost.companion.getInstance().getCacheDir()
				val imageFile = File.createTempFile("image", extension, cacheDir)
				FileOutputStream(imageFile).use { stream ->
					stream.write(imageData)
					stream.flush()
				}
				val contentUri = FileProvider.getUriForFile(
					AppHost.companion.getInstance(), "com.cyletix.fileprovider",
					imageFile
				)
				clipItems += ClipData.Item(contentUri)
				validMimeTypes += mimeType
			}
		}
		// Text and HTML share one item. With only HTML, the plain text comes from HtmlCompat, so
		// "<b>Hi</b>" becomes the styled text "Hi".
		if (htmlStr != null && str != null) {
			clipItems += ClipData.Item(str, htmlStr)
		} else if (str != null) {
			clipItems += ClipData.Item(str)
		} else if (htmlStr != null) {
			clipItems += ClipData.Item(HtmlCompat.fromHtml(htmlStr, HtmlCompat.FROM_HTML_MODE_LEGACY), htmlStr)
		}
		val clipboardManager = this.clipboardManager
		// Image items were added during the loop and the text item after it, so item 0 is an image
		// whenever one exists. validMimeTypes keeps the flavor order instead.
		if (clipItems.isNotEmpty()) {
			val description = ClipData(
				CLIPBOARD_LABEL, validMimeTypes.toTypedArray(),
				clipItems[0]
			)
			for (i in 1 until clipItems.size) {
				description.addItem(clipItems[i])
			}
			try {
				clipboardManager.setPrimaryClip(description)
			} catch (e: RuntimeException) {
				return timestamp
			}
			olderTimestamp = System.currentTimeMillis()
		} else {
			// With nothing to copy, the old clip is cleared only on API 28 and later, where
			// clearPrimaryClip exists; older releases keep it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				clipboardManager.clearPrimaryClip()
			}
		}
		return timestamp
	}

	private external fun addDataFlavor(peer: Long, text: String)

	private external fun addDataFlavor(peer: Long, mimeType: String, data: ByteArray)

	private external fun getDataFlavorAsByteArray(peer: Long, i: Int): ByteArray?

	private external fun getDataFlavorAsString(peer: Long, i: Int): String?

	private external fun getDataFlavorMimeType(peer: Long, i: Int): String

	/**
	 * For non-content URIs the answer is the first MIME type of the whole clip description, not of
	 * the given item.
	 */
	private fun getMimeType(uri: Uri): String {
		return if (uri.scheme == "content") {
			val resolver = AppHost.companion.getInstance().getContentResolver()
			resolver.getType(uri) ?: "application/octet-stream"
		} else {
			val description = clipboardManager.primaryClipDescription
			if (description != null && description.mimeTypeCount > 0) {
				description.getMimeType(0)
			} else {
				"application/octet-stream"
			}
		}
	}

	private external fun isDataFlavorSupported(peer: Long, i: Int): Boolean

	/**
	 * When the resolver returns no stream, the result is an empty array. For other schemes the URI
	 * string itself becomes the content.
	 */
	private fun readContent(uri: Uri): ByteArray {
		if (uri.scheme == "content") {
			val buffer = ByteArrayOutputStream()
			val resolver = AppHost.companion.getInstance().getContentResolver()
			resolver.openInputStream(uri)?.use { stream ->
				stream.copyTo(buffer)
			}
			return buffer.toByteArray()
		} else {
			return uri.toString().toByteArray()
		}
	}

}
