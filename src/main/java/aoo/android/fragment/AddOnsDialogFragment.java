/*
 * Shows an add-ons section inside a dialog. onCreate applies the AddOnsDialog theme. onCreateView
 * sets the title, inflates the layout, and obtains a fragment from a newly created pager adapter's
 * getItem(2). That fragment is handed to add_ons_container through the child fragment manager, and the
 * close button is wired to dismiss the dialog.
 */
package aoo.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import openoffice.android.OfficeApplication;

import databinding.DialogAddOnsBinding;

import resources.R;

public final class AddOnsDialogFragment extends AppCompatDialogFragment {

   public static final Companion Companion = new Companion();

   public AddOnsDialogFragment() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // getDialog returns null when this fragment is not shown as a dialog, so the title is set
      // only when a dialog exists.
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         dialog.setTitle(R.string.add_ons);
      }

      DialogAddOnsBinding binding = DialogAddOnsBinding.inflate(inflater, container, false);
      // Reuses page 2 of the start screen's pager adapter.
      Fragment addOnSection = OfficeApplication.getInstance().createPagerAdapter(this.getParentFragmentManager()).getItem(2);
      // The child fragment manager scopes the inner fragment to this dialog fragment rather than
      // to the activity.
      this.getChildFragmentManager().beginTransaction().replace(R.id.add_ons_container, addOnSection).commit();
      binding.closeButton.setOnClickListener(view -> onCloseClicked(this, view));

      return binding.getRoot();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is changed.
      setStyle(0, R.style.AddOnsDialog);
   }

   private static final void onCloseClicked(AddOnsDialogFragment fragment, View it) {
      fragment.dismiss();
   }

   public static final class Companion {
      private Companion() {
      }

      public final AddOnsDialogFragment newInstance() {
         return new AddOnsDialogFragment();
      }
   }
}
