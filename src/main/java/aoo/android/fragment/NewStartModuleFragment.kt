/*
 * Builds the start screen from which the user creates a Writer, Calc or Impress document, opens a
 * file, or reaches add-ons, settings and purchase. The host activity must implement
 * OnModuleListener, which is checked at attach time. It receives every document action as a
 * dispatch string, run through runOnMainThread. Subscription state from AppServices decides
 * whether the house ad shows and which toolbar items are visible. An extension-installed
 * broadcast, registered in onCreate and unregistered in onDestroy, re-runs that decision. Progress
 * and message LiveData from the activity-scoped view model drive the progress bar and text, and an
 * add-ons prompt may appear once the activity is created.
 */
package aoo.android.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager

import aoo.android.AppServices
import aoo.android.ConfigActivity

import res.R

import com.cyletix.lib.BaseFragment

import databinding.StartModuleBinding

import menus.MenuItemType

import org.apache.openoffice.android.vcl.IAndroidSalMenu

import dispatch.MainThreadDispatcher

class NewStartModuleFragment : BaseFragment() {

    /**
     * Set in onCreateView. Because it is lateinit, any use before then, including from
     * updateMenuVisibility or the receiver, throws.
     */
    private lateinit var binding: StartModuleBinding
    /**
     * Scoped to the activity, so it is shared with the activity's other fragments and outlives
     * this fragment's recreation.
     */
    private val viewModel: NewStartModuleViewModel by activityViewModels()
    private var listener: OnModuleListener? = null
    /**
     * Read from the arguments in onCreate. It enables the fade transitions and the logo animation.
     */
    private var isStartModule = false

    /**
     * Both branches refresh the toolbar items. A subscribed or renewable state also hides the ad
     * container, but nothing here shows it again.
     */
    private val extensionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!AppServices.getInstance().isSubscribed() && !AppServices.getInstance().isRenewable()) {
                updateMenuVisibility()
            } else {
                binding.adContainer.visibility = View.GONE
                updateMenuVisibility()
            }
        }
    }

    companion object {
        /**
         * Lives in the companion object, so it is one flag per process shared by every instance.
         * After the negative button it suppresses the prompt until the process restarts, and it is
         * never saved.
         */
        private var dismissed = false
        /**
         * The flag is stored under the key that onCreate reads back. Arguments survive fragment
         * recreation, unlike constructor values.
         */
        fun newInstance(isStartModule: Boolean): NewStartModuleFragment {
            val fragment = NewStartModuleFragment()
            val args = Bundle()
            args.putBoolean("arg.start.module", isStartModule)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StartModuleBinding.inflate(inflater, container, false)

        // House ad...
        val isSubscribed = AppServices.getInstance().isSubscribed()
        // Subscribed or renewable users get no ad. Otherwise the house ad fragment is placed into
        // the R.id.a container.
        if (isSubscribed || AppServices.getInstance().isRenewable()) { binding.adContainer.visibility = View.GONE }
        else {
            val houseAdFragment = HouseAdFragment.newInstance()
            parentFragmentManager.beginTransaction().replace(R.id.a, houseAdFragment).commit()
        }

        // Set up toolbar...
        val toolbar = binding.toolbar
        toolbar.inflateMenu(R.menu.a)
        val saveItem = toolbar.menu.findItem(R.id.W)
        val spannableTitle = SpannableString(saveItem.title.toString())
        // The span runs from 0 to the full length, so the whole title takes the R.color.a colour.
        spannableTitle.setSpan(ForegroundColorSpan(toolbar.resources.getColor(R.color.a)), 0, spannableTitle.length, 0)
        saveItem.title = spannableTitle
        val typedValue = TypedValue()
        // With resolveRefs true, typedValue.data holds the final colour value that is then used as
        // the icon tint.
        requireContext().theme.resolveAttribute(android.R.attr.colorForeground, typedValue, true)
        val settingsItem = toolbar.menu.findItem(R.id.R)
        // The menu R.menu.a must give this item an icon, or the !! throws.
        val drawable = settingsItem.icon!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        wrappedDrawable.setTint(typedValue.data)
        settingsItem.icon = wrappedDrawable
        if (AppServices.getInstance().getConfig().isSettingsHidden()) { toolbar.menu.findItem(R.id.R).isVisible = false }
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }

        // Set up buttons...
        binding.writerButton.setOnClickListener { onWriterClick(it) }
        binding.calcButton.setOnClickListener { onCalcClick(it) }
        binding.impressButton.setOnClickListener { onImpressClick(it) }
        val openFileButton = binding.openFileButton
        openFileButton.setOnClickListener { onOpenFileClick(it) }
        val drawable2 = DrawableCompat.wrap(resources.getDrawable(R.drawable.c))
        DrawableCompat.setTint(drawable2, resources.getColor(R.color.a))
        openFileButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null)
        // Taps on the tinted end drawable are handled separately from clicks on the rest of the
        // button; see onDrawableTouch.
        openFileButton.setOnTouchListener { _, motionEvent -> onDrawableTouch(drawable2, openFileButton, motionEvent) }
        binding.openButton.setOnClickListener { onOpenClick(it) }
        binding.addOnsButton.setOnClickListener { onAddOnsClick(it) }

        // Set up progress views...
        viewModel.progressData().observe(viewLifecycleOwner) { progress ->
            if (progress == null) {
                binding.progressBar.visibility = View.INVISIBLE
                binding.progressText.visibility = View.INVISIBLE
            }
            else {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressText.visibility = View.VISIBLE
                // The fraction is scaled to an integer, so 0.25 becomes 2500. A null progress uses
                // INVISIBLE, which keeps the views' space in the layout.
                binding.progressBar.progress = (progress * 10000).toInt()
            }
        }
        viewModel.messageData().observe(viewLifecycleOwner) { message -> binding.progressText.text = message }

        // Update toolbar menu items...
        updateMenuVisibility()

        // Animate the logo on the start module.
        if (isStartModule) {
            val icon = ContextCompat.getDrawable(requireContext(), R.drawable.h)
            if (icon is AnimatedVectorDrawable) {
                binding.logoImage.setImageDrawable(icon)
                // The start is posted to the next animation frame, after the drawable has been set
                // on the view.
                binding.logoImage.postOnAnimation { startAnimation(icon) }
            }
        }

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The prompt checks the given package against minimum version 15. If the prompt is shown,
        // the return skips the remaining calls below.
        if (checkAndShowPrompt("com.cyletix.extensions.additionallibraries", 15, "dont_show_again_additional")) return
        val manager = m8.a_2.j(activity)
        val extensionManager = AppServices.getInstance()
        // A platform id of -1 adds one extra call with the enum value shown. The e() and i calls
        // run in every other case too.
        if (extensionManager.getPlatformId(activity) == -1)
            manager.f(m8.i_2.AMAZON)
        manager.e()
        m8.a_2.i(activity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement OnModuleListener gives null here, so attaching to the
        // wrong host fails at once.
        listener = context as? OnModuleListener
        if (listener == null) throw RuntimeException("$context must implement OnTableFragmentListener")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val constraintSet = ConstraintSet()
        constraintSet.load(requireContext(), R.layout.y)
        // Keep the progress views' current visibility in the new layout.
        constraintSet.setVisibility(R.id.e1, binding.progressBar.visibility)
        constraintSet.setVisibility(R.id.f1, binding.progressText.visibility)
        // The delayed transition must begin before applyTo so that the constraint change is
        // animated rather than jumping.
        TransitionManager.beginDelayedTransition(binding.root)
        constraintSet.applyTo(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { isStartModule = it.getBoolean("arg.start.module") }
        val intentFilter = IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED")
        // From API 33 the flag overload is used, which marks the receiver as exported so
        // broadcasts from other apps can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireActivity().registerReceiver(extensionReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        else requireActivity().registerReceiver(extensionReceiver, intentFilter)

        // Transitions...
        if (isStartModule) {
            // Only the start module fades in and out. Other instances keep the default
            // transitions.
            enterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.fade)
            exitTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.fade)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must stay paired with the registration in onCreate, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(extensionReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener makes every later listener?. call in the click handlers do
        // nothing.
        listener = null
    }

    override fun onBackPressed(): Boolean = false

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Helper functions...
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

    /**
     * Checks whether an installed package is outside the required version range. Unless the user chose
     * not to be asked again for this version or dismissed the prompt since the app started, offers to
     * open the Add-Ons dialog.
     *
     * @return True if a prompt is shown, otherwise false.
     */
    private fun checkAndShowPrompt(packageName: String, version: Int, donotShowAgain: String): Boolean {
        val sharedPrefs = requireActivity().getSharedPreferences("main", Context.MODE_PRIVATE)
        val extensionManager = AppServices.getInstance()
        // Each check returns false without a dialog: package absent, package already new enough,
        // "don't show again" saved for this version, or dismissed in this process.
        if (!extensionManager.isPackageInstalled(packageName)) return false
        // A package version within [version, Int.MAX_VALUE] is new enough, so no prompt is needed.
        if (extensionManager.isPackageVersionInRange(packageName, version, Int.MAX_VALUE)) return false
        // A key that was never saved reads -1 and passes. After the neutral button saves 15, 15 >=
        // 15 blocks the prompt, but a later call requiring 16 would prompt again.
        if (sharedPrefs.getInt(donotShowAgain, -1) >= version) return false
        if (dismissed) return false
        val activity = requireActivity()
        u1.c_2(activity)
            .setTitle(R.string.t)
            .setIcon(R.drawable.d)
            .setMessage(R.string.g)
            .setPositiveButton(R.string.d) { p0, p1 -> onPromptPositive(p0, p1) }
            .setNeutralButton(R.string.q) { p0, p1 -> onPromptNeutral(sharedPrefs, donotShowAgain, version, p0, p1) }
            .setNegativeButton(R.string.e) { p0, p1 -> onPromptNegative(p0, p1) }
            .show()

        // Returns as soon as the dialog is shown, before the user chooses anything.
        return true
    }

    private fun onPromptPositive(p0: DialogInterface?, p1: Int) {
        // The dialog is shown from a coroutine in lifecycleScope, so it is bound to this
        // fragment's lifecycle.
        lifecycleScope.j {
            val report = AddOnsDialogFragment.newInstance()
            report.show(requireFragmentManager(), "add_ons_dialog")
        }
    }

    private fun onPromptNeutral(sharedPrefs: SharedPreferences, donotShowAgain: String, version: Int, p0: DialogInterface?, p1: Int) {
        val editor = sharedPrefs.edit()
        // Saves the required version rather than a boolean, so the suppression lasts only until a
        // higher version is required.
        editor.putInt(donotShowAgain, version)
        editor.apply()
    }

    /**
     * Only this instance-independent flag changes. The next app start can prompt again.
     */
    private fun onPromptNegative(p0: DialogInterface?, p1: Int) { dismissed = true }

    private fun startAnimation(animatedDrawable: AnimatedVectorDrawable) { animatedDrawable.start() }

    /**
     * Decides between item W and item Z from the platform id and subscription state; the other
     * items are left as they are.
     */
    private fun updateMenuVisibility() {
        val toolbar = binding.toolbar
        val context = requireActivity()
        val platformId = AppServices.getInstance().getPlatformId(context)
        // With a nonzero platform id: subscribed hides both items, renewable shows only Z, and any
        // other state shows only W.
        if (platformId != 0) {
            if (AppServices.getInstance().isSubscribed()) {
                toolbar.menu.findItem(R.id.W)?.isVisible = false
                toolbar.menu.findItem(R.id.Z).isVisible = false
            }
            else if (AppServices.getInstance().isRenewable()) {
                toolbar.menu.findItem(R.id.W)?.isVisible = false
                toolbar.menu.findItem(R.id.Z).isVisible = true
            }
            else {
                toolbar.menu.findItem(R.id.W)?.isVisible = true
                toolbar.menu.findItem(R.id.Z).isVisible = false
            }
        }
        else {
            // With platform id 0, a user who is neither subscribed nor renewable sees only W.
            // Otherwise only Z is shown, so the two ids differ only in the subscribed case.
            if (!AppServices.getInstance().isSubscribed() && !AppServices.getInstance().isRenewable()) {
                toolbar.menu.findItem(R.id.W)?.isVisible = true
                toolbar.menu.findItem(R.id.Z).isVisible = false
            }
            else {
                toolbar.menu.findItem(R.id.W)?.isVisible = false
                toolbar.menu.findItem(R.id.Z).isVisible = true
            }
        }
    }

    /**
     * Returns true only for W and R, so any other item is reported as not handled.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.W -> {
                // The purchase starts with the source string "MenuButton" and 0.
                AppServices.getInstance().startPurchase(requireActivity(), "MenuButton", 0)
                return true
            }
            R.id.R -> {
                startActivity(Intent(requireContext(), ConfigActivity::class.java))
                return true
            }
        }

        return false
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Click Listeners...
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

    private fun onAddOnsClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val addOnsDialogFragment = AddOnsDialogFragment.newInstance()
        addOnsDialogFragment.show(requireFragmentManager(), "add_ons_dialog")
    }

    private fun onCalcClick(@Suppress("unused_parameter") view: View) {
        // The lambda runs on the main thread with the listener's dispatcher as it. If the fragment
        // is detached, nothing runs.
        listener?.runOnMainThread { it.queryDispatch("private:factory/scalc") }
    }
    private fun onImpressClick(@Suppress("unused_parameter") view: View) {
        listener?.runOnMainThread { it.queryDispatch("private:factory/simpress?slot=6686") }
    }
    /**
     * Does nothing unless the host also implements OpenOfficeFragment.OpenListener.
     */
    private fun onOpenClick(@Suppress("unused_parameter") view: View) {
        (listener as? OpenOfficeFragment.OpenListener)?.onOpen()
    }
    private fun onOpenFileClick(@Suppress("unused_parameter") view: View) {
        // Sends the ".uno:Open" command, so the host runs its open action.
        listener?.runOnMainThread { it.queryDispatch(".uno:Open") }
    }
    private fun onWriterClick(@Suppress("unused_parameter") view: View) {
        listener?.runOnMainThread { it.queryDispatch("private:factory/swriter") }
    }

    private fun onDrawableTouch(drawable: Drawable, v: View, event: MotionEvent): Boolean {
        // Did the tap occur over the Drawable?
        val editText = v as Button
        val bounds = drawable.bounds
        // The tap counts when x lies past the threshold. For example, width 400 and compound
        // padding 60, which already includes the drawable width, give 340, so x = 350 hits and
        // x = 300 does not.
        if (v.width - editText.compoundPaddingRight < event.x) {

            // Only ACTION_DOWN acts, but every event in the zone returns true and is consumed. As
            // a result, the button's click listener never runs for taps on the icon.
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener?.runOnMainThread {
                    // Start with root menu...
                    val frame = it.instance.focusFrame
                    if (frame != null) {
                        val frameMenu = frame.salMenu
                        if (frameMenu != null) {
                            // Every top-level item that has a submenu is scanned, not just one.
                            // Each activated submenu is deactivated before the next, and the root
                            // menu is deactivated last.
                            val popup = frameMenu.activate()
                            for (item in popup.items) {
                                if (item.type != MenuItemType.ITEM || !item.hasSubMenu()) continue
                                val fileMenu: IAndroidSalMenu = popup.getSubMenu(item).activate()
                                // Hand over the matching submenu of this menu.
                                for (itemFile in fileMenu.items) {
                                    if (itemFile.type == MenuItemType.ITEM
                                        && itemFile.text == getString(R.string.n0)) {
                                        // Fires once for each entry whose text matches
                                        // R.string.n0, always with append false.
                                        listener?.onSubMenuReady(fileMenu.getSubMenu(itemFile), false)
                                    }
                                }
                                fileMenu.deactivate()
                            }
                            popup.deactivate()
                        }
                    }
                }

            }
            // Consumes the event even when no frame or menu exists.
            return true
        }
        // Touches outside the icon return false, so normal button handling and clicks still apply.
        return false
    }

    /**
     * The contract for the host activity: runOnMainThread comes from MainThreadDispatcher, and
     * onSubMenuReady receives submenus found by onDrawableTouch.
     */
    interface OnModuleListener : MainThreadDispatcher {
        fun onSubMenuReady(menu: IAndroidSalMenu, append: Boolean)
    }
}
