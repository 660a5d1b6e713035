/*
 * Lists optional add-ons, marks each row as present, version-limited or downloadable, and on tap
 * opens the upgrade screen, opens a store listing, or downloads the add-on's data archive,
 * sometimes around an ad. onCreateView builds a fixed list and an AddOnAdapter whose getView asks
 * OfficeApplication for install and version state each time a row is bound. onItemClick sends
 * VersionedAddOn taps by the configured ad type to loadInterstitial, showRewarded or
 * showRewardedInterstitial, and these reach downloadAddOn directly, after an earned reward, or
 * alongside an interstitial. downloadAddOn records the install and refreshes the list, and a
 * receiver registered from onResume to onPause also refreshes it when the extension-installed
 * broadcast arrives. While work runs, the tapped row's icon is hidden and its progress bar shown,
 * and every path that ends or aborts swaps them back.
 */
package aoo.android.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.admob.AdMobInterstitial
import app.dialog.InterstitialAdController
import app.dialog.LifecycleAlertBuilder
import app.dialog.OfficeInstaller

import com.cyletix.AdsApplication
import com.cyletix.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

import openoffice.android.AppHost
import openoffice.android.OfficeApplication
import openoffice.android.TopActivity

/**
 * Screen that owns the add-on list, its adapter and the ad and download flows started from a row
 * tap.
 */
class AddOnsFragment : Fragment() {

    companion object {
        fun newInstance(): AddOnsFragment {
            return AddOnsFragment()
        }
    }

    /**
     * Base entry: name and description fill the two text views, and packageName drives the install
     * check, the store link and the download path.
     */
    open class AddOn(val name: String,val description: String, val packageName: String)

    /**
     * requiredVersion is passed as the lower limit to OfficeApplication.isWithinLimits when the
     * row is bound, and it is also a path segment of the download URL built in downloadAddOn.
     */
    open class RequiredVersionAddOn(name: String, description: String, packageName: String, val requiredVersion: Int) :
            AddOn(name, description, packageName)

    /**
     * Only this subtype takes the in-app download path in onItemClick; versionName is passed to
     * recordInstall after a successful download.
     */
    class VersionedAddOn(name: String, description: String, packageName: String, requiredVersion: Int, val versionName: String) :
            RequiredVersionAddOn(name, description, packageName, requiredVersion)

    /**
     * Inner class so getView can reach the fragment's activity and listView.
     */
    inner class AddOnAdapter(context: Context, objects: List<AddOn>) :
            ArrayAdapter<AddOn>(context, android.R.layout.simple_list_item_2, objects) {

        /**
         * Recomputes icon, tint and text from live application state on every bind, so
         * notifyDataSetChanged is enough to show a new install.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = activity?.layoutInflater?.inflate(R.layout.list_item_addon, null)
            }

            val item = getItem(position)!!

            (view!!.findViewById<View>(R.id.list_text1) as TextView).text = item.name

            (view.findViewById<View>(R.id.list_text2) as TextView).text = item.description

            var color: Int
            // The pro entry counts as present when premium or a trial is active, not by any
            // installed package.
            val isSupportedFormat = if (item.packageName == "com.cyletix.extensions.pro") {
                OfficeApplication.getInstance().isPremium || OfficeApplication.getInstance().isTrialActive
            } else {
                OfficeApplication.getInstance().isInstalled(item.packageName)
            }

            val imageView = view.findViewById<View>(R.id.list_icon) as ImageView
            if (isSupportedFormat) {
                // A present entry with a version requirement is checked with requiredVersion as
                // the lower limit and Int.MAX_VALUE as the upper limit; a false result shows the
                // warning icon with a fixed tint instead of the accent-tinted check.
                if (item is RequiredVersionAddOn) {
                    val withinLimits = OfficeApplication.getInstance().isWithinLimits(
                            item.packageName, item.requiredVersion, Int.MAX_VALUE)
                    if (!withinLimits) {
                        imageView.setImageResource(R.drawable.ic_warning_black_24dp)
                        color = 0xFFF2E700.toInt()
                    } else {
                        imageView.setImageResource(R.drawable.ic_done_green_48dp)
                        color = context.resources.getColor(R.color.colorAccent)
                    }
                } else {
                    imageView.setImageResource(R.drawable.ic_done_green_48dp)
                    color = context.resources.getColor(R.color.colorAccent)
                }
                imageView.setColorFilter(color)
            } else {
                imageView.setImageResource(R.drawable.ic_file_download_black_48dp)
                // Recycled row views may still carry a tint from an earlier row, so the download
                // icon clears it.
                imageView.clearColorFilter()
            }

            // Start the language pack item automatically when the activity asks for it
            val activity = activity
            // A language-pack row clicks itself when bound while the host activity has ads
            // enabled; onItemClick clears adsEnabled before doing anything else, so the following
            // binds do not click again.
            if (item.packageName.startsWith("com.cyletix.extensions.lang.")
                    && activity is TopActivity && activity.adsEnabled) {
                // Goes through the listener set in onCreateView, so this ends in onItemClick like
                // a real tap.
                listView?.performItemClick(view, position, getItemId(position))
            }

            return view
        }
    }

    /**
     * Both set in onCreateView and null before it; callers use safe calls.
     */
    private var adapter: AddOnAdapter? = null
    private var listView: ListView? = null

    /**
     * Refreshing the adapter is enough because getView re-reads install state.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * adsEnabled is captured and then set to false on the host, so only the first click after it
     * is set sees true.
     */
    private fun onItemClick(parent:AdapterView<*>, view: View, position: Int, id: Long) {
        val adsEnabled = (activity as? TopActivity)?.adsEnabled
        (activity as? TopActivity)?.adsEnabled = false

        val item = adapter?.getItem(position) ?: return
        // For VersionedAddOn both branches choose by addonAdsType: "interstitial" and "rewarded"
        // pick their own flows, and any other value, null included, falls to the rewarded
        // interstitial flow.
        when(item) {
            is VersionedAddOn -> {
                if (adsEnabled == true) {
                    when (AdsApplication.getInstance().addonAdsType) {
                        "interstitial" -> {
                            loadInterstitial(view, item)
                            return
                        }
                        "rewarded" -> {
                            showRewarded(view, item)
                            return
                        }
                        else -> {
                            showRewardedInterstitial(view, item)
                            return
                        }
                    }
                } else {
                    when (AdsApplication.getInstance().addonAdsType) {
                        "interstitial" -> {
                            loadInterstitial(view, item)
                            return
                        }
                        "rewarded" -> {
                            showRewarded(view, item)
                            return
                        }
                        else -> {
                            showRewardedInterstitial(view, item)
                            return
                        }
                    }
                }
            }
            else -> if (item.packageName == "com.cyletix.extensions.pro") {
                val activity = activity
                if (activity != null) {
                    AppHost.companion.getInstance().display(activity, "add_ons", 0)
                }
                return
            } else {
                val i = Intent(Intent.ACTION_VIEW)
                // The market: scheme targets the store app's details page for the package, with a
                // referrer query appended.
                i.data = Uri.parse("market://details?id=${item.packageName}" +
                        "&referrer=utm_source%3DAndrOpen%2520Office%26utm_medium%3DAddOnsFragment%26utm_campaign%3DButton")
                startActivity(i)
            }
        }
    }

    /**
     * Starts the download at once; an interstitial is created only for users who are neither
     * premium nor on trial, and it is shown from the success callback only if it has finished
     * loading by then.
     */
    private fun loadInterstitial(view: View, addOn: VersionedAddOn) {
        val img = view.findViewById<ImageView>(R.id.list_icon)
        val prog = view.findViewById<ProgressBar>(R.id.list_progress)
        img.visibility = View.INVISIBLE
        prog.visibility = View.VISIBLE
        var interstitialAd: InterstitialAdController? = null
        val instance = AdsApplication.getInstance()
        if (!instance.isPremium && !instance.isTrialActive) {
            val activity = activity
            if (activity != null) {
                interstitialAd = AdMobInterstitial.Companion.create(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID")
            }
        }
        // The lambda runs first inside onSuccess, so the ad appears after the download, not
        // before.
        downloadAddOn(view, addOn) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                }
            }
        }
    }

    /**
     * Premium or trial users download directly; others see a prompt with a six-second countdown,
     * and either the Yes button or the countdown running out loads the ad, with the download
     * starting only after the ad is dismissed with a reward earned.
     */
    private fun showRewardedInterstitial(view: View, addOn: VersionedAddOn) {
        val img = view.findViewById<ImageView>(R.id.list_icon)
        val prog = view.findViewById<ProgressBar>(R.id.list_progress)
        img.visibility = View.INVISIBLE
        prog.visibility = View.VISIBLE
        if (OfficeApplication.getInstance().isPremium || OfficeApplication.getInstance().isTrialActive) {
            downloadAddOn(view, addOn) {}
        } else {
            val activity = activity ?: return
            // timer also serves as a once-only guard: each button, the cancel listener and
            // onFinish act only while it is non-null and then null it, so only the first of them
            // does anything.
            var timer: CountDownTimer? = null
            var isEarnedReward = false
            val fullScreenCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // The ad plays at volume 1.0 from onAdLoaded; afterwards ad audio is muted
                    // again unless the app setting allows ad sound.
                    if (!AdsApplication.getInstance().isAdsEnableVolume) {
                        MobileAds.setAppVolume(0f)
                    }
                    // isEarnedReward is set by rewardListener during the ad, so dismissing early
                    // restores the row and nothing is downloaded.
                    if (!isEarnedReward) {
                        img.visibility = View.VISIBLE
                        prog.visibility = View.INVISIBLE
                    } else {
                        downloadAddOn(view, addOn) {}
                    }
                }
            }
            val rewardListener = OnUserEarnedRewardListener {
                isEarnedReward = true
            }

            val loadCallback = object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                    MobileAds.setAppVolume(1.0f)
                    rewardedAd.fullScreenContentCallback = fullScreenCallback
                    rewardedAd.show(activity, rewardListener)
                }

                // A failed load restores the row and shows the library's error message in a plain
                // dialog.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    img.visibility = View.VISIBLE
                    prog.visibility = View.INVISIBLE
                    AlertDialog.Builder(activity)
                            .setMessage(error.message)
                            .setPositiveButton(R.string.STR_OK) { _,_ ->}
                            .show()
                }
            }

            val dlg = LifecycleAlertBuilder(activity)
                    .setMessage(R.string.WatchVideoAds)
                    .setPositiveButton(R.string.STR_YES) { _, _ ->
                        timer?.let {
                            it.cancel()
                            timer = null
                            val adRequest = AdRequest.Builder()
                            val pref = PreferenceManager.getDefaultSharedPreferences(activity)
                            // With the opt-out preference set, the "npa" extra set to "1" asks the
                            // ad network for non-personalized ads.
                            if (pref.getBoolean("OptOutAdsPersonalization", false)) {
                                val extras = Bundle()
                                extras.putString("npa", "1")
                                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                            }
                            RewardedInterstitialAd.load(
                                    activity, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", adRequest.build(), loadCallback)
                        }
                    }
                    .setNeutralButton(R.string.Upgrade) { _, _ ->
                        timer?.let {
                            it.cancel()
                            timer = null
                            // Upgrade opens the upgrade screen with source "reward" and restores
                            // the row without downloading.
                            AppHost.companion.getInstance().display(activity, "reward", 0)
                            img.visibility = View.VISIBLE
                            prog.visibility = View.INVISIBLE
                        }
                    }
                    .setNegativeButton(R.string.STR_NO) { _, _ ->
                        timer?.let {
                            it.cancel()
                            timer = null
                            img.visibility = View.VISIBLE
                            prog.visibility = View.INVISIBLE
                        }
                    }
                    .show()

            // Back or an outside tap cancels the prompt; it restores the row only if the countdown
            // is still pending.
            dlg.setOnCancelListener {
                timer?.let {
                    it.cancel()
                    timer = null
                    img.visibility = View.VISIBLE
                    prog.visibility = View.INVISIBLE
                }
            }

            // Load the ad by itself once the countdown runs out without an answer
            timer = object : CountDownTimer(6000, 1000) {
                // No answer in time: dismisses the prompt and builds the same request as the Yes
                // button.
                override fun onFinish() {
                    timer?.let {
                        dlg.dismiss()
                        timer = null
                        val adRequest = AdRequest.Builder()
                        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
                        if (pref.getBoolean("OptOutAdsPersonalization", false)) {
                            val extras = Bundle()
                            extras.putString("npa", "1")
                            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        }
                        RewardedInterstitialAd.load(
                                activity, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", adRequest.build(), loadCallback)
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    dlg.setMessage(activity.getString(R.string.WatchVideoAds) +
                            "\n\n" + activity.getString(R.string.AdStartInSec, (millisUntilFinished / 1000).toString()))
                }
            }.start()
        }
    }

    /**
     * Same reward-gated flow as showRewardedInterstitial but with a plain rewarded ad and no
     * countdown, so the ad loads only if the user answers Yes.
     */
    private fun showRewarded(view: View, addOn: VersionedAddOn) {
        val img = view.findViewById<ImageView>(R.id.list_icon)
        val prog = view.findViewById<ProgressBar>(R.id.list_progress)
        img.visibility = View.INVISIBLE
        prog.visibility = View.VISIBLE
        if (OfficeApplication.getInstance().isPremium || OfficeApplication.getInstance().isTrialActive) {
            downloadAddOn(view, addOn) {}
        } else {
            val activity = activity ?: return
            var isEarnedReward = false
            val fullScreenCallback = object : FullScreenContentCallback() {
                // The download runs only when the ad closes with a reward earned; otherwise the
                // row is restored.
                override fun onAdDismissedFullScreenContent() {
                    if (!AdsApplication.getInstance().isAdsEnableVolume) {
                        MobileAds.setAppVolume(0f)
                    }
                    if (!isEarnedReward) {
                        img.visibility = View.VISIBLE
                        prog.visibility = View.INVISIBLE
                    } else {
                        downloadAddOn(view, addOn) {}
                    }
                }
            }
            val rewardListener = OnUserEarnedRewardListener {
                isEarnedReward = true
            }
            val loadCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    MobileAds.setAppVolume(1.0f)
                    rewardedAd.fullScreenContentCallback = fullScreenCallback
                    rewardedAd.show(activity, rewardListener)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    img.visibility = View.VISIBLE
                    prog.visibility = View.INVISIBLE
                    AlertDialog.Builder(activity)
                            .setMessage(error.message)
                            .setPositiveButton(R.string.STR_OK) { _, _ -> }
                            .show()
                }
            }

            // With no timer here, each button acts every time it is pressed.
            LifecycleAlertBuilder(activity)
                    .setMessage(R.string.WatchVideoAds)
                    .setPositiveButton(R.string.STR_YES) { _, _ ->
                        val adRequest = AdRequest.Builder()
                        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
                        if (pref.getBoolean("OptOutAdsPersonalization", false)) {
                            val extras = Bundle()
                            extras.putString("npa", "1")
                            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        }
                        RewardedAd.load(
                                activity, "YOUR_REWARDED_AD_UNIT_ID", adRequest.build(), loadCallback)
                    }
                    .setNeutralButton(R.string.Upgrade) { _, _ ->
                        AppHost.companion.getInstance().display(activity, "reward", 0)
                        img.visibility = View.VISIBLE
                        prog.visibility = View.INVISIBLE
                    }
                    .setNegativeButton(R.string.STR_NO) { _, _ ->
                        img.visibility = View.VISIBLE
                        prog.visibility = View.INVISIBLE
                    }
                    .show()
        }
    }

    /**
     * Builds the archive URL from packageName and requiredVersion and runs ConfirmDownloadTask; fn
     * is the caller's hook and runs only on success.
     */
    private fun downloadAddOn(view: View, addOn: VersionedAddOn, fn: () -> Unit) {
        val img = view.findViewById<ImageView>(R.id.list_icon)
        val prog = view.findViewById<ProgressBar>(R.id.list_progress)
        // The bar starts at 1 of 10, i.e. 10%, until the first progress report replaces max.
        prog.max = 10
        prog.progress = 1
        activity?.let {
            val url = "https://downloads.example/AddOns/${addOn.packageName}/${addOn.requiredVersion}/data.zip"
            OfficeInstaller.ConfirmDownloadTask(it, url, addOn.name, object: OfficeInstaller.DownloadListener {
                override fun progress(current: Long, total: Long) {
                    prog.max = total.toInt()
                    // Map the download onto the 10%..90% range of the bar
                    prog.progress = (current * 8 / 10 + total / 10).toInt()
                }

                // fn runs before the bar is filled and the row restored, so an interstitial from
                // loadInterstitial shows right after the download; the install is then recorded
                // and the list redrawn so the row's icon reflects the new state.
                override fun onSuccess() {
                    fn()
                    prog.max = 100
                    prog.progress = 100
                    img.visibility = View.VISIBLE
                    prog.visibility = View.INVISIBLE
                    val instance = AdsApplication.getInstance()
                    instance.recordInstall(addOn.name, addOn.packageName,
                            addOn.requiredVersion, addOn.versionName)
                    adapter?.notifyDataSetChanged()
                }

                // A cancelled download only restores the row; nothing is recorded.
                override fun onCancel() {
                    img.visibility = View.VISIBLE
                    prog.visibility = View.INVISIBLE
                }

                override fun onStart() {
                }
            }).execute()
        }
    }

    /**
     * Builds a fixed list of six entries with the pro entry first; the language pack's name, help
     * text and package come from OfficeInstaller. The fragment must be attached here, since the
     * adapter needs activity.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.list, container, false)

        val list = ArrayList<AddOn>()

        list.add(AddOn(
                getString(R.string.professional_version),
                getString(R.string.DetailPaidVersion1) +
                    "\n・" + getString(R.string.DetailPaidVersion2) +
                    "\n・" + getString(R.string.DetailPaidVersion3) +
                    "\n・" + getString(R.string.DetailPaidVersion4),
                "com.cyletix.extensions.pro"
        ))

        // Each VersionedAddOn carries its required version and a version name; the last entry has
        // only a required version, so it gets the version check but goes to the store instead of a
        // download.
        list.add(VersionedAddOn(
                getString(OfficeInstaller.getLanguageNameId()),
                getString(OfficeInstaller.getLanguageHelpId()),
                OfficeInstaller.getLanguagePackageName(),
                18, "5.0.0"))

        list.add(VersionedAddOn(
                getString(R.string.main_name_font),
                getString(R.string.app_title_font),
                "com.cyletix.extensions.fonts", 14, "4.0.0"))

        list.add(VersionedAddOn(
                getString(R.string.main_name_liberation),
                getString(R.string.app_title_liberation),
                "com.cyletix.extensions.liberation", 1, "3.0.0"))

        list.add(VersionedAddOn(
                getString(R.string.main_name_ipafont),
                getString(R.string.app_title_ipafont),
                "com.cyletix.extensions.ipafonts", 4, "3.0.0"))

        list.add(RequiredVersionAddOn(
                getString(R.string.main_name_additional),
                getString(R.string.app_title_additional),
                "com.cyletix.extensions.additionallibraries", 12))

        adapter = AddOnAdapter(activity!!, list)
        listView = view.findViewById<View>(R.id.list) as ListView
        listView?.adapter = adapter
        listView?.let {
            // Forwards row taps, including those from performItemClick in getView, to onItemClick.
            it.setOnItemClickListener { parent: AdapterView<*>, view0: View, position0: Int, id0: Long ->
                onItemClick(parent, view0, position0, id0)
            }
        }

        return view
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        activity?.unregisterReceiver(receiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED")
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver.
        activity?.let { ContextCompat.registerReceiver(it, receiver, filter, ContextCompat.RECEIVER_EXPORTED) }
        // Install state may have changed while paused, so rows are re-bound on each resume.
        adapter?.notifyDataSetChanged()
    }
}
