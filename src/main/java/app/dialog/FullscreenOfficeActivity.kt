/*
 * Adds fullscreen handling and a bound office service on top of the banner activity. The view
 * model's header state drives setFullscreen, which changes the system UI flags, cutout mode and
 * translucent status flag only when the requested state differs from isFullscreen, then manages
 * the navigation bar on every call. Configuration changes refresh the hint and item states and
 * reapply the current fullscreen state. setupBanner binds the service once started;
 * onServiceConnected stores the interface used by createCursor and starts execution, and a lost
 * connection finishes the activity.
 */
package app.dialog

import openoffice.android.AppHost
import openoffice.android.OfficeApplication
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import org.apache.openoffice.android.IOpenOffice
import cursor.CursorResult

@Suppress("DEPRECATION")
abstract class FullscreenOfficeActivity : ExtensionBannerActivity(), Runnable, ServiceConnection {

    @JvmField
    var office: IOpenOffice? = null

    /**
     * Starts false, so a first call of setFullscreen(false) leaves the flags untouched.
     */
    var isFullscreen = false
        private set

    override fun createCursor(n: Int): CursorResult? {
        return office?.createCursor(n)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val vm = viewModel
        // Hint state is true only when a hardware keyboard is available; item state is true only
        // in desk UI mode.
        vm.getHintState().setValue(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        vm.getItemState().setValue((newConfig.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK)
        // Passing the current value skips the flag block inside setFullscreen but still reruns its
        // navigation bar handling for the new orientation.
        setFullscreen(isFullscreen)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val configuration = resources.configuration
        viewModel.getHintState().setValue(configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        viewModel.getItemState().setValue((configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK)
        viewModel.getHeaderState().observe(this) { activate ->
            setFullscreen(activate == true)
        }
    }

    private fun setFullscreen(fullscreen: Boolean) {
        // Prevents redoing the flags when nothing changed; isFullscreen is updated only inside
        // this block.
        if (this.isFullscreen != fullscreen) {
            val sdkInt = Build.VERSION.SDK_INT
            // Hide navigation (2), fullscreen (4), immersive sticky (4096)
            val systemUiVisibility = window.decorView.systemUiVisibility
            val withHideNavigation = if (fullscreen) systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
            val withFullscreen = if (fullscreen) withHideNavigation or View.SYSTEM_UI_FLAG_FULLSCREEN else withHideNavigation and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
            val withImmersiveSticky = if (fullscreen) withFullscreen or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else withFullscreen and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            window.decorView.systemUiVisibility = withImmersiveSticky

            // The cutout mode and translucent status flag are set only on Android 9 and later;
            // SHORT_EDGES lets content extend into a cutout on the short edges.
            if (sdkInt >= Build.VERSION_CODES.P) {
                val cutoutMode = if (fullscreen) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                WindowHelper.setCutoutMode(window.attributes, cutoutMode)
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, fullscreen)
            }
            this.isFullscreen = fullscreen
        }

        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (!fullscreen) {
            val windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
            val rootWindowInsetsCompat = ViewCompat.getRootWindowInsets(window.decorView)
            // In landscape on a screen that is not large, a visible navigation bar is hidden and
            // can be brought back briefly by a swipe; the early return keeps the show branch below
            // from undoing that.
            if (isLandscape && !OfficeInstaller.isLargeScreen(this)) {
                if (rootWindowInsetsCompat != null && rootWindowInsetsCompat.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                    windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                    windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.navigationBars())
                }
                return
            }
            if (rootWindowInsetsCompat != null && !rootWindowInsetsCompat.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                windowInsetsControllerCompat.show(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    private fun setWindowFlag(flag: Int, enabled: Boolean) {
        val attrs = window.attributes
        // For example, flags 0x0 with FLAG_TRANSLUCENT_STATUS (0x4000000) enabled give 0x4000000;
        // disabling clears just that bit and keeps the others. The attributes are then assigned
        // back so the window applies them.
        attrs.flags = if (enabled) {
            attrs.flags or flag
        } else {
            (flag.inv()) and attrs.flags
        }
        window.attributes = attrs
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        office = IOpenOffice.Stub.asInterface(iBinder)
        OfficeApplication.getInstance().addService(office)
        // Registers the service with the application before passing this activity, as a Runnable,
        // to execute.
        OfficeApplication.getInstance().execute(this)
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        office?.let {
            OfficeApplication.getInstance().removeService(it)
        }
        office = null
        // The activity is finished whenever the connection is lost, after the stale interface is
        // unregistered and cleared.
        finish()
    }

    override fun setupBanner() {
        // launchWhenStarted delays the bind until the lifecycle reaches STARTED; BIND_AUTO_CREATE
        // creates the service if it is not running.
        lifecycleScope.launchWhenStarted {
            bindService(
                OfficeApplication.getInstance().getServiceIntent(this@FullscreenOfficeActivity),
                this@FullscreenOfficeActivity,
                Context.BIND_AUTO_CREATE
            )
            OfficeApplication.getInstance().advanceServiceIndex()
        }
    }
}
