/*
 * Adds a banner frame and a helper object to a MediaActivity for users who are neither premium nor
 * in a trial, and removes both once either status becomes true. The helper is made in onCreate,
 * but the banner is made only when the START_EXECUTE event arrives. Every later change of
 * orientation, user state or header state goes through updateBannerVisibility, which decides
 * whether binding.frame is shown. A receiver registered in onCreate and unregistered in onDestroy
 * listens for the extension-installed broadcast and drops both objects.
 */
package app.dialog

import openoffice.android.OfficeApplication
import openoffice.android.MediaActivity
import com.cyletix.AppController
import openoffice.android.OfficeActivity.OfficeEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat

abstract class ExtensionBannerActivity : MediaActivity() {
    /**
     * Null for premium or trial users, and set back to null by localReceiver when that status
     * changes.
     */
    private var adController: InterstitialAdController? = null
    var banner: AdView2? = null

    open override fun onEvent(officeEvent: OfficeEvent, str: String?, i: Int, j: Long) {
        super.onEvent(officeEvent, str, i, j)
        // All five conditions must hold; on a small screen or with the app's banner switch off,
        // banner stays null and updateBannerVisibility does nothing.
        if (officeEvent == OfficeEvent.START_EXECUTE
            && !OfficeApplication.getInstance().isPremium()
            && !OfficeApplication.getInstance().isTrialActive()
            && OfficeInstaller.isLargeScreen(this)
            && (application as AppController).isMainEnableBanner()
        ) {
            banner = OfficeApplication.getInstance().createBanner(this, binding.frame, OfficeApplication.ScreenSize.MEDIUM)
            updateBannerVisibility()
        }
    }

    open override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        updateBannerVisibility()
    }

    protected fun isAdShowing(): Boolean {
        return adController?.isLoaded() ?: false
    }

    /**
     * Hands the listener to the helper and shows it, then destroys the banner for good; the frame
     * stays hidden afterwards because banner is now null and updateBannerVisibility returns early.
     */
    protected fun releaseAds(adListener2: AdListener2) {
        adController?.setListener(adListener2)
        adController?.show()
        banner?.onDestroy()
        banner = null
        binding.frame.visibility = View.GONE
    }

    open override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intentFilter = IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED")
        ContextCompat.registerReceiver(this, localReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
        val app = application as OfficeApplication
        if (!app.isPremium() && !app.isTrialActive()) {
            adController = OfficeApplication.getInstance().createDocumentHelper(this)
        }
        viewModel.getUserState().observe(this) { activate ->
            updateBannerVisibility()
        }
        viewModel.getHeaderState().observe(this) { activate ->
            updateBannerVisibility()
        }
    }

    open override fun onDestroy() {
        super.onDestroy()
        // Must match the registration in onCreate, because unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(localReceiver)
        banner?.onDestroy()
    }

    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (adController != null
                && ((getApplication() as OfficeApplication).isPremium()
                        || (getApplication() as OfficeApplication).isTrialActive())
            ) {
                adController = null
            }
            if (banner != null && ((getApplication() as OfficeApplication).isPremium() || (getApplication() as OfficeApplication).isTrialActive())) {
                banner?.onDestroy()
                banner = null
                binding.frame.visibility = View.GONE
            }
        }
    }

    private fun updateBannerVisibility() {
        if (banner == null) {
            return
        }
        val isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
        // Comparing with false means a null state also hides the frame; for example, portrait
        // orientation or a header state of true gives GONE.
        if (viewModel.getUserState().value == false && viewModel.getHeaderState().value == false && isLandscape) {
            binding.frame.visibility = View.VISIBLE
        } else {
            binding.frame.visibility = View.GONE
        }
    }
}
