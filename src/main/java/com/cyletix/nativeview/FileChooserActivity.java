/*
 * Lets the user browse URIs through fragments built per URI scheme, then either returns a chosen
 * URI to the caller or opens it in X11Activity. The scheme map from OfficeApplication gives a
 * SchemeDelegate for each scheme; the delegate builds the fragment shown in frame2 and creates or
 * resolves child URIs when saving. When the launching intent carries an ExecuteRequest under
 * "key.filepicker", a FilePickerControllerFragment fills frame1, and the OK button runs an export
 * off the UI thread that ends in setResult and finish. currentUri follows the back stack and
 * survives recreation through the saved state.
 */
package com.cyletix.nativeview;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import openoffice.android.AdActivity;
import openoffice.android.AppHost;
import openoffice.android.BaseApplication;
import openoffice.android.OfficeApplication;
import openoffice.android.X11Activity;

import com.cyletix.R;

import binding.ToolbarScreenBinding;

import com.cyletix.lib.SchemeDelegateFragment;
import com.cyletix.lib.fpicker.SortableListFragment;
import com.cyletix.lib.fpicker.UriResourceListFragment;

import app.dialog.DialogUtilsKt;
import app.dialog.OfficeInstaller;

import app.filepicker.ExecuteRequest;
import app.filepicker.FileEntry;
import app.filepicker.PickedFile;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import mime.MimeTypes;
import mime.SchemeDelegate;

import databinding.ControllerFragmentBinding;

public final class FileChooserActivity extends AdActivity implements
		FragmentManager.OnBackStackChangedListener, 
		UriResourceListFragment.Listener,
		SortableListFragment.SortableListFragmentListener
{
	public final static class Companion
	{
		private Companion() {}
	}

	public final static Companion companion4 = new Companion();
	
	/**
	 * Starting location used when neither the saved state nor the intent supplies a URI; it is
	 * read once, when the class is loaded.
	 */
	private final static File EXTERNAL_BASE_PATH;
	private ToolbarScreenBinding binding;
	private Uri currentUri;
	public Map fragmentCache = new LinkedHashMap();
	private FilePickerControllerFragment controllerFragment;
	private ExecuteRequest filePicker;
	/**
	 * Maps a URI scheme string to its SchemeDelegate. It is filled in onCreate and read both on
	 * the UI thread and from exportInBackground, which runs on the AppHost executor.
	 */
	private final Map schemeHandlers = new ConcurrentHashMap();
	
	static
	{
		EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates a SchemeDelegateFragment for a uri.
	 * @param uri the uri to show
	 * @return the fragment created by the delegate of the uri's scheme
	 */
	private SchemeDelegateFragment createFragmentForUri(Uri uri)
	{
		// A scheme with no delegate raises an Error rather than an Exception. A URI whose
		// getScheme() is null makes ConcurrentHashMap.containsKey throw NullPointerException
		// before that check is reached.
		if (schemeHandlers.containsKey(uri.getScheme()) == false)
			throw new Error("invalid uri: " + uri);

		SchemeDelegate delegate = (SchemeDelegate) schemeHandlers.get(uri.getScheme());
		SchemeDelegateFragment fragment = delegate.createFragment(uri);

		return fragment;
	}
	
	/**
	 * In picker mode this returns an intent to the caller and finishes. Otherwise it opens the URI
	 * in X11Activity and leaves this activity running. It returns true in both cases.
	 */
	private boolean returnResult(Uri uri, String mediaType)
	{
		if (filePicker != null)
		{
			Intent data = new Intent();

			if (mediaType != null)
				data.setDataAndType(uri, mediaType);
			else
				data.setData(uri);

			// Sends the ExecuteRequest back under the same extra key that onCreate read it from.
			data.putExtra("key.filepicker", filePicker);

			setResult(RESULT_OK, data);
			finish();
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(this, X11Activity.class);
			if (mediaType != null)
			{
				// Only the viewer path lower-cases the type, for example "Application/PDF" becomes
				// "application/pdf". The launched-by extra is added only when a type is known.
				intent.setDataAndType(uri, mediaType.toLowerCase());

				intent.putExtra("key.launched.by", FileChooserActivity.class.getName());
			}
			else
				intent.setData(uri);

			startActivity(intent);
		}
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Whether this extra is present decides picker mode versus viewer mode for the whole
		// activity.
		if (getIntent().hasExtra("key.filepicker"))
			filePicker = getIntent().getParcelableExtra("key.filepicker");

		// Order of precedence: saved state, then intent data, then the external storage root.
		// After a rotation, the folder the user had navigated to is restored instead of the
		// intent's starting URI.
		Uri uri = (savedInstanceState == null)
				? null : (Uri) savedInstanceState.getParcelable("state.current.dir");

		if (uri == null)
			uri = getIntent().getData();

		if (uri == null)
			uri = Uri.fromFile(EXTERNAL_BASE_PATH);

		currentUri = uri;
		
		// Inflated before super.onCreate; getBannerContainer returns binding.content, so the
		// binding has to exist if the superclass asks for the container during its own onCreate.
		binding = ToolbarScreenBinding.inflate(getLayoutInflater());

		super.onCreate(savedInstanceState);

		// Must run before createFragmentForUri below; with an empty map, every URI would raise the
		// invalid-uri Error.
		schemeHandlers.putAll(OfficeApplication.getInstance().getSchemeMap(this));
		
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		setContentView(binding.getRoot());

		SchemeDelegateFragment uriFragment = createFragmentForUri(currentUri);

		ExecuteRequest filePicker = this.filePicker;

		if (filePicker != null)
		{
			controllerFragment = FilePickerControllerFragment.companion.newInstance(filePicker);

			// Both frames are set in one transaction that is not added to the back stack, so
			// pressing back never removes the initial fragments.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame2, uriFragment)
					.replace(R.id.frame1, controllerFragment)
					.commit();

			// The secondary button acts as OK and the primary button as cancel.
			binding.secondaryButton.setOnClickListener((view) -> onOkClicked(controllerFragment, this, view));
			binding.primaryButton.setOnClickListener((view) -> onCancelClicked(this, view));

			// Outside save mode both buttons stay hidden, and a choice is completed by clicks
			// routed to onFileClick or onResourceSelected.
			if (filePicker.isSaveMode() == false)
			{
				binding.secondaryButton.setVisibility(View.GONE);
				binding.primaryButton.setVisibility(View.GONE);
			}
		}
		else
		{
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame2, uriFragment)
					.commit();
			
			binding.secondaryButton.setVisibility(View.GONE);
			binding.primaryButton.setVisibility(View.GONE);
		}

		// Asked of the new fragment directly, because commit() runs the transaction later and
		// frame2 may still hold no fragment.
		binding.secondaryButton.setEnabled(uriFragment.canConfirm());

		setSupportActionBar(binding.toolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		binding.progressBar.setVisibility(View.GONE);

		// In save mode the banner container is hidden. The banner is set up only when canProceed
		// returns true, and that call also sets the storage-check flag.
		final boolean saveMode = this.filePicker != null && this.filePicker.isSaveMode();

		if (saveMode == true)
			getBannerContainer().setVisibility(View.GONE);

		if (canProceed())
			setupBanner();
	}
	
	@Override
	protected ViewGroup getBannerContainer()
	{
		return binding.content;
	}
	
	@Override
	public boolean canProceed()
	{
		boolean documentsEnabled = AppHost.companion.getInstance().getConfig().isDocumentsEnabled();
		boolean directFile = ContentResolver.SCHEME_FILE.equals(currentUri.getScheme());

		setSkipStorageCheck(documentsEnabled == true && directFile == false);
		
		return super.canProceed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		// The toolbar up arrow behaves like back: it pops one navigation step, or leaves the
		// activity when none remain.
		if (id == android.R.id.home)
		{
			onBackPressed();
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// A granted or denied permission can change what the fragment in frame2 allows, so the OK
		// button is re-evaluated. The lookup is null before the first transaction has run.
		SchemeDelegateFragment fragment = (SchemeDelegateFragment)
				getSupportFragmentManager().findFragmentById(R.id.frame2);
		
		if (fragment != null)
		{
			binding.secondaryButton.setEnabled(fragment.canConfirm());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Stored under the key that onCreate checks first.
		outState.putParcelable("state.current.dir", currentUri);
	}
	
	/**
	 * Only the positive button acts, returning the file through returnConfirmedFile; the negative
	 * button and cancelling both leave the user in the chooser.
	 */
	private void showConfirmDialog(final Uri uri, final String displayName)
	{
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialogTheme))
			.setCancelable(true)
	    	.setTitle(R.string.dialogTitle)
	        .setMessage(R.string.dialogMessage)

	        .setPositiveButton(R.string.positiveButton, (di, i) -> returnConfirmedFile(displayName, uri, this,
                    di, i))

	        .setNegativeButton(R.string.negativeButton,
                    (di, i) -> ignoreConfirmNegative(di, i))

	        .setOnCancelListener((di) -> ignoreCancelConfirm(di)).show();
	}
	
	/**
	 * Navigates to the folder specified by the URI.
	 * @param uri the folder to show
	 */
	private void navigateTo(Uri uri)
	{
		// Set at once for the new folder; onBackStackChanged later overwrites it with the shown
		// fragment's getCurrentUri().
		currentUri = uri;
		SchemeDelegateFragment fragment = createFragmentForUri(uri);
		
		// Each navigation is a back-stack entry named by the URI string, so back returns to the
		// previous folder.
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.frame2, fragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.addToBackStack(uri.toString()).commit();

		binding.secondaryButton.setEnabled(fragment.canConfirm());
	}
	
	@Override
	public void onBackStackChanged()
	{
		// Runs after both pushes and pops; on a pop this is the only place currentUri returns to
		// the earlier folder.
		SchemeDelegateFragment fragment = (SchemeDelegateFragment)
				getSupportFragmentManager().findFragmentById(R.id.frame2);
		
		if (fragment != null)
		{
			// remember the path of the fragment now shown

			binding.secondaryButton.setEnabled(fragment.canConfirm());
			currentUri = fragment.getCurrentUri();
		}

		invalidateOptionsMenu();
	}
	
	@Override
	public boolean onFileClick(final FileEntry file)
	{
		// Directories navigate and return false. In save mode a file click only copies its name
		// into the controller's input field. Otherwise isSelectable returns the file, and the
		// method returns true only then.
		if (file.isDirectory())
		{
			navigateTo(file.getUri());

			return false;
		}
		else if ((filePicker != null) && (filePicker.isSaveMode()))
		{
			if (controllerFragment != null)
			{
				// Each level is null-checked, so a click while the controller or its view is
				// absent changes nothing.
				ControllerFragmentBinding controllerBinding = controllerFragment.getBinding();
				if (controllerBinding != null)
				{
					TextView nameView = controllerBinding.input;
					if(nameView != null)
					{
						nameView.setText(file.getName());
					}
				}
			}

			return false;
		}

		return isSelectable(file);
	}

    /**
     * Returns the picked file to the caller, or cancels when it is null.
     * @param file the selected file or null
     * @return true if the result was returned, false otherwise
     */
	public boolean returnPickedFile(PickedFile file)
	{
		// A null file means cancel: RESULT_CANCELED is set and the activity finishes.
		if (file == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			
			return false;
		}
		else
			return returnResult(file.getUri(), file.getContentType());
	}
	
	@Override
	public void hideBusyIndicator()
	{
		binding.progressBar.setVisibility(View.GONE);
	}

    @Override
	public void showBusyIndicator()
	{
		binding.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskStarted()
	{
		showBusyIndicator();
	}

	@Override
	public void onTaskFinished()
	{
		hideBusyIndicator();
	}
    
    @Override
	public boolean isSelectable(FileEntry file)
	{
    	// Besides answering, this delivers the result: null cancels and finishes, and any other
    	// entry goes through returnResult, which always returns true.
    	if (file == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			
			return false;
		}
		else
			return returnResult(file.getUri(), file.getContentType());
	}

	@Override
	public void onDataChanged()
	{
		SchemeDelegateFragment fragment = (SchemeDelegateFragment)
				getSupportFragmentManager().findFragmentById(R.id.frame2);
		
		// Called when the listed data changes, so the OK button tracks canConfirm of the fragment
		// now in frame2.
		if (fragment != null)
			binding.secondaryButton.setEnabled(fragment.canConfirm());
	}
	
	@Override
	public boolean onResourceSelected(PickedFile file)
	{
		boolean finished;
		
		// Directories push a new back-stack entry and do not finish; files are handed back through
		// returnPickedFile.
		if (file.isDirectory())
		{
			navigateTo(file.getUri());

			finished = false;
		}
		else
			finished = returnPickedFile(file);

		return finished;
	}

	@Override
	public boolean canNavigateUp()
	{
        // Up navigation is allowed only in save mode.
        final boolean saveMode = (filePicker != null)
                && filePicker.isSaveMode();

        return saveMode;
	}
    
	/**
	 * Calls the delegate's deleteFile for the URI on a background thread, then acts on the UI
	 * thread in onPostExecute. A true result shows the confirm dialog. A false result, or no
	 * delegate, returns the URI straight away. An IOException shows an error dialog and leaves the
	 * activity open.
	 */
	private final class OpenUriTask extends AsyncTask<Void, String, Boolean>
    {
    	private final Uri uri;
    	private final String displayName;
        private final SchemeDelegate handler;
    	private Throwable error;
    	
    	public OpenUriTask(Uri uri, String displayName, SchemeDelegate handler)
    	{
    		this.uri = uri;
    		this.displayName = displayName;
            this.handler = handler;
    	}
    	
		protected Boolean doInBackground(Void... params)
		{
			Boolean result;
			
			try
			{
				// A null handler gives false, which makes onPostExecute return the URI with no
				// dialog.
				result = (handler != null)?
                        handler.deleteFile(uri, FileChooserActivity.this) : false;
			}
			catch (IOException e)
			{
				error = e;

				result = false;
			}

			return result;
		}
    	
    	protected void onPostExecute(Boolean result)
		{
    		if (error != null)
    		{
    			OfficeInstaller.logError(error);
                OfficeInstaller.showErrorDialog(FileChooserActivity.this,
                        error.getLocalizedMessage(), (di, i) -> ignoreErrorDialog(di, i));
    		}
    		else
    		{
    			if (result == true)
    			{
    				showConfirmDialog(uri, displayName);
    			}
    			else
    			{
					Intent data = new Intent();

					// The media type comes from the display name's path, for example "report.pdf",
					// not from the URI.
					String mediaType = MimeTypes.getMimeTypeFromPath(displayName);

					if (mediaType != null)
						data.setDataAndType(uri, mediaType);
					else
						data.setData(uri);

					data.putExtra("key.filepicker", filePicker);

					FileChooserActivity.this.setResult(RESULT_OK, data);
					FileChooserActivity.this.finish();
    			}
    		}
    	}
    }

	private static final void ignoreErrorDialog(DialogInterface di, int i)
	{
		return;
	}

	/**
	 * Positive-button action of showConfirmDialog. It builds the same result intent as the false
	 * branch of OpenUriTask and finishes.
	 */
	private static final void returnConfirmedFile(String $displayName, Uri $uri,
												  FileChooserActivity this$0, DialogInterface dialog, int which)
	{
		Intent data = new Intent();

		String mediaType = MimeTypes.getMimeTypeFromPath($displayName);

		if (mediaType != null)
			data.setDataAndType($uri, mediaType);
		else
			data.setData($uri);

		data.putExtra("key.filepicker", this$0.filePicker);

		this$0.setResult(RESULT_OK, data);
		this$0.finish();
	}

	private static final void ignoreConfirmNegative(DialogInterface di, int i)
	{
		return;
	}

	private static final void ignoreCancelConfirm(DialogInterface dialog)
	{
		return;
	}

	/**
	 * Cancel button in save mode: reports RESULT_CANCELED and closes the activity.
	 */
	private static final void onCancelClicked(FileChooserActivity this$0, View view)
	{
		this$0.setResult(RESULT_CANCELED);
		this$0.finish();
	}

	private static final void ignoreExportCancel(DialogInterface dialog, int which)
	{
		return;
	}

	/**
	 * Positive button of the export dialog. It calls display with "pdf_export" and 0, and sets no
	 * result, so the chooser stays open.
	 */
	private static final void onExportConfirmed(FileChooserActivity this$0, DialogInterface dialog, int which)
	{
		OfficeApplication.getInstance().display(this$0, "pdf_export", 0);
	}

	private static final void onOkClicked(FilePickerControllerFragment $controllerFragment, FileChooserActivity this$0, View view)
	{
		// The request comes from the controller fragment, not from the intent.
		final ExecuteRequest filePicker = $controllerFragment.getController();

		// An export whose filter list contains "*.pdf", made while online with neither premium nor
		// an active trial, only shows the export dialog. Every other case runs the export.
		if ((BaseApplication.companion.getInstance().createAppComponent().isOnline() == true)
			&& filePicker.getFilterList().contains("*.pdf")
			&& (OfficeApplication.getInstance().isPremium() == false)
			&& (OfficeApplication.getInstance().isTrialActive() == false))
		{
			new AlertDialog.Builder(new ContextThemeWrapper(this$0, R.style.dialogStyle))
				.setTitle(R.string.exportTitle)
		    	.setMessage(R.string.exportMessage)

		    	.setPositiveButton(R.string.exportPositive,
                        (di, i) -> onExportConfirmed(this$0, di, i))

		        .setNegativeButton(R.string.exportNegative,
                (di, i) -> ignoreExportCancel(di, i)).show();
		}
		else
		{
			// Stored on the activity, so every result intent built later carries this request.
			this$0.filePicker = filePicker;

			// exportInBackground does file work, so it runs on the AppHost executor, not on the UI
			// thread.
			AppHost.companion.getInstance().execute(() -> exportInBackground(this$0, filePicker));
		}
	}

	/**
	 * Confirmation shown after createChild produced a URI. Only the positive button completes,
	 * through returnSavedFile; declining or cancelling keeps the chooser open.
	 */
	private static final void showSaveDialog(FileChooserActivity this$0, String mediaType, Intent $data, Uri finalUri1,
											 ExecuteRequest $filePicker)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this$0, R.style.dialogTheme))
			.setCancelable(true)
	    	.setTitle(R.string.dialogTitle)
	        .setMessage(R.string.dialogMessage)

	        .setPositiveButton(R.string.positiveButton,
                    (di, i) -> returnSavedFile(mediaType, $data, finalUri1,
                            $filePicker, this$0, di, i))

	        .setNegativeButton(R.string.negativeButton,
                    (di, i) -> ignoreNegativeButton(di, i))

	        .setOnCancelListener((di) -> ignoreCancelDialog(di));

		DialogUtilsKt.showDialogWhenStarted(builder, this$0);
	}

	/**
	 * Fills the intent created in exportInBackground with the new URI and the request, then
	 * returns RESULT_OK.
	 */
	private static final void returnSavedFile(String mediaType, Intent $data, Uri finalUri1,
											  ExecuteRequest $filePicker, FileChooserActivity this$0, DialogInterface dialog, int which)
	{
		if (mediaType != null)
			$data.setDataAndType(finalUri1, mediaType);
		else
			$data.setData(finalUri1);

		$data.putExtra("key.filepicker", $filePicker);

		this$0.setResult(RESULT_OK, $data);
		this$0.finish();
	}

	private static final void ignoreNegativeButton(DialogInterface di, int i)
	{
		return;
	}

	private static final void ignoreCancelDialog(DialogInterface dialog)
	{
		return;
	}

	private static final void openNewFile(FileChooserActivity $this_run, String displayName)
	{
		Uri result = $this_run.currentUri.buildUpon().appendPath(displayName).build();

		Uri uri = result;

		SchemeDelegate delegate = (SchemeDelegate) $this_run.schemeHandlers.get(uri.getScheme());

		if (delegate != null)
		{
			// OpenUriTask is an inner class, so it is created on this activity instance and runs
			// on the BaseApplication executor.
			$this_run.new OpenUriTask(uri, displayName, delegate).executeOnExecutor(
					BaseApplication.companion.getInstance().getExecutor());
		}
	}

	/**
	 * Runs off the UI thread. After execute() it tries, in order: createChild (a non-null URI
	 * shows the save dialog), then resolveChild (a non-null URI returns the result at once), then
	 * openNewFile on the UI thread. An IOException from any step shows an error dialog whose
	 * button cancels and finishes.
	 */
	private static final void exportInBackground(FileChooserActivity this$0, final ExecuteRequest $filePicker)
	{
		try
		{
			$filePicker.execute();

			Intent data = new Intent();

			final String displayName = $filePicker.getDisplayName();

			final String mediaType = MimeTypes.getMimeTypeFromPath(displayName);

			// Stays null unless the resolveChild branch delivered a result; the null check below
			// chooses the openNewFile fallback.
			Unit result = null;

			final SchemeDelegate delegate = (SchemeDelegate) this$0.schemeHandlers.get(this$0.currentUri.getScheme());

			if (delegate != null)
			{
				final Uri finalUri = delegate.createChild(this$0.currentUri, displayName, this$0);

				if (finalUri != null)
				{
					// Dialogs must be built on the UI thread, so the save dialog is posted there
					// and the method returns.
					this$0.runOnUiThread(() -> showSaveDialog(this$0, mediaType, data, finalUri,
	                        $filePicker));

					return;
				}
			}

			final SchemeDelegate delegate1 = (SchemeDelegate) this$0.schemeHandlers.get(this$0.currentUri.getScheme());

			if (delegate1 != null)
			{
				final Uri resolvedUri = delegate1.resolveChild(this$0.currentUri, displayName);

				if (resolvedUri != null)
				{
					if (mediaType != null)
						data.setDataAndType(resolvedUri, mediaType);
					else
						data.setData(resolvedUri);

					data.putExtra("key.filepicker", $filePicker);

					this$0.setResult(RESULT_OK, data);
					this$0.finish();

					result = Unit.INSTANCE;
				}
			}

			if (result == null)
			{
				this$0.runOnUiThread(() -> openNewFile(this$0, displayName));
			}
		}
		catch (IOException e)
		{
			// The exception is captured for the posted action so its message can be shown on the
			// UI thread.
			this$0.runOnUiThread(() -> OfficeInstaller.showErrorDialog(this$0, e.getLocalizedMessage(),
					(di, i) -> cancelAndFinish(this$0, di, i)));
		}
	}

	/**
	 * Button action of the export error dialog: after a failed export the caller receives
	 * RESULT_CANCELED.
	 */
	private static final void cancelAndFinish(FileChooserActivity this$0, DialogInterface dialog, int which)
	{
		this$0.setResult(RESULT_CANCELED);
		this$0.finish();
	}
}
