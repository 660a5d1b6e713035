/*
 * Builds the navigation panel, in which each of the eight command buttons gets a
 * CommandClickListener carrying its paired office command string, plus feedback/help and
 * pro-upgrade buttons. The buttonIds and commands arrays are matched by index, so both must keep
 * the same length and order. A receiver for the extension-installed broadcast is registered in
 * onCreate and unregistered in onDestroy. The hosting activity must implement NavigationListener,
 * or attaching throws.
 */
package aoo.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import aoo.android.App;

import com.cyletix.R;

/** File navigation fragment.
 *  It allows users to execute standard office commands. */
public class NavigationFragment extends Fragment {
	/** Buttons' resource ids. */
	private static final int buttonIds[] = {
			R.id.button_new,
			R.id.button_open,
			R.id.button_save,
			R.id.button_saveas,
			R.id.button_export_pdf,
			R.id.button_share,
			R.id.button_printing,
			R.id.button_quit
		};
	
	/** Commands associated with the buttons. */
	private static final String[] commands = {
		".uno:AddDirect",
		".uno:Open",
		".uno:Save",
		".uno:SaveAs",
		".uno:ExportToPDF",
		".uno:SendMail",
		".uno:Print",
		".uno:Quit"
	};

	/** Call back to event when a command is executed. */
	NavigationListener listener;
	/**
	 * Assigned in onCreateView, so setTitle works only after the view has been created.
	 */
	private TextView titleView;
	/**
	 * Assigned in onCreateView and hidden there when the app is already pro.
	 */
	Button proButton;

	/** Receives the extension-installed broadcast. */
	private BroadcastReceiver installReceiver = new ExtensionInstalledReceiver(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(installReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Light);
		View view = inflater.cloneInContext(theme).inflate(
				R.layout.fragment_navigation, container, false);
		titleView = ((TextView) view.findViewById(R.id.navigation_title));
		// Index i pairs buttonIds[i] with commands[i], e.g. i=2 ties button_save to .uno:Save; a
		// commands array shorter than buttonIds would throw ArrayIndexOutOfBoundsException.
		for (int i=0; i<buttonIds.length; i++) {
			 final String command = commands[i];
			view.findViewById(buttonIds[i]).setOnClickListener(new CommandClickListener(this, command));
		}

		// Feedback & help
		Button b = (Button) view.findViewById(R.id.button_feedback);
		b.setOnClickListener(new FeedbackButtonListener(this));
		// The listener is still attached, but the button is removed from the layout when feedback
		// is hidden.
		if (App.getInstance().isFeedbackHidden())
			b.setVisibility(View.GONE);

		// Get pro
		proButton = (Button) view.findViewById(R.id.button_get_pro);
		proButton.setOnClickListener(new GetProClickListener(this));
		if (App.getInstance().isPro())
			proButton.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with the activity's name in the message.
			listener = (NavigationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED");
		// RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver, which stays
		// registered with the activity until onDestroy.
		ContextCompat.registerReceiver(getActivity(), installReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
	}

	public void setTitle(final String title) {
		titleView.setText(title);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity it has left.
		listener = null;
	}
}
