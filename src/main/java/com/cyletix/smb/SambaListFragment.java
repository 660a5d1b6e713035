package com.cyletix.smb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import openoffice.android.BaseApplication;

import com.cyletix.lib.fpicker.SortableListFragment;

import app.filepicker.FileEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SambaListFragment extends SortableListFragment<SambaFile> {

	public static final SambaListFragment.Factory FACTORY = new SambaListFragment.Factory((DefaultConstructorMarker) null);

	/**
	 * Set by Factory.newInstance and again from the arguments in onCreate; every reader throws if
	 * it is still unset.
	 */
	private Uri uri;

	/**
	 * Fallback text for share-listing errors that carry no message; filled at the end of onCreate.
	 */
	private String errorMessage;

	/**
	 * Written by the connect task and read by list and folder operations; null until a connection
	 * succeeds.
	 */
	private SambaNative samba;

	@Override
	public int getNavIconRes() {
		// The navigation icon id comes from ViewIds.
		return ViewIds.value;
	}

	@Override
	public String getSubtitle() {
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		String path;
		if (this.uri.getPath() != null) {
			if (this.uri == null) {
				Intrinsics.throwUninitializedPropertyAccessException("uri");
			}

			label106:
			{
				path = this.uri.getPath();
				if (path != null) {
					if (Intrinsics.areEqual("", path)) {
						break label106;
					}

					if (this.uri == null) {
						Intrinsics.throwUninitializedPropertyAccessException("uri");
					}

					path = this.uri.getPath();
					return path != null ? path : "/";
				}
			}
		}

		path = "/";
		return path;
	}

	@Override
	public String getTitle() {
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		// The title is the host name; a Uri with no authority fails with a NullPointerException.
		String authority = this.uri.getAuthority();
		Intrinsics.checkNotNull(authority);
		return authority;
	}

	@Override
	public List loadItems() throws IOException {
		ArrayList result;
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		String remotePath;
		if (this.uri.getPath() != null) {
			if (this.uri == null) {
				Intrinsics.throwUninitializedPropertyAccessException("uri");
			}

			label206:
			{
				remotePath = this.uri.getPath();
				if (remotePath != null) {
					if (Intrinsics.areEqual("", remotePath)) {
						break label206;
					}

					if (this.uri == null) {
						Intrinsics.throwUninitializedPropertyAccessException("uri");
					}

					// A path of "/" counts as the host root, like a null or empty path, and falls
					// through to the share listing.
					if (!Intrinsics.areEqual("/", this.uri.getPath())) {
						result = new ArrayList();
						if (this.samba == null) {
							return (List) result;
						}

						SambaScheme.SambaHelper helper = SambaScheme.helper;
						String shareName = helper.getShareName(this.uri);
						// How the remote path is formed depends on the connection's protocol
						// version.
						String path = helper.getRemotePath(this.uri, this.samba.getVersion());

						// the listing pattern is "<path><divider>*", the path left out at the share's root
						StringBuilder pattern = new StringBuilder();
						if (path != null && !Intrinsics.areEqual("", path) && !Intrinsics.areEqual(this.samba.getDivider(), path)) {
							pattern.append(path);
						}
						pattern.append(this.samba.getDivider()).append('*');

						// Each load reconnects to the share named by the first path segment before
						// listing.
						for (Iterator iterator = this.samba.connect(shareName).listFiles(pattern.toString()).iterator(); iterator.hasNext(); ) {
							SambaNative.DirEntry entry = (SambaNative.DirEntry) iterator.next();
							Uri newUri = this.uri.buildUpon().appendPath(entry.getName()).build();
							// FileEntry entries become files with size and modification time. Every
							// other entry becomes a folder.
							if (entry instanceof SambaNative.FileEntry) {
								SambaNative.FileEntry fileInfo = (SambaNative.FileEntry) entry;
								result.add(new SambaFile2(newUri, this.samba, fileInfo.getSize(), fileInfo.getModified()));
							} else {
								result.add(new SambaFolder(newUri, this.samba));
							}
						}

						return (List) result;
					}
				}
			}
		}

		result = new ArrayList();
		if (this.samba == null) {
			return (List) result;
		}

		try {
			Iterator iterator = java.util.Arrays.asList(this.samba.getList()).iterator();

			while (iterator.hasNext()) {
				String shareName = (String) iterator.next();
				String authority = this.uri.getAuthority();
				Intrinsics.checkNotNull(authority);
				// Every share becomes a SambaShare built from the host name and the share name.
				result.add(new SambaShare(authority, shareName));
			}
		} catch (IOException e) {
			// A message from the server side passes through unchanged; a blank IOException is
			// replaced by the generic network error text.
			if (e.getMessage() != null) {
				throw e;
			}

			String message = this.errorMessage;
			if (this.errorMessage == null) {
				Intrinsics.throwUninitializedPropertyAccessException("errorMessage");
			}

			throw new IOException(message);
		}

		return (List) result;
	}

	@Override
	public void deleteItem(FileEntry file) throws IOException {
		Intrinsics.checkNotNullParameter(file, "file");
		((SambaFile) file).delete();
	}

	@Override
	public boolean canConfirm() {
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		boolean confirmable;
		if (this.uri.getPath() != null) {
			if (this.uri == null) {
				Intrinsics.throwUninitializedPropertyAccessException("uri");
			}

			if (!Intrinsics.areEqual("", this.uri.getPath())) {
				if (this.uri == null) {
					Intrinsics.throwUninitializedPropertyAccessException("uri");
				}

				if (!Intrinsics.areEqual("/", this.uri.getPath())) {
					confirmable = true;
					return confirmable;
				}
			}
		}

		confirmable = false;
		return confirmable;
	}

	@Override
	public Uri getCurrentUri() {
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		return this.uri;
	}

	@Override
	public void createFolder(String name) throws IOException {
		Intrinsics.checkNotNullParameter(name, "name");
		SambaScheme.SambaHelper helper = SambaScheme.helper;
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		String shareName = helper.getShareName(this.uri);
		// Without a connection the call does nothing and raises no error.
		if (this.samba != null) {
			if (this.uri == null) {
				Intrinsics.throwUninitializedPropertyAccessException("uri");
			}

			Uri folderUri = this.uri.buildUpon().appendPath(name).build();
			Intrinsics.checkNotNullExpressionValue(folderUri, "uri.buildUpon().appendPath(name).build()");
			String path = helper.getRemotePath(folderUri, this.samba.getVersion());
			// A folder whose remote path cannot be formed is reported as a plain IOException.
			if (path == null) {
				throw new IOException();
			}

			this.samba.connect(shareName).makeDirectory(path);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			// Restores the Uri from the arguments, which also covers a fragment rebuilt without
			// the factory.
			Parcelable parcelable = arguments.getParcelable("arg.uri");
			Intrinsics.checkNotNull(parcelable);
			this.uri = (Uri) parcelable;
		}

		// connects in the background, then reloads the list or leaves the screen
		final class ConnectTask extends Lambda implements Function0 {
			public final void connect() {
				try {
					SambaScheme.SambaHelper helper = SambaScheme.helper;
					if (SambaListFragment.this.uri == null) {
						Intrinsics.throwUninitializedPropertyAccessException("uri");
					}

					FragmentActivity activity = SambaListFragment.this.getActivity();
					Intrinsics.checkNotNull(activity);
					SambaNative result = helper.openConnection(SambaListFragment.this.uri, activity);
					if (result != null) {
						SambaListFragment.this.samba = result;
						// If the activity is already gone after a successful connect, control
						// falls through to popping the back stack.
						Activity current = SambaListFragment.this.getActivity();
						if (current != null) {
							current.runOnUiThread((Runnable) (new Runnable() {
								public final void run() {
									SambaListFragment.reload(SambaListFragment.this);
								}
							}));
							return;
						}
					}

					// The fragment manager is null once the fragment is detached, and then nothing
					// is popped.
					FragmentManager fragmentManager = SambaListFragment.this.getFragmentManager();
					if (fragmentManager != null) {
						fragmentManager.popBackStack();
					}
				} catch (IOException e) {
					Activity activity = SambaListFragment.this.getActivity();
					if (activity != null) {
						activity.runOnUiThread((Runnable) (new Runnable() {
							public final void run() {
								SambaListFragment.showMessage(SambaListFragment.this, SambaListFragment.this.getString(R.string.connection_failed), true);
							}
						}));
					}
				}

			}

			@Override
			public Object invoke() {
				this.connect();
				return Unit.INSTANCE;
			}

			ConnectTask() {
				super(0);
			}
		}

		// Queued before errorMessage is set; only loadItems reads that message, and it needs a
		// connection first.
		BaseApplication.companion.getInstance().executeCommand(new ConnectTask());
		Context activity = this.getActivity();
		// Requires an attached activity at creation time; otherwise a NullPointerException is
		// thrown.
		Intrinsics.checkNotNull(activity);
		String message = activity.getString(R.string.ERRCODE_INET_GENERAL);
		Intrinsics.checkNotNullExpressionValue(message, "activity!!.getString(R.s…ing.ERRCODE_INET_GENERAL)");
		this.errorMessage = message;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Intrinsics.checkNotNullParameter(menu, "menu");
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		boolean hideSortMenu;
		if (this.uri == null) {
			Intrinsics.throwUninitializedPropertyAccessException("uri");
		}

		// Sorting is hidden at the host root, where shares are listed, and shown inside a share.
		if (this.uri.getPath() != null) {
			if (this.uri == null) {
				Intrinsics.throwUninitializedPropertyAccessException("uri");
			}

			label106:
			{
				String path = this.uri.getPath();
				if (path != null) {
					if (Intrinsics.areEqual("", path)) {
						break label106;
					}

					if (this.uri == null) {
						Intrinsics.throwUninitializedPropertyAccessException("uri");
					}

					if (Intrinsics.areEqual("/", this.uri.getPath())) {
						break label106;
					}

					hideSortMenu = false;
					this.setHideSortMenu(hideSortMenu);
					super.onCreateOptionsMenu(menu, inflater);
					// canConfirm uses the same test as the sort decision, so the confirm item is
					// kept only inside a share.
					if (!this.canConfirm()) {
						menu.removeItem(R.id.confirm);
					}

					return;
				}
			}
		}

		hideSortMenu = true;
		this.setHideSortMenu(hideSortMenu);
		super.onCreateOptionsMenu(menu, inflater);
		if (!this.canConfirm()) {
			menu.removeItem(R.id.confirm);
		}

	}

	/**
	 * Static helpers let the UI-thread runnables call the protected list methods.
	 */
	private static final void reload(SambaListFragment fragment) {
		fragment.refreshList();
	}

	private static final void showMessage(SambaListFragment fragment, String message, boolean error) {
		fragment.showErrorMessage(message, error);
	}

	public static final class Factory {
		public final SambaListFragment newInstance(Uri uri) {
			Intrinsics.checkNotNullParameter(uri, "uri");
			SambaListFragment fragment = new SambaListFragment();
			// The Uri is stored both in the field and in the arguments, so it survives the
			// fragment being rebuilt.
			fragment.uri = uri;
			Bundle arguments = new Bundle();
			arguments.putParcelable("arg.uri", (Parcelable) uri);
			fragment.setArguments(arguments);
			return fragment;
		}

		private Factory() {
		}

		public Factory(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}

}
