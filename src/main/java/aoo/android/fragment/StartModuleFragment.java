/*
 * Hosts the start screen. It fills a view pager and tabs from AppServices' pager adapter, shows a
 * house ad unless the user has purchased or subscribed, and builds a toolbar whose purchase and
 * premium items follow the store type and entitlement state. A receiver registered in onCreate and
 * unregistered in onDestroy reacts to extension-installed broadcasts by hiding the ad for paying
 * users and refreshing the menu. After the activity is created, it may prompt about an outdated
 * extension; otherwise it runs the app-rate code (AppRate).
 */
package aoo.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.transition.TransitionInflater;

import aoo.android.AppServices;
import aoo.android.ExtensionManager;
import openoffice.android.ConfigActivity;

import com.cyletix.lib.BaseFragment;

import databinding.FragmentStartModuleBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.StoreType;

import resources.R;

public final class StartModuleFragment extends BaseFragment {

   public static final Companion Companion = new Companion();
   /**
    * Static, so once Not now is chosen the prompt stays off for every instance until the process
    * ends. Nothing in this class resets it.
    */
   private static boolean suppressPrompt;
   /**
    * Handles aoo.android.ACTION_EXTENSION_INSTALLED. It reads binding through getBinding, so it
    * relies on onCreateView having set it.
    */
   private BroadcastReceiver extensionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (AppServices.getInstance().isPurchased() || AppServices.getInstance().isSubscribed()) {
            StartModuleFragment.this.getBinding().adContainer.setVisibility(View.GONE);
         }

         StartModuleFragment.refreshMenu(StartModuleFragment.this);
      }
   };
   /**
    * Assigned in onCreateView through setBinding. getBinding throws IllegalStateException while it
    * is null.
    */
   public FragmentStartModuleBinding binding;

   public StartModuleFragment() {
   }

   /**
    * With store type 0, premium shows when purchased or subscribed and purchase shows otherwise.
    * With any other store type, purchased hides both, subscribed alone shows only premium, and
    * neither shows only purchase. For example, store type 1 with a purchase hides both items.
    */
   private final void updateMenuVisibility() {
      Toolbar toolbar = this.getBinding().toolbar;
      if (AppServices.getInstance().getStoreType(this.requireActivity()) == 0) {
         if (!AppServices.getInstance().isPurchased() && !AppServices.getInstance().isSubscribed()) {
            // menu_purchase is null-checked but menu_premium is not, so the inflated menu must
            // contain menu_premium.
            MenuItem item = toolbar.getMenu().findItem(R.id.menu_purchase);
            if (item != null) {
               item.setVisible(true);
            }

            toolbar.getMenu().findItem(R.id.menu_premium).setVisible(false);
         } else {
            MenuItem item = toolbar.getMenu().findItem(R.id.menu_purchase);
            if (item != null) {
               item.setVisible(false);
            }

            toolbar.getMenu().findItem(R.id.menu_premium).setVisible(true);
         }
      } else if (AppServices.getInstance().isPurchased()) {
         MenuItem item = toolbar.getMenu().findItem(R.id.menu_purchase);
         if (item != null) {
            item.setVisible(false);
         }

         toolbar.getMenu().findItem(R.id.menu_premium).setVisible(false);
      } else if (AppServices.getInstance().isSubscribed()) {
         MenuItem item = toolbar.getMenu().findItem(R.id.menu_purchase);
         if (item != null) {
            item.setVisible(false);
         }

         toolbar.getMenu().findItem(R.id.menu_premium).setVisible(true);
      } else {
         MenuItem item = toolbar.getMenu().findItem(R.id.menu_purchase);
         if (item != null) {
            item.setVisible(true);
         }

         toolbar.getMenu().findItem(R.id.menu_premium).setVisible(false);
      }

   }

   /**
    * Returns true only when it showed the dialog. That requires the extension to be installed, its
    * version not reported in range from requiredVersion to Integer.MAX_VALUE, and the stored value
    * under preferenceKey below requiredVersion. An unset key reads as -1, so it always passes; a
    * stored 15 blocks a requiredVersion of 15 but not 16.
    */
   private boolean showExtensionPrompt(String extensionId, int requiredVersion, String preferenceKey) {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = this.requireActivity().getSharedPreferences("main", 0);
      if (AppServices.getInstance().isExtensionInstalled(extensionId)
              && !AppServices.getInstance().isExtensionVersionInRange(extensionId, requiredVersion, Integer.MAX_VALUE)
              && sharedPreferences.getInt(preferenceKey, -1) < requiredVersion) {
         if (suppressPrompt) {
            return false;
         } else {
            // Positive moves the pager to item 2. Neutral stores requiredVersion under
            // preferenceKey. Negative sets suppressPrompt for the rest of the process.
            FragmentActivity activity = this.requireActivity();
            (new MaterialAlertDialogBuilder(activity))
                    .setTitle(R.string.add_ons)
                    .setIcon(R.drawable.ic_extensions)
                    .setMessage(R.string.RID_EM_FT_MSG)
                    .setPositiveButton(R.string.InstallLabel, (dialog, whichButton) -> {StartModuleFragment.onPositiveClicked(StartModuleFragment.this, dialog, whichButton);})
                    .setNeutralButton(R.string.STR_DONT_ASK_AGAIN, (dialog, whichButton) -> {StartModuleFragment.persistPreference(sharedPreferences, preferenceKey, requiredVersion, dialog, whichButton);})
                    .setNegativeButton(R.string.NotNow, (dialog, whichButton) -> {StartModuleFragment.onNegativeClicked(dialog, whichButton);}) .show();
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The rating calls run only when no extension prompt was shown in this call.
      if (!this.showExtensionPrompt("com.cyletix.extensions.additionallibraries", 15, "dont_show_again_additional")) {
         AppRate rater = AppRate.with(this.getActivity());
         // Store type -1 rates through the Amazon store.
         if (AppServices.getInstance().getStoreType(this.getActivity()) == -1) {
            rater.setStoreType(StoreType.AMAZON);
         }

         rater.monitor();
         AppRate.showRateDialogIfMeetsConditions(this.getActivity());
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      IntentFilter intent = new IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED");
      // From API 33, registerReceiver takes an export flag.
      // Older versions use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         this.requireActivity().registerReceiver(this.extensionReceiver, intent, Context.RECEIVER_EXPORTED);
      } else {
         this.requireActivity().registerReceiver(this.extensionReceiver, intent);
      }

      TransitionInflater mTr = TransitionInflater.from(this.requireContext());
      this.setEnterTransition(mTr.inflateTransition(android.R.transition.fade));
      TransitionInflater mTr2 = TransitionInflater.from(this.requireContext());
      this.setExitTransition(mTr2.inflateTransition(android.R.transition.fade));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.setBinding(FragmentStartModuleBinding.inflate(inflater, container, false));
      // A new adapter is created on every view creation and is given the child fragment manager.
      FragmentStatePagerAdapter mainSm = AppServices.getInstance().createPagerAdapter(this.getChildFragmentManager());
      this.getBinding().viewPager.setAdapter(mainSm);
      this.getBinding().tabLayout.setupWithViewPager(this.getBinding().viewPager);
      // Paying users get the ad container hidden. Otherwise a new HouseAdFragment is handed to
      // house_ad_container through the parent fragment manager each time the view is created.
      if (AppServices.getInstance().isPurchased() || AppServices.getInstance().isSubscribed()) {
         this.getBinding().adContainer.setVisibility(View.GONE);
      } else {
         HouseAdFragment hA = (HouseAdFragment) HouseAdFragment.companion.create(this.requireActivity());
         this.getParentFragmentManager().beginTransaction().replace(R.id.house_ad_container, hA).commit();
      }

      Toolbar toolbar = this.getBinding().toolbar;

      toolbar.setTitle((CharSequence)this.getString(R.string.app_name));
      toolbar.inflateMenu(R.menu.start_module);
      // purchaseItem and settingsItem are used without null checks, so R.menu.start_module must
      // define both ids. The purchase title is recoloured with menuTitle across its whole
      // length.
      MenuItem purchaseItem = toolbar.getMenu().findItem(R.id.menu_purchase);
      SpannableString newTitle = new SpannableString(String.valueOf(purchaseItem.getTitle()));
      newTitle.setSpan(new ForegroundColorSpan(toolbar.getResources().getColor(R.color.menuTitle)), 0, newTitle.length(), 0);
      purchaseItem.setTitle((CharSequence)newTitle);
      TypedValue typedValue = new TypedValue();
      // typedValue.data receives the theme's resolved colorForeground, which then tints the
      // wrapped settings icon.
      this.requireContext().getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
      MenuItem settingsItem = toolbar.getMenu().findItem(R.id.menu_settings);
      Drawable settingsIcon = settingsItem.getIcon();
      Drawable icon = DrawableCompat.wrap(settingsIcon);
      icon.setTint(typedValue.data);
      settingsItem.setIcon(icon);
      if (AppServices.getInstance().getConfig().isSettingsHidden()) {
         toolbar.getMenu().findItem(R.id.menu_settings).setVisible(false);
      }

      toolbar.setOnMenuItemClickListener((item) -> {
         return onMenuItemClicked(StartModuleFragment.this, item);});
      // Applies entitlement-based visibility once the menu has been inflated; the receiver runs
      // the same path after installs.
      StartModuleFragment.refreshMenu(this);
      return this.getBinding().getRoot();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Unregistering in onDestroy rather than onDestroyView matches the onCreate registration, so
      // the receiver lives as long as the fragment instance.
      this.requireActivity().unregisterReceiver(this.extensionReceiver);
   }

   @Override
   public boolean isReady() {
      return false;
   }

   public final FragmentStartModuleBinding getBinding() {
      FragmentStartModuleBinding current = this.binding;
      if (current != null) {
         return current;
      } else {
         throw new IllegalStateException("lateinit property binding has not been initialized");
      }
   }

   public final void setBinding(FragmentStartModuleBinding binding) {
      this.binding = binding;
   }

   /**
    * After this is stored, showExtensionPrompt stays silent for this key until a higher
    * requiredVersion is passed.
    */
   private static final void persistPreference(SharedPreferences sharedPreferences, String preferenceKey, int requiredVersion, DialogInterface dialog, int whichButton) {
      sharedPreferences.edit().putInt(preferenceKey, requiredVersion).apply();
   }

   /**
    * Hides the prompt for this process only; nothing is persisted, so it can return after a
    * restart.
    */
   private static final void onNegativeClicked(DialogInterface dialog, int whichButton) {
      suppressPrompt = true;
   }

   private static final void onPositiveClicked(StartModuleFragment fragment, DialogInterface dialog, int whichButton) {
      // Index 2 of the adapter set in onCreateView.
      fragment.getBinding().viewPager.setCurrentItem(2);
   }

   /**
    * Settings opens ConfigActivity, and purchase calls startPurchase with "MenuButton" and 0. Both
    * return true; any other id returns false so it is left unhandled here.
    */
   private static final boolean onMenuItemClicked(StartModuleFragment fragment, MenuItem item) {
      if (item.getItemId() == R.id.menu_settings) {
         Intent view = new Intent(fragment.requireContext(), ConfigActivity.class);
         fragment.startActivity(view);
         return true;
      } else if (item.getItemId() == R.id.menu_purchase) {
         ExtensionManager builder = AppServices.getInstance();
         FragmentActivity activity = fragment.requireActivity();
         builder.startPurchase(activity, "MenuButton", 0);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Shared entry point used by both onCreateView and the install receiver.
    */
   public static void refreshMenu(StartModuleFragment fragment) {
      fragment.updateMenuVisibility();
   }

   public static final class Companion {
      private Companion() {
      }

      public final StartModuleFragment newInstance() {
         return new StartModuleFragment();
      }
   }
}
