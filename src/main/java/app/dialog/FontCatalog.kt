/*
 * Holds a fixed table from string keys to font file names, plus AsyncTask subclasses that measure
 * and fetch remote files. ContentLengthTask sends a HEAD request per URL on a background thread
 * and sums the reported lengths, and ContentSizeTask hands that sum, or null, to a callback on the
 * UI thread. DownloadTask streams each URL to a temp file in the app cache while publishing a
 * running byte count. It then either moves the file to the matching entry of dests or unpacks it
 * as a ZIP into the directory that OfficeInstaller.getFilesDirectory returns. DownloadProgressTask
 * forwards those counts and the final result to a SchemeProgressListener and a completion
 * callback. The urls and dests arrays are paired by index, so dests needs an entry for every URL.
 */
package app.dialog

import android.os.AsyncTask
import openoffice.android.AppHost
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import mime.SchemeProgressListener

/**
 * The private constructor makes the companion's instance the only way to get a catalog, so every
 * caller shares one table.
 */
class FontCatalog private constructor() {
    companion object {
        /**
         * JvmField exposes instance as a plain static field, so Java callers can read
         * FontCatalog.instance without a getter.
         */
        @JvmField
        val instance = FontCatalog()
    }

    /**
     * Maps each key to one or more font file names, with one to four files per key. The map is
     * read-only and built once per catalog.
     */
    val fontFiles: Map<String, Array<String>> = mapOf(
        "notosansarabic" to arrayOf("NotoKufiArabic-Regular.ttf", "NotoNaskhArabic-Regular.ttf", "NotoSansArabic-Regular.ttf"),
        "notosansbengali" to arrayOf("NotoSansBengali-Regular.ttf", "NotoSerifBengali-Regular.ttf"),
        "notosanshebrew" to arrayOf("NotoSansHebrew-Regular.ttf"),
        "notosansdevanagari" to arrayOf("NotoSansDevanagari-Regular.ttf", "NotoSerifDevanagari-Regular.ttf"),
        "notosansarmenian" to arrayOf("NotoSansArmenian-Regular.ttf", "NotoSerifArmenian-Regular.ttf"),
        "ipamincho" to arrayOf("ipam.ttf", "ipag.ttf", "ipamp.ttf", "ipagp.ttf"),
        "notosanskhmer" to arrayOf("NotoSansKhmer-Regular.ttf", "NotoSerifKhmer-Regular.ttf"),
        "notosanscjkkrregular" to arrayOf("NotoSansCJKkr-Regular.otf", "NotoSerifCJKkr-Regular.otf"),
        "notosanstamil" to arrayOf("NotoSansTamil-Regular.ttf", "NotoSerifTamil-Regular.ttf"),
        "notosansthai" to arrayOf("NotoSansThai-Regular.ttf", "NotoSerifThai-Regular.ttf"),
        "notosanscjkscregular" to arrayOf("NotoSansCJKsc-Regular.otf", "NotoSerifCJKsc-Regular.otf"),
        "notosanscjktcregular" to arrayOf("NotoSansCJKtc-Regular.otf", "NotoSerifCJKtc-Regular.otf"),
        "notosansthaana" to arrayOf("NotoSansThaana-Regular.ttf"),
        "notosansgurmukhi" to arrayOf("NotoSansGurmukhi-Regular.ttf"),
        "notosansgujarati" to arrayOf("NotoSansGujarati-Regular.ttf", "NotoSerifGujarati-Regular.ttf"),
        "notosansoriya" to arrayOf("NotoSansOriya-Regular.ttf"),
        "notosanstelugu" to arrayOf("NotoSansTelugu-Regular.ttf", "NotoSerifTelugu-Regular.ttf"),
        "notosanskannada" to arrayOf("NotoSansKannada-Regular.ttf", "NotoSerifKannada-Regular.ttf"),
        "notosansmalayalam" to arrayOf("NotoSansMalayalam-Regular.ttf", "NotoSerifMalayalam-Regular.ttf"),
        "notosanssinhala" to arrayOf("NotoSansSinhala-Regular.ttf", "NotoSerifSinhala-Regular.ttf"),
        "notosanslao" to arrayOf("NotoSansLao-Regular.ttf", "NotoSerifLao-Regular.ttf"),
        "notosanstibetan" to arrayOf("NotoSansTibetan-Regular.ttf"),
        "notosansmyanmar" to arrayOf("NotoSansMyanmar-Regular.ttf", "NotoSerifMyanmar-Regular.ttf"),
        "notosansgeorgian" to arrayOf("NotoSansGeorgian-Regular.ttf", "NotoSerifGeorgian-Regular.ttf"),
        "notosansethiopic" to arrayOf("NotoSansEthiopic-Regular.ttf", "NotoSerifEthiopic-Regular.ttf"),
        "notosanscherokee" to arrayOf("NotoSansCherokee-Regular.ttf"),
        "notosanscanadianaboriginal" to arrayOf("NotoSansCanadianAboriginal-Regular.ttf"),
        "notosansrunic" to arrayOf("NotoSansRunic-Regular.ttf"),
        "notosansmongolian" to arrayOf("NotoSansMongolian-Regular.ttf"),
        "notosansyi" to arrayOf("NotoSansYi-Regular.ttf"),
        "notosansolditalic" to arrayOf("NotoSansOldItalic-Regular.ttf"),
        "notosansgothic" to arrayOf("NotoSansGothic-Regular.ttf"),
        "notosansdeseret" to arrayOf("NotoSansDeseret-Regular.ttf"),
        "notosanstagalog" to arrayOf("NotoSansTagalog-Regular.ttf"),
        "notosanshanunoo" to arrayOf("NotoSansHanunoo-Regular.ttf"),
        "notosansbuhid" to arrayOf("NotoSansBuhid-Regular.ttf"),
        "notosanstagbanwa" to arrayOf("NotoSansTagbanwa-Regular.ttf"),
        "notosanslimbu" to arrayOf("NotoSansLimbu-Regular.ttf"),
        "notosanstaile" to arrayOf("NotoSansTaiLe-Regular.ttf"),
        "notosanslinearb" to arrayOf("NotoSansLinearB-Regular.ttf"),
        "notosansugaritic" to arrayOf("NotoSansUgaritic-Regular.ttf"),
        "notosansshavian" to arrayOf("NotoSansShavian-Regular.ttf"),
        "notosansosmanya" to arrayOf("NotoSansOsmanya-Regular.ttf"),
        "notosanscypriot" to arrayOf("NotoSansCypriot-Regular.ttf"),
        "notosansbuginese" to arrayOf("NotoSansBuginese-Regular.ttf"),
        "notosanscoptic" to arrayOf("NotoSansCoptic-Regular.ttf"),
        "notosansglagolitic" to arrayOf("NotoSansGlagolitic-Regular.ttf"),
        "notosanskharoshthi" to arrayOf("NotoSansKharoshthi-Regular.ttf"),
        "notosansnewtailue" to arrayOf("NotoSansNewTaiLue-Regular.ttf"),
        "notosansoldpersian" to arrayOf("NotoSansOldPersian-Regular.ttf"),
        "notosanssylotinagri" to arrayOf("NotoSansSylotiNagri-Regular.ttf"),
        "notosanstifinagh" to arrayOf("NotoSansTifinagh-Regular.ttf"),
        "notosansbalinese" to arrayOf("NotoSansBalinese-Regular.ttf"),
        "notosansphagspa" to arrayOf("NotoSansPhagsPa-Regular.ttf"),
        "notosansphoenician" to arrayOf("NotoSansPhoenician-Regular.ttf"),
        "notosanscuneiform" to arrayOf("NotoSansCuneiform-Regular.ttf"),
        "notosanssundanese" to arrayOf("NotoSansSundanese-Regular.ttf"),
        "notosanslepcha" to arrayOf("NotoSansLepcha-Regular.ttf"),
        "notosansolchiki" to arrayOf("NotoSansOlChiki-Regular.ttf"),
        "notosansvai" to arrayOf("NotoSansVai-Regular.ttf"),
        "notosanssaurashtra" to arrayOf("NotoSansSaurashtra-Regular.ttf"),
        "notosanskayahli" to arrayOf("NotoSansKayahLi-Regular.ttf"),
        "notosansrejang" to arrayOf("NotoSansRejang-Regular.ttf"),
        "notosanscham" to arrayOf("NotoSansCham-Regular.ttf"),
        "notosanslycian" to arrayOf("NotoSansLycian-Regular.ttf"),
        "notosanscarian" to arrayOf("NotoSansCarian-Regular.ttf"),
        "notosanslydian" to arrayOf("NotoSansLydian-Regular.ttf"),
        "notosanssamaritan" to arrayOf("NotoSansSamaritan-Regular.ttf"),
        "notosanstaitham" to arrayOf("NotoSansTaiTham-Regular.ttf"),
        "notosansbamum" to arrayOf("NotoSansBamum-Regular.ttf"),
        "notosansjavanese" to arrayOf("NotoSansJavanese-Regular.ttf"),
        "notosanstaiviet" to arrayOf("NotoSansTaiViet-Regular.ttf"),
        "notosansmeeteimayek" to arrayOf("NotoSansMeeteiMayek-Regular.ttf"),
        "notosansimperialaramaic" to arrayOf("NotoSansImperialAramaic-Regular.ttf"),
        "notosansoldsoutharabian" to arrayOf("NotoSansOldSouthArabian-Regular.ttf"),
        "notosansavestan" to arrayOf("NotoSansAvestan-Regular.ttf"),
        "notosansinscriptionalparthian" to arrayOf("NotoSansInscriptionalParthian-Regular.ttf"),
        "notosansinscriptionalpahlavi" to arrayOf("NotoSansInscriptionalPahlavi-Regular.ttf"),
        "notosansoldturkic" to arrayOf("NotoSansOldTurkic-Regular.ttf"),
        "notosanskaithi" to arrayOf("NotoSansKaithi-Regular.ttf"),
        "notosansegyptianhieroglyphs" to arrayOf("NotoSansEgyptianHieroglyphs-Regular.ttf"),
        "notosansmandaic" to arrayOf("NotoSansMandaic-Regular.ttf"),
        "notosansbatak" to arrayOf("NotoSansBatak-Regular.ttf"),
        "notosansbrahmi" to arrayOf("NotoSansBrahmi-Regular.ttf"),
        "notoemoji" to arrayOf("NotoEmoji-Regular.ttf"),
        "notocoloremoji" to arrayOf("NotoColorEmoji.ttf")
    )

    // Sums the content lengths of all URLs via HEAD requests; yields null on any I/O failure.
    abstract class ContentLengthTask(private val urls: Array<String>) : AsyncTask<Void, Void, Long?>() {
        // Requests are sent one after another, in the order of urls. The first failure stops the
        // loop, and the partial sum is discarded.
        override fun doInBackground(vararg voidArr: Void): Long? {
            return try {
                // This is a Long because several int lengths are added up, and their sum can pass
                // Int.MAX_VALUE.
                var contentLength = 0L
                for (u in urls) {
                    val urlConnection = URL(u).openConnection() as HttpURLConnection
                    try {
                        // Both timeouts are in milliseconds, so a stalled host fails after about
                        // three seconds instead of blocking the worker thread.
                        urlConnection.setReadTimeout(3000)
                        urlConnection.setConnectTimeout(3000)
                        urlConnection.setRequestMethod("HEAD")
                        urlConnection.setDoInput(true)
                        urlConnection.connect()
                        // HttpURLConnection returns -1 when the server sends no usable
                        // Content-Length. That case is turned into an IOException, so the whole
                        // sum becomes null rather than being silently short.
                        if (urlConnection.getContentLength() == -1) {
                            throw IOException("The content length is not known.")
                        }
                        // For example, lengths of 1200 and 800 give a result of 2000.
                        contentLength += urlConnection.getContentLength()
                    } finally {
                        // The finally block runs whether or not the length check throws, so every
                        // connection is released.
                        urlConnection.disconnect()
                    }
                }
                contentLength
            } catch (e: IOException) {
                // Only IOException is mapped to null, which tells the caller that the size is
                // unknown. Other exceptions are not caught here.
                null
            }
        }
    }

    /**
     * Adapts ContentLengthTask to a lambda. The completion callback receives the sum, or null, on
     * the UI thread once doInBackground finishes.
     */
    class ContentSizeTask(urls: Array<String>, private val completion: (Long?) -> Unit) :
        ContentLengthTask(urls) {
        override fun onPostExecute(contentLength: Long?) {
            deliverSize(contentLength)
        }

        /**
         * Kept separate from onPostExecute so a subclass can pass a size to the same callback.
         */
        protected fun deliverSize(contentLength: Long?) {
            completion(contentLength)
        }
    }

    // Downloads each URL; entries with a destination file are moved there, the others are unzipped into the files directory.
    abstract class DownloadTask(private val urls: Array<String>,
                                private val dests: Array<File?>, initialContentLength: Long?) : AsyncTask<Void, Long, Exception?>() {
        /**
         * Stays null when the caller passed none, until the first response whose length is known
         * fills it. Only subclasses can read it, and only this class can write it.
         */
        protected var contentLength: Long? = initialContentLength
            private set

        /**
         * Returns null on success, or the IOException that stopped the loop. URLs after the
         * failing one are never fetched.
         */
        override fun doInBackground(vararg voidArr: Void): Exception? {
            return try {
                // This count is not reset between URLs, so progress is cumulative. With files of
                // 500 and 300 bytes, the last update is 800.
                var total = 0L
                for (i in urls.indices) {
                    // Every download goes to a fresh temp file in the cache directory first,
                    // whether it will be moved or unzipped later.
                    val temp = File.createTempFile("data.zip",  null,
                              AppHost.companion.getInstance().cacheDir)
                    val urlConnection = URL(urls[i]).openConnection() as HttpURLConnection
                    try {
                        urlConnection.setReadTimeout(3000)
                        urlConnection.setConnectTimeout(3000)
                        urlConnection.setRequestMethod("GET")
                        urlConnection.setDoInput(true)
                        urlConnection.connect()
                        if (urlConnection.getContentLength() == -1) {
                            throw IOException("The content length is not known.")
                        }
                        // It is set only while still null, so with several URLs and no initial
                        // value it holds the first response's length alone.
                        if (contentLength == null) {
                            contentLength = urlConnection.getContentLength().toLong()
                        }
                        val data = ByteArray(10240)
                        urlConnection.getInputStream().use { inputStream ->
                            FileOutputStream(temp).use { outputStream ->
                                var count: Int
                                while (inputStream.read(data).also { count = it } != -1) {
                                    outputStream.write(data, 0, count)
                                    total += count
                                    // An update is published after every buffer of up to 10240
                                    // bytes, so the UI can receive many small updates.
                                    publishProgress(total)
                                }
                                outputStream.flush()
                            }
                        }
                    } finally {
                        urlConnection.disconnect()
                    }
                    // A non-null entry means the download is kept as a plain file. A null entry
                    // means it is treated as a ZIP archive.
                    if (dests[i] != null) {
                        temp.renameTo(dests[i])
                    } else {
                        val buffer = ByteArray(10240)
                        FileInputStream(temp).use { inputStream ->
                            val destinationPath =
                                OfficeInstaller.getFilesDirectory(AppHost.companion.getInstance()).canonicalPath
                            ZipInputStream(inputStream).use { zipInputStream ->
                                var zipEntry = zipInputStream.nextEntry
                                while (zipEntry != null) {
                                    val targetFile = File(destinationPath, zipEntry.name)
                                    // With a destination of /data/files, an entry named
                                    // fonts/a.ttf resolves inside it and passes. An entry named
                                    // ../x.ttf resolves to /data/x.ttf and is refused.
                                    val targetPath = targetFile.canonicalPath
                                    // Reject entries that would be written outside the destination directory.
                                    if (targetPath != destinationPath &&
                                        !targetPath.startsWith(destinationPath + File.separator)) {
                                        // SecurityException is not an IOException, so the catch
                                        // below does not turn it into a result, and it leaves
                                        // doInBackground.
                                        throw SecurityException()
                                    }
                                    // Directory entries create the folder only. File entries also
                                    // create any missing parent folders, because archives may list
                                    // a file before its directory, or leave the directory out.
                                    if (zipEntry.isDirectory) {
                                        targetFile.mkdirs()
                                    } else {
                                        targetFile.parentFile?.mkdirs()
                                        BufferedOutputStream(FileOutputStream(targetFile)).use { bufferedOutputStream ->
                                            var count: Int
                                            // ZipInputStream.read returns -1 at the end of the
                                            // current entry, not of the archive, so this loop
                                            // copies exactly one file.
                                            while (zipInputStream.read(buffer).also { count = it } != -1) {
                                                bufferedOutputStream.write(buffer, 0, count)
                                            }
                                            bufferedOutputStream.flush()
                                        }
                                    }
                                    zipEntry = zipInputStream.nextEntry
                                }
                            }
                        }
                        // Only the unzip path deletes the temp file. On the rename path, the file
                        // itself becomes the destination.
                        temp.delete()
                    }
                }
                // A null result tells onPostExecute that every URL was fetched and placed.
                null
            } catch (e: IOException) {
                e
            }
        }
    }

    /**
     * Connects DownloadTask to a SchemeProgressListener for progress and to a lambda for the
     * outcome. These callbacks run on the UI thread.
     */
    class DownloadProgressTask(
        urls: Array<String>, dests: Array<File?>, initialContentLength: Long?, private val listener: SchemeProgressListener,
        private val completion: (Exception?) -> Unit
    ) : DownloadTask(urls, dests, initialContentLength) {
        /**
         * Before the background work starts, it calls the listener's onCancel.
         */
        override fun onPreExecute() {
            listener.onCancel()
        }

        override fun onProgressUpdate(vararg progress: Long?) {
            reportProgress(*progress)
        }

        override fun onPostExecute(error: Exception?) {
            reportError(error)
        }

        protected fun reportProgress(vararg progress: Long?) {
            // Reports the cumulative byte count against contentLength. If the length is still
            // null, 1 is used as the total, so the second argument is never null or zero.
            listener.onProgress(progress[0] ?: 0L, contentLength ?: 1L)
        }

        protected fun reportError(error: Exception?) {
            // Calls the listener's onStarted before the completion callback, which receives null
            // on success or the stopping IOException.
            listener.onStarted()
            completion(error)
        }
    }
}
