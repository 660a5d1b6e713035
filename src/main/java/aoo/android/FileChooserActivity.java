/*
 * Browses storage locations as a stack of list fragments and either returns the chosen file to a
 * caller or opens it for viewing. onCreate loads the scheme handlers, picks the starting URI and
 * builds the first fragment through getFragmentForUri. Clicking a directory pushes a new fragment
 * onto the back stack, and onBackStackChanged then resyncs currentUri and the OK button with
 * whichever fragment is showing. When the intent carries a FilePickerRequest, results go back
 * through setResult; otherwise files are sent to X11Activity.
 */
package aoo.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aoo.android.fragment.FilePickerControllerFragment;

import com.cyletix.R;
import com.cyletix.lib.FileUtils;
import com.cyletix.lib.SchemeHandler;
import com.cyletix.lib.fpicker.FilePickerRequest;
import com.cyletix.lib.fpicker.ResourceItem;
import com.cyletix.lib.fpicker.UriResourceListFragment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileChooserActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, UriResourceListFragment.Callbacks {

	public final static File externalStorageDir
			= Environment.getExternalStorageDirectory();
	
	private View okButton;
	private Uri currentUri;
	
	private ProgressBar progressBar;
	
	private FragmentManager fragmentManager;
	
	private FilePickerRequest selection;
	
	/**
	 * Filled once in onCreate, before the first fragment is built, because getFragmentForUri looks
	 * every scheme up here.
	 */
	private final Map<String, SchemeHandler> schemeHandlers =
			new ConcurrentHashMap<String, SchemeHandler>();

	/** Creates the appropriate fragment, depending on the given URI. */
	private UriResourceListFragment getFragmentForUri(Uri uri) {
		// A URI whose scheme has no handler throws an Error instead of returning null, so callers
		// never receive a null fragment.
		if (!schemeHandlers.containsKey(uri.getScheme())) {
			throw new Error("invalid uri: " + uri);
		}

		return schemeHandlers.get(uri.getScheme()).createFragment(uri);
	}

	private void openDirectory(ResourceItem item) {
		Uri uri = item.getUri();
		
		// Set before the transaction commits; onBackStackChanged later overwrites it with the
		// displayed fragment's own URI.
		currentUri = uri;
		
		UriResourceListFragment f = getFragmentForUri(uri);

		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(R.id.explorer_fragment, f);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Each directory gets a back stack entry, so back returns to the previous location and
		// triggers onBackStackChanged.
		trans.addToBackStack(uri.toString());
		trans.commit();

		okButton.setEnabled(f.isWritable());
	}

	@Override
	public boolean updateRestrictions() {
		// Writing is allowed only when the feature state is enabled and the location is not a
		// file: URI, so currentUri must already be set when this runs.
		boolean canWrite = FeatureConfig.INSTANCE.getState().isEnabled();
		canWrite = canWrite && !("file".equals(currentUri.getScheme()));
		setFeatureEnabled(canWrite);
		return super.updateRestrictions();
	}

	@Override
	protected int getContentLayoutId() { return R.layout.chooser; }

	@Override
	public boolean onFileChosen(ResourceItem item) {
		// A null item cancels the whole chooser rather than just ignoring the click.
		if (item == null) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		}

		// Picker mode hands the item back to the caller with the request attached; otherwise the
		// file is opened in X11Activity.
		if (selection != null) {
			Intent intent = new Intent();
			
			String mime = item.getMimeType();
			Uri uri = item.getUri();

			if (mime != null) {
				intent.setDataAndType(uri, mime);
			} else {
				intent.setData(uri);
			}

			intent.putExtra("key.filepicker", selection);

			setResult(RESULT_OK, intent);
			finish();
			return true;
			
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(this, X11Activity.class);
			
			String mime = item.getMimeType();
			Uri uri = item.getUri();

			if (mime != null) {
				// The launched-by extra is only added when a MIME type is known.
				intent.setDataAndType(uri, mime.toLowerCase());
				intent.putExtra("key.launched.by", FileChooserActivity.class.getName());
			} else {
				intent.setData(uri);
			}

			startActivity(intent);
			// Unlike picker mode, the chooser stays open after launching the viewer.
			return true;
		}
	}

	@Override
	public boolean onFileClicked(ResourceItem item) {

		if (item == null) {
			Toast.makeText(this, R.string.error_selecting_file,
					Toast.LENGTH_SHORT).show();

			return false;
		}

		// Directories only navigate and return false; only files reach onFileChosen.
		if (item.isDirectory()) {
			openDirectory(item);
			return false;
		}

		return onFileChosen(item);
	}

	@Override
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A non-null selection means picker mode, which most branches below test.
		if (intent.hasExtra("key.filepicker")) {
			selection = intent.getParcelableExtra("key.filepicker");
		}

		schemeHandlers.putAll(HandlerRegistry.getInstance().getSchemeHandlers(this));
		
		fragmentManager = getSupportFragmentManager();

		fragmentManager.addOnBackStackChangedListener(this);
		
		// restore last location
		if (savedInstanceState != null && savedInstanceState.containsKey("state.current.dir")) {
			currentUri = savedInstanceState.getParcelable("state.current.dir");
		} else {
			currentUri = getIntent().getData();
			if (currentUri == null) {
				currentUri = Uri.fromFile(externalStorageDir);
			}
		}
		
		okButton = findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selection.prepare();

				Intent intent = new Intent();

				Uri uri = currentUri.buildUpon().appendPath(
						selection.getFileName()).build();

				String mime = FileUtils.getMimeType(selection.getFileName());
				if (mime != null) {
					intent.setDataAndType(uri, mime);
				} else {
					intent.setData(uri);
				}

				intent.putExtra("key.filepicker", selection);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		View cancelButton = findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		// create the correct fragment, depending on the current Uri
		UriResourceListFragment fileList = getFragmentForUri(currentUri);

		// Picker mode adds the controller fragment to a second container; plain browsing hides
		// both buttons because clicking a file is the only action.
		if (selection != null) {
			FilePickerControllerFragment controllerFragment = FilePickerControllerFragment
					.newInstance(selection);

			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.replace(R.id.explorer_fragment, fileList);
			trans.replace(R.id.controller_fragment, controllerFragment);
			trans.commit();

			if (!selection.isSaveMode()) {
				okButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}
		} else {
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.replace(R.id.explorer_fragment, fileList);
			trans.commit();
			
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}

		// Initial OK state mirrors writability; later changes come from openDirectory and
		// onBackStackChanged.
		if (fileList.isWritable()) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}

		Toolbar mActionBarToolbar = findViewById(R.id.toolbar);

		// Setting ActionBar to it's position
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().d(true);
		getSupportActionBar().f(true);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		if (selection != null && selection.isSaveMode()) {
			bannerView.setVisibility(View.GONE);
		}

		// onDataReady runs only if the restriction check returns true.
		if(updateRestrictions()) {
			onDataReady();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saved so a recreated activity reopens the same location through the first branch in
		// onCreate.
		outState.putParcelable("state.current.dir", currentUri);
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@TargetApi(11)
	@Override
	public void onBackStackChanged() {
		// After any push or pop the displayed fragment decides currentUri and the OK state, and
		// the menu is rebuilt for the new location.
		UriResourceListFragment fragment = (UriResourceListFragment) fragmentManager
				.findFragmentById(R.id.explorer_fragment);

		if (fragment.isWritable()) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}

		currentUri = fragment.getUri();

		invalidateOptionsMenu();
	}

}
