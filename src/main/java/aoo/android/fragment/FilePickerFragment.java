package aoo.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aoo.android.X11Activity;
import aoo.android.AppUtils;

import com.cyletix.R;
import com.cyletix.lib.Protocol;

import java.io.File;
import java.io.IOException;

/** A fragment that executes file picker controller commands. */
public class FilePickerFragment extends Fragment {
	/** Listener to report back file picking status. */
	FilePickerListener listener;

	/** File picker controller. */
	com.cyletix.lib.fpicker.FilePickerController picker;

	/** Used to post runnable to the UI thread. */
	Handler handler;

	/** Construct a new FilePickerFragment object.
	 * @param arg File picker controller.
	 * @return a new FilePickerFragment object.
	 */
	public static FilePickerFragment newInstance(com.cyletix.lib.fpicker.FilePickerController arg) {
		FilePickerFragment fragment = new FilePickerFragment();
		Bundle args = new Bundle();
		// The controller travels in the arguments bundle so it survives re-creation. onCreate
		// reads it back under this same key.
		args.putParcelable("arg.file.picker.controller", arg);
		fragment.setArguments(args);
		return fragment;
	}

	/** Return the picked file to the picker controller.
	 * @param uri source file URI.
	 * @param protocol protocol used to retrieve the source file.
	 */
	private void saveFile(Uri uri, Protocol protocol) {
		if (protocol.isRemote()) {
			try {
				File f = listener.fetchFile(uri, protocol, true);
				picker.getSelectedFiles().add("file://"+f.getAbsolutePath());
				listener.onFilePicked(picker);
			} catch (IOException e) {
				AppUtils.reportException(getActivity().getApplication(), e);
				// A null pick is the cancellation signal, the same one clearPicker sends.
				listener.onFilePicked(null);
			}
		} else {
			picker.getSelectedFiles().add("file://"+uri.getPath());
			listener.onFilePicked(picker);
		}
		// The tracking event and busy reset run whether the fetch succeeded or failed.
		String name = protocol.getDisplayName(uri, "Unknown");
		AppUtils.sendEvent(getActivity(), listener.getTrackingCategory(), "Save", name, 0);
		listener.setBusy(false);
	}

	/** Confirm overwriting of existing file
	 * @param uri source file URI.
	 * @param protocol protocol used to retrieve the source file.
	 */
	private void confirmOverwrite(final Uri uri, final Protocol protocol) {
		ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Light);
		// The dialog is cancelable, so Back or an outside touch goes to the cancel listener, not
		// the No listener.
		new AlertDialog.Builder(ctx)
			.setCancelable(true)
			.setTitle(R.string.FT_PASSWD_CONFIRM)
			.setMessage(R.string.STR_SVT_ALREADYEXISTOVERWRITE)
			.setPositiveButton(R.string.STR_YES, new OverwriteYesListener(this, uri, protocol))
			.setNegativeButton(R.string.STR_NO, new OverwriteNoListener(this))
			.setOnCancelListener(new OverwriteCancelListener(this))
			.show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Light);
		View view = inflater.cloneInContext(theme).inflate(R.layout.fragment_file_picker, container, false);
		// The white background is applied only when hosted with a picker controller.
		if (picker != null)
			view.setBackgroundColor(Color.WHITE);

		// Browse 'Folder'
		view.findViewById(R.id.button_folder)
			.setOnClickListener(new FolderClickListener(this));

		// 'Recent'
		View v = view.findViewById(R.id.button_recent);
		v.setOnClickListener(new RecentClickListener(this));
		// Recent is disabled in save mode.
		if (picker != null && picker.isSaveMode()) {
			v.setEnabled(false);
		}

		// Browse 'Local storage'
		v = view.findViewById(R.id.button_storage_access);
		v.setOnClickListener(new StorageAccessClickListener(this));

		// Dropbox
		v = view.findViewById(R.id.button_dropbox);
		v.setOnClickListener(new DropboxClickListener(this));

		// The storage access button keeps its listener but is disabled below API 19, where the
		// storage access framework is absent.
		if (Build.VERSION.SDK_INT<19)
			view.findViewById(R.id.button_storage_access).setEnabled(false);
		return view;
	}

	/** If a picker controller is set, reports a cancelled pick to the listener. */
	public void clearPicker() {
		if (picker != null)
			listener.onFilePicked(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			// Request 102 is the save flow and is ignored without a picker. A controller returned
			// in the result replaces the current one before the existence check.
			case 102:
			{
				if (listener != null
				&& picker != null
				&& resultCode == Activity.RESULT_OK
				&& data != null
				&& data.getData() != null) {
					if (data.hasExtra("key.filepicker"))
						picker = data.getParcelableExtra("key.filepicker");
					Uri uri = data.getData();
					Protocol protocol = listener.getProtocol(uri.getScheme());
					new CheckExistingFileTask(this, uri, protocol).execute();
				}
				break;
			}
			// Request 103 opens a document when there is no picker, and otherwise returns the pick
			// to the picker.
			case 103:
			{
				if (listener != null
				&& resultCode == Activity.RESULT_OK
				&& data != null
				&& data.getData() != null) {
					Uri uri = data.getData();

					// No picker controller: open the document
					if (picker == null) {
						Intent load = new Intent(Intent.ACTION_VIEW);
						load.setClass(getActivity(), X11Activity.class);
						load.setData(data.getData());
						// This tells X11Activity which activity launched it.
						load.putExtra("key.launched.by", getActivity().getClass().getName());
						startActivity(load);

					// Return the picked file to the picker controller
					} else {
						if (data.hasExtra("key.filepicker"))
							picker = data.getParcelableExtra("key.filepicker");
						Protocol protocol = listener.getProtocol(uri.getScheme());
						if (protocol == null) {
							// An unknown scheme throws an Error here rather than reporting a
							// cancelled pick.
							throw new Error("unsupported scheme: "+uri.getScheme());
						} else if (protocol.isRemote()) {
							// Remote files go through a task started by the listener instead of
							// being fetched in this call.
							listener.startTask(new RemoteFileTask(this, uri, protocol));
						} else {
							picker.getSelectedFiles().add("file://"+uri.getPath());
							listener.onFilePicked(picker);
						}
					}
				}
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement FilePickerListener.
			listener = (FilePickerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			picker = getArguments().getParcelable("arg.file.picker.controller");
		// Created in onCreate, so the handler is bound to the main thread.
		handler = new Handler();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// onActivityResult checks the listener for null, so results arriving after detach are
		// dropped.
		listener = null;
	}
}
