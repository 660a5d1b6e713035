/*
 * Shows an upgrade page that fills its price line from a billing callback, offers purchase and
 * store-listing actions, and can close itself. OfficeInstaller.isLargeScreen decides three things:
 * the style in onCreate, where the title appears in onCreateView, and whether onStart stretches
 * the window. While the fragment is started, a receiver listens for an extension-installed
 * broadcast. If the billing state then reports premium or an active trial, it confirms the upgrade
 * and dismisses the page. The receiver is registered in onStart and unregistered in onStop, so
 * those two calls must stay paired.
 */
package aoo.android.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.SkuDetails
import com.cyletix.BillingApplication
import com.cyletix.R

import app.dialog.OfficeInstaller

import kotlinx.coroutines.launch
import landing.LandingPageBinding

class LandingPageDialog : AppCompatDialogFragment() {
    companion object Factory {
        fun create(): LandingPageDialog {
            return LandingPageDialog()
        }
    }

    private fun dismissOnClick(v: View) {
        dismiss()
    }

    /**
     * Inner so it can reach the fragment's lifecycleScope, activity and dismiss. When neither
     * premium nor an active trial is reported, the broadcast is ignored and the page stays open.
     */
    private inner class InstallReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Once the extension is installed, confirm the upgrade and close the page
            lifecycleScope.launch {
                if (BillingApplication.instance.isPremium || BillingApplication.instance.isTrialActive()) {
                    val theme = ContextThemeWrapper(
                        activity,
                        R.style.AppTheme_DayNight
                    )
                    AlertDialog.Builder(theme)
                        .setIcon(R.drawable.ic_done_green_48dp)
                        .setTitle(R.string.Congratulations)
                        .setMessage(R.string.UpgradingSucceeded)
                        .setPositiveButton(R.string.STR_OK) { di, i -> onUpgradeButton(di, i) }
                        .show()
                    // The confirmation alert is built on the activity's context rather than this
                    // fragment's dialog, so it stays on screen after this page is dismissed.
                    dismiss()
                }
            }
        }

        private fun onUpgradeButton(di: DialogInterface, i: Int) {
        }
    }
    private val installReceiver = InstallReceiver()

    /**
     * Holds arbitrary entries for the life of the view; onDestroyView empties it.
     */
    val cache: MutableMap<Any, Any> = mutableMapOf()


    private fun openMarketListing(v: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Opens the extension's listing in whichever app handles market: URIs; the query string
        // carries referral parameters.
        val uri =
            Uri.parse("market://details?id=com.cyletix.extensions.pro&referrer=utm_source%3DAndrOpen%20Office%26utm_medium%3DLandingPage%26utm_campaign%3DLandingPage")
        intent.data = uri
        activity?.startActivity(intent)
    }

    private fun startUpgrade(v: View) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { BillingApplication.instance.showPurchaseOptions(it) }
    }

    private fun toggleVisibility(
        binding: LandingPageBinding,
        v: View
    ) {
        val learnMore = binding.learnMore
        // Uses INVISIBLE rather than GONE, so the text keeps its space and the layout does not
        // shift when toggled.
        learnMore.visibility =
            if (learnMore.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }

    fun clearCache() {
        cache.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Large screens get STYLE_NORMAL, which shows the dialog's own title bar; smaller screens
        // drop it, and onStart stretches their window instead.
        setStyle(
            if (OfficeInstaller.isLargeScreen(activity)) DialogFragment.STYLE_NORMAL else DialogFragment.STYLE_NO_TITLE,
            R.style.AppTheme_Dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val theme = ContextThemeWrapper(activity, R.style.AppTheme_DayNight)
        val i = inflater.cloneInContext(theme)
        val binding = LandingPageBinding.inflate(i, container, false)
        binding.upgradeButton.setOnClickListener { v: View -> startUpgrade(v) }
        binding.closeButton.setOnClickListener { v: View -> dismissOnClick(v) }
        val titleView: TextView = binding.titleText
        // On large screens the title moves into the dialog title bar and the in-layout title is
        // hidden, so it is not shown twice.
        if (OfficeInstaller.isLargeScreen(activity)) {
            dialog?.setTitle(titleView.text)
            titleView.visibility = View.GONE
        }
        val priceView: TextView = binding.priceText
        activity?.let {
            // The first callback argument is unused; sku is cast to a non-null SkuDetails and
            // promo may be null. With no promo, or a promo not priced above sku, only the sku
            // price is shown; otherwise a sale banner and a struck-through old price appear.
            BillingApplication.instance.showPromoDialog(it){ _, sku, promo ->
                val skuDetails = sku as SkuDetails
                val promoDetails = promo as SkuDetails?
                if (promoDetails != null) {
                    if (skuDetails.priceAmountMicros < promoDetails.priceAmountMicros) {
                        val saleView: TextView = binding.saleText
                        // Integer micros arithmetic truncates: promo 10,000,000 and sku 7,499,999
                        // give 2,500,001 * 100 / 10,000,000 = 25, so the banner reads SALE 25%
                        // OFF.
                        val percentOff = (promoDetails.priceAmountMicros - skuDetails.priceAmountMicros) * 100 / promoDetails.priceAmountMicros
                        val text = "SALE $percentOff% OFF"
                        saleView.text = text
                        saleView.visibility = View.VISIBLE
                        val text1 = (SpannableString(
                            promoDetails.price
                                .toString() + " → " + skuDetails.price + " / " + it.getString(
                                R.string.PermanentLicense
                            )
                        ))
                        val from = 0
                        // The strikethrough covers only the first price, from index 0 to its
                        // length, leaving the arrow and the new price plain.
                        val to: Int = from + promoDetails.price.toString().length
                        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        text1.setSpan(StrikethroughSpan(), from, to, flags)
                        priceView.text = text1
                    } else {
                        priceView.text =
                            skuDetails.price + " / " + it.getString(R.string.PermanentLicense)
                    }
                } else {
                    priceView.text = skuDetails.price + " / " + it.getString(R.string.PermanentLicense)
                }
            }
        }
        binding.toggleButton.setOnClickListener { v: View ->
            toggleVisibility(
                binding,
                v
            )
        }

        val learnMore: TextView = binding.learnMore
        val spannable = SpannableString(learnMore.text)
        // The span styles the whole text as a link; the click listener set below is what opens the
        // market listing.
        spannable.setSpan(
            URLSpan("https://play.google.com/store/apps/details?id=com.cyletix.extensions.pro"),
            0,
            learnMore.text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        learnMore.text = spannable
        learnMore.setOnClickListener { v: View -> openMarketListing(v) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onStart() {
        super.onStart()
        // On smaller screens the window is set to fill the screen; this runs in onStart, after the
        // dialog window exists.
        if (!OfficeInstaller.isLargeScreen(activity)) {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val filter = IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED")
        // Registered as exported, so broadcasts sent by other apps are delivered to it.
        activity?.let { ContextCompat.registerReceiver(it, installReceiver, filter, ContextCompat.RECEIVER_EXPORTED) }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart.
        activity?.unregisterReceiver(installReceiver)
    }
}
