/*
 * Hosts a tabbed pager whose adapter comes from the application object, and ties ad, service and
 * menu state to the activity lifecycle. onCreate builds the views, sends extension-check
 * broadcasts and sets up the banner only when canProceed allows. The ad service is started from
 * onAdLoaded or onResume, and only below API 26. onDestroy stops the application's service intents
 * before calling super. The options menu shows the ad or purchase item depending on install status
 * and premium or trial flags, and every DocumentHost call throws.
 */
package openoffice.android

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import app.filepicker.DocumentHost
import app.filepicker.ExecuteRequest
import binding.TopBinding
import mime.SchemeDelegate
import com.cyletix.R
import java.io.File

class TopActivity : AdActivity(),
    DocumentHost {

    @JvmField
    var adsEnabled: Boolean = false

    // ---- View binding ------------------------------------------------------------------

    lateinit var binding: TopBinding

    // ---- State -------------------------------------------------------------------------

    @Suppress("WeakerAccess")
    lateinit var fragmentStatePagerAdapter: FragmentStatePagerAdapter
    /**
     * Held so tintMenuTitle can restyle the ad item; it stays null until onCreateOptionsMenu runs.
     */
    private var adMenuItem: MenuItem? = null

    // ---- AdActivity overrides ----------------------------------------------------------

    override fun onAdLoaded() {
        super.onAdLoaded()
        startAdServiceIfNeeded()
    }

    override fun onAdClosed() {
    }

    override fun getBannerContainer(): ViewGroup = binding.adLayout

    override fun setupBanner() {
        super.setupBanner()
        OfficeApplication.getInstance().open(this)
    }

    // ---- Lifecycle ---------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TopBinding.inflate(layoutInflater)
        setContentView(binding.root)

        @Suppress("DEPRECATION")
        fragmentStatePagerAdapter = OfficeApplication.getInstance().createPagerAdapter(supportFragmentManager)
        // The adapter is attached before setupWithViewPager so the tab layout can build its tabs
        // from it.
        binding.viewPager.adapter = fragmentStatePagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Every API level gets the open broadcast; from API 26 a second broadcast reaches only
        // receivers holding the extensions permission.
        sendBroadcast(Intent("com.cyletix.extensions.CHECK_INSTALL"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.sendBroadcast(
                Intent("com.cyletix.extensions.CHECK_INSTALL_WITH_PERMISSION"),
                "com.cyletix.permission.EXTENSIONS"
            )
        }

        setSupportActionBar(binding.toolbar)
        // When canProceed is false, no banner is set up.
        if (canProceed()) setupBanner()
    }

    override fun onDestroy() {
        (application as OfficeApplication).getServiceIntents(this).forEach {
            stopService(it)
        }
        (application as OfficeApplication).advanceServiceIndex()
        OfficeApplication.getInstance().prepare(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Without a banner the service starts at once; with a banner it waits until the ad has
        // loaded, and onAdLoaded starts it otherwise. invalidateOptionsMenu rebuilds the menu so
        // item visibility follows the current premium state.
        if (!hasBanner() || isAdLoaded) startAdServiceIfNeeded()
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        adMenuItem = menu.findItem(R.id.adMenu)
        tintMenuTitle()

        @Suppress("DEPRECATION")
        if (OfficeApplication.getInstance().getInstallStatus(this) == 0) {
            @Suppress("DEPRECATION")
            if (OfficeApplication.getInstance().isPremium || OfficeApplication.getInstance().isTrialActive) {
                adMenuItem?.isVisible = false
                menu.findItem(R.id.purchaseMenu).isVisible = true
            } else {
                adMenuItem?.isVisible = true
                menu.findItem(R.id.purchaseMenu).isVisible = false
            }
        } else {
            adMenuItem?.isVisible = false
            menu.findItem(R.id.purchaseMenu).isVisible = false
        }

        // Tint the settings icon with the theme's foreground color.
        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.colorForeground, tv, true)
        val settingsItem = menu.findItem(R.id.settingsMenu)
        // Throws if the settings item has no icon.
        val icon = settingsItem.icon!!
        val tinted = DrawableCompat.wrap(icon)
        // The resolved foreground attribute's data is used as the tint colour.
        tinted.setTint(tv.data)
        settingsItem.setIcon(tinted)

        // The icon is tinted before this check, so it is tinted even when the item ends up hidden.
        if (OfficeApplication.getInstance().getConfig().isSettingsHidden()) {
            menu.findItem(R.id.settingsMenu).isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settingsMenu) {
            val intent = Intent(this, ConfigActivity::class.java)
            startActivity(intent)
            return true
        } else if (item.itemId == R.id.adMenu) {
            @Suppress("DEPRECATION")
            OfficeApplication.getInstance().display(this, "MenuButton", 0)
        }
        return super.onOptionsItemSelected(item)
    }

    // ---- DocumentHost ------------------------------------------------------------------
    // Not supported by this activity.

    override fun getSchemeDelegate(scheme: String): SchemeDelegate = throw Error("invalid call")
    override fun resolveFile(uri: Uri, schemeDelegate: SchemeDelegate, overwrite: Boolean): File = throw Error("invalid call")
    override fun notifyExecuteResult(result: ExecuteRequest) = throw Error("invalid call")
    override fun openLocalUrl(localUrl: Uri) { throw Error("invalid call") }

    @Suppress("DEPRECATION")
    private fun startAdServiceIfNeeded() {
        // On API 26 and above nothing is started here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService((application as OfficeApplication).getServiceIntent(this))
        }
    }

    fun tintMenuTitle() {
        // Returns without change when the menu has not been created yet.
        val item = adMenuItem ?: return
        val s = SpannableString(item.title.toString())
        val color = resources.getColor(R.color.menuTitle)
        // The span runs over the whole title, from 0 to its length, with no flags.
        s.setSpan(ForegroundColorSpan(color), 0, s.length, 0)
        item.title = s
    }
}
