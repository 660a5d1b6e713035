package app.onedrive

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.cyletix.onedrive.OneDriveAuthenticator
import com.cyletix.onedrive.OneDriveListFragment
import com.onedrive.sdk.concurrency.ICallback
import com.onedrive.sdk.core.ClientException
import com.onedrive.sdk.core.DefaultClientConfig
import com.onedrive.sdk.extensions.Drive
import com.onedrive.sdk.extensions.IOneDriveClient
import com.onedrive.sdk.extensions.OneDriveClient
import com.cyletix.onedrive.R
import kotlin.jvm.internal.Ref
import mime.SchemeDelegate
import mime.SchemeProgressListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * The constructor's cacheDir is what getRootDir reports, while the resolve and download methods
 * use the cacheDir passed to each call.
 */
class OneDriveSource constructor(private val activity: Activity, private val cacheDir: File) : SchemeDelegate {

    override fun getTitleResId(): Int {
        return R.string.onedrive
    }

    /**
     * Always false, so URI matching by this delegate never claims a URI.
     */
    override fun supportsUri(uri: Uri): Boolean = false

    override fun getIconResId(): Int {
        return R.drawable.onedrive
    }

    /**
     * Mirrors the URI under the cache directory: authority "abc" and path "/docs/a.txt" give
     * cacheDir/abc/docs/a.txt, so files from different drives stay apart.
     */
    private fun cacheFile(uri: Uri, cacheDir: File): File {
        return File(cacheDir, uri.authority + "/" + uri.path)
    }

    /**
     * Only computes the cache path and creates its parent folders; it neither checks nor fetches
     * the file, so the returned file may not exist yet.
     */
    override fun resolveLocal(uri: Uri, cacheDir: File): File? {
        val local = cacheFile(uri, cacheDir)
        val parent = local.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        return local
    }

    override fun downloadTo(uri: Uri, cacheDir: File, listener: SchemeProgressListener): File {
        // The authority is the drive id used by getDrive below, so a URI without one cannot be
        // addressed.
        if (uri.authority == null)
            throw IOException("not file format: " + uri)
        val ret = cacheFile(uri, cacheDir)
        val parent = ret.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }

        listener.onCancel()
        try {
            FileOutputStream(ret).use { outContent ->
                val oc = getSession().first
                // A first request reads the item's metadata only for its size, which serves as the
                // total in every progress report.
                val total = oc.getDrive(uri.authority).root.getItemWithPath(uri.encodedPath).buildRequest().get().size
                var bytesRead: Long = 0
                // A second request on the same item path streams the content, copied in 10240-byte
                // chunks with a running byte count.
                oc.getDrive(uri.authority).root.getItemWithPath(uri.encodedPath).getContent().buildRequest().get().use { inContent->
                    val buffer = ByteArray(10240)
                    var n: Int
                    while (true) {
                        n = inContent.read(buffer)
                        if (n == -1)
                            break
                        outContent.write(buffer, 0, n)
                        bytesRead += n
                        listener.onProgress(bytesRead, total)
                    }

                }
                outContent.flush()
            }
        } catch (e: ClientException) {
            // SDK failures are rethrown as IOException so callers handle one exception type.
            throw IOException(e)
        } finally {
            listener.onStarted()
        }

        return ret
    }

    /**
     * Reads the local file fully into memory, reporting progress against its length, then writes
     * those bytes as the content of the remote item at the URI path in a single PUT.
     */
    override fun download(uri: Uri, file: File, listener: SchemeProgressListener) {
        listener.onCancel()
        try {
            ByteArrayOutputStream().use { outContent ->
                FileInputStream(file).use { inContent ->
                    val buffer = ByteArray(10240)
                    val length = file.length()
                    var n: Int
                    var bytesRead: Long = 0
                    while (true) {
                        n = inContent.read(buffer)
                        if (n == -1)
                            break
                        outContent.write(buffer, 0, n)
                        bytesRead += n
                        listener.onProgress(bytesRead, length)
                    }
                    outContent.flush()
                }
                // The session is fetched only after the local read has finished.
                val oc = getSession().first
                oc.getDrive(uri.authority).root.getItemWithPath(uri.encodedPath).content.buildRequest().put(outContent.toByteArray())
            }
        } catch (e: ClientException) {
            throw IOException(e)
        } finally {
            listener.onStarted()
        }
    }

    override fun getSchemeName(): String {
        return "onedrive"
    }

    /**
     * The triple holds the client, the drive owner's display name (possibly null) and the drive id
     * used as URI authority.
     */
    private fun getSession(): Triple<IOneDriveClient, String?, String> {
        @Suppress("UNCHECKED_CAST")
        val session = OneDriveListFragment.companion.session as Triple<IOneDriveClient, String?, String>?
        if (session != null)
            return session

        val connMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Fails fast without a network instead of starting a login that could not complete.
        if (connMgr.activeNetworkInfo == null || connMgr.activeNetworkInfo?.isConnectedOrConnecting == false) {
            throw IOException(activity.getString(R.string.noConnection))
        }

        // Shared holder the callbacks write a failure into, read back once the wait ends.
        val ex = Ref.ObjectRef<ClientException>()
        val clientConfig = DefaultClientConfig.createWithAuthenticator(OneDriveAuthenticator())
        var signal = Object()
        // Block until the login callbacks store the session or an error and notify.
        synchronized(signal) {
            // The builder is started while the monitor is held; callbacks must take the same
            // monitor to notify, so a notify cannot reach the monitor until wait has released it.
            OneDriveClient
                    .Builder()
                    .fromConfig(clientConfig)
                    .loginAndBuildClient(activity, LoginCallback(signal, ex))
            try {
                signal.wait()
            } catch (e: InterruptedException) {
                // The interrupt flag is restored before the IOException is thrown, so code further
                // up can still see it.
                Thread.currentThread().interrupt()
                throw IOException(e)
            }

        }
        if (ex.element != null) {
            // The holder is cleared before rethrowing the failure reported by either callback.
            val cp = ex.element!!
            ex.element = null
            throw cp
        }

        // Reaching here without an error means DriveCallback.success stored the triple before
        // notifying.
        @Suppress("UNCHECKED_CAST")
        return OneDriveListFragment.companion.session as Triple<IOneDriveClient, String?, String>
    }

    /**
     * Login is two-step: success triggers a drive request, and only its callback ends the wait;
     * login failure ends it at once.
     */
    private class LoginCallback(private val signal: Object, private val ex: Ref.ObjectRef<ClientException>) : ICallback<IOneDriveClient> {
        override fun success(iOneDriveClient: IOneDriveClient) {
            iOneDriveClient.drive.buildRequest().get(DriveCallback(iOneDriveClient, signal, ex))
        }

        override fun failure(ex: ClientException) {
            this.ex.element = ex
            synchronized(signal) {
                signal.notifyAll()
            }
        }

        internal class DriveCallback(private val oc: IOneDriveClient, private val signal: Object, private val ex: Ref.ObjectRef<ClientException>) : ICallback<Drive> {
            override fun success(drive: Drive) {
                // The drive id becomes the authority for URIs built by resolveChild and
                // createChild.
                OneDriveListFragment.companion.session = (Triple<IOneDriveClient, String?, String>(oc, drive.owner?.user?.displayName, drive.id))
                synchronized(signal) {
                    signal.notifyAll()
                }
            }

            /**
             * The error may be null, in which case the waiting thread sees no exception and reads
             * the shared session instead.
             */
            override fun failure(error: ClientException?) {
                ex.element = error
                synchronized(signal) {
                    signal.notifyAll()
                }
            }
        }
    }

    override fun getRootDir(): File {
        return cacheDir
    }

    override fun resolveChild(baseUri: Uri, name: String): Uri {
        try {
            return Uri.Builder().scheme("onedrive").authority(getSession().third).path(baseUri.path).appendPath(name).build()
        } catch (ex: ClientException) {
            throw IOException(ex)
        }
    }

    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * Despite the name, no item is created; the URI is returned only when the drive already has an
     * item at that path.
     */
    override fun createChild(baseUri: Uri, name: String, activity: FragmentActivity): Uri? {
        var ret: Uri?
        try {
            val session = getSession()
            val oc = session.first
            val id = session.third
            ret = Uri.Builder().scheme("onedrive").authority(id).path(baseUri.path).appendPath(name).build()
            val itemReq = oc.getDrive(id).root.getItemWithPath(ret.encodedPath)
            // A null response and a ClientException alike produce null, so callers cannot tell a
            // missing item from a failed request.
            if (itemReq.buildRequest().get() == null) {
                ret = null
            }
        } catch (ex: ClientException) {
            ret = null
        }

        return ret
    }

    override fun createFragment(uri: Uri): OneDriveListFragment {
        return OneDriveListFragment.companion.newInstance(uri)
    }

    override fun deleteFile(uri: Uri, activity: FragmentActivity): Boolean {
        throw IOException()
    }
}
