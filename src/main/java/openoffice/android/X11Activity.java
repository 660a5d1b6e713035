/*
 * Runs one office session inside an activity. onCreate sets up scheme delegates, the splash
 * fragment, display sizes and the crash-recovery flag. run then prepares the profile and document
 * and starts the office with an ActivityCallbacks that calls back into this class. Office events
 * swap the splash for an X server fragment, drive the splash and printing, and end the session.
 * Work for the office goes through postMainThread and UI work goes to the UI thread, while office
 * menus appear as alert dialogs that walk a chain of menus; lifecycle methods park fragments while
 * paused, save the session with the instance state and clean caches on destroy.
 */
package openoffice.android;

import res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.print.PrintManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import aoo.android.fragment.SplashFragment;
import aoo.android.fragment.XServerFragment;

import app.dialog.AdListener2;
import app.dialog.ConfigUtils;
import app.dialog.FullscreenOfficeActivity;
import app.dialog.OfficeInstaller;
import app.dialog.PdfPrintAdapter;
import app.dialog.ProfileUris;
import app.dialog.ResultHolder;
import app.dialog.StatusListener;

import app.filepicker.DocumentHost;
import app.filepicker.ExecuteRequest;

import app.input.OfficeInputView;

import mime.SchemeDelegate;

import com.cyletix.lib.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IOpenOffice;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.AndroidSalMenuItem;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;


import menu.MenuItemType;

public class X11Activity extends FullscreenOfficeActivity 
	implements DocumentHost, ResultHolder {	
    
	/**
	 * The fragment in R.id.fragment_container: the splash from onCreate, then the X server
	 * fragment from START_EXECUTE. It is null after END_EXECUTE removes the fragment.
	 */
	BaseFragment currentFragment;
	/**
	 * An X server fragment created while paused, which onResume installs; fragment commits after
	 * the state is saved throw IllegalStateException.
	 */
	private BaseFragment pendingFragment;
	
	/**
	 * Window size from updateSelection, used by ActivityCallbacks when not fullscreen. The real
	 * pair is the full display size, used when fullscreen. onCreate starts all four from the
	 * default display metrics.
	 */
	int windowWidth;
	int windowHeight;
	int realWidth;
	int realHeight;
	
	/**
	 * The bundle given to onCreate; run reads saved recovery settings from it.
	 */
	private Bundle savedState;
	/**
	 * Profile directory and shared document for this session. They are saved with the instance
	 * state only when the office reports the session saved.
	 */
	private ProfileUris recoverySettings;
	
	/**
	 * True when the last run ended between onResume and onPause, or when run restores from saved
	 * state. While it is true, onPause and onResume leave the stored flag alone.
	 */
	private boolean needsRecovery;
	
	private boolean desktopMode;
	
	/**
	 * Maps a scheme name to its SchemeDelegate and is filled from the application in onCreate. It
	 * is concurrent because worker threads in ActivityCallbacks read it through getSchemeDelegate.
	 */
	final Map schemeDelegates = new ConcurrentHashMap();
	
	/**
	 * paused steers new fragments into pendingFragment, and destroyed stops END_EXECUTE from
	 * touching fragments. launchedBy, when set, stops disconnectOffice from opening TopActivity.
	 */
	private boolean paused = false;
	private boolean destroyed = false;
	private String launchedBy = null;
	
	/**
	 * Set by ActivityCallbacks.onSetViewFrame once a document frame exists. It gates session
	 * saving, raising the top frame on resume and the ad path in disconnectOffice.
	 */
	boolean viewFrameSet = false;
	/* package */ boolean embedded = false;
	/* package */ String documentService = "Unknown";
	
	/**
	 * Request awaiting a system picker result; ActivityCallbacks.onExecute sets it and
	 * onActivityResult answers it.
	 */
	ExecuteRequest pendingRequest;
	
	/**
	 * True from onSaveInstanceState until onResume; while it is true, the non-ad path of
	 * disconnectOffice does not start TopActivity.
	 */
	private boolean stateSaved = false;
	
	/**
	 * Main-thread handler, created in onCreate.
	 */
	Handler handler;
	/**
	 * Set by sendMail and cleared by ActivityCallbacks.onOpen after one mailto share.
	 */
	boolean mailRequested = false;
	
	private void showMessageDialog(String message, boolean finish) {
    	// The dialog cannot be cancelled, so only OK ends it, and OK finishes the session when
    	// finish is true.
    	AlertDialog.Builder builder = createAlertBuilder()
			.setTitle(R.string.error_title)
			.setMessage(message)
		    .setCancelable(false)
		    .setPositiveButton(
		    	R.string.ok, 
				(d, w) -> onMessageDismissed(finish, d, w));
    	builder.show();
	}
	
	/**
	 * Back button on a menu dialog: the dialog closes, then on the office main thread the shown
	 * menu is deactivated and subMenu, its parent from openMenu, is reopened when there is one.
	 */
	private void onDeactivateClick(IAndroidSalMenu subMenu, IAndroidSalMenu menu, 
			DialogInterface d, int which) {
		d.dismiss();
		postMainThread(new IRunnable.Stub() {

    		@Override
    		public void run(IMainThreadApi api) throws RemoteException {
			    menu.deactivate();
				if (subMenu != null) {
					openMenu(subMenu);
				}    			
    		}
    		
    	});
	}
	
	private void onMenuItemSelected(ArrayList entries, IAndroidSalMenu menu, 
			DialogInterface d, int which) {
		// which indexes entries, the list without separators built in openMenu, not the raw item
		// list. An item with a submenu opens it; any other is triggered and the whole chain up to
		// the root is deactivated.
		AndroidSalMenuItem item = (AndroidSalMenuItem) entries.get(which);
		postMainThread(new IRunnable.Stub() {
			
    		@Override
    		public void run(IMainThreadApi api) throws RemoteException {
    			if (item.hasSubMenu()) {
    				IAndroidSalMenu subMenu = menu.getSubMenu(item);
    				openMenu(subMenu);
    			} else {
        			menu.triggered(item);
        			deactivateMenuChain(menu);
    			}
    		}
    		
		});
	}
	
	/**
	 * Cancelling the dialog deactivates the whole menu chain without triggering an item.
	 */
	private void onMenuCancel(IAndroidSalMenu menu, DialogInterface d) {
		postMainThread(new IRunnable.Stub() {

    		@Override
    		public void run(IMainThreadApi api) throws RemoteException {
    			deactivateMenuChain(menu);
    		}
    		
    	});
	}

	private boolean onMenuKey(IAndroidSalMenu subMenu, IAndroidSalMenu menu, 
			DialogInterface d, int keyCode, KeyEvent event) {
		// Back is consumed on both key down and key up, so the dialog's own back handling never
		// runs. It acts only on key up, so one press goes back one level once. Other keys return
		// false and get default handling.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			d.dismiss();
			postMainThread(new IRunnable.Stub() {

	    		@Override
	    		public void run(IMainThreadApi api) throws RemoteException {
				    menu.deactivate();
					if (subMenu != null) {
						openMenu(subMenu);
					}    			
	    		}
	    		
	    	});
		}
		return true;
	}
	
	private void showMenuDialog(IAndroidSalMenu subMenu, IAndroidSalMenu menu, 
			ArrayList entries, IAndroidSalMenu parent) {
    	// The back button appears only when subMenu, the menu's parent, is non-null.
    	createAlertBuilder()
    		.setButtonListener(subMenu != null, 
    			(d, w) -> onDeactivateClick(subMenu, menu, d, w))
    		.setAdapter(new MenuAdapter(this, entries), 
    			(d, w) -> onMenuItemSelected(entries, parent, d, w))
    	    .setOnCancelListener(
    	    	(d) -> onMenuCancel(parent, d))
    	    .setOnKeyListener(
    	    	(d, k, e) -> onMenuKey(subMenu, menu, d, k, e))
    	    .show();
	}
	
	/**
	 * Exports the document to a temporary PDF on the office main thread, then hands it to the
	 * system print service on the UI thread. An export result of -1 or a missing PrintManager
	 * shows a toast with a native string and prints nothing.
	 */
	private void printDocument() {
		postMainThread(new IRunnable.Stub() {
			
			@Override
			public void run(IMainThreadApi api) {
				try {
					File file = OfficeInstaller
						.createTempFile(X11Activity.this, "pdf", 
							embedded);
					Uri exportUri = Uri.fromFile(file);
					String printFormat = "";
					int success = api.exportPDF(exportUri.toString(), printFormat);
					if (success == -1) {
						String message = api.getNativeString("sfx", 4377);
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(X11Activity.this, message, Toast.LENGTH_LONG).show();
							}
							
						});
						return;
					}
					PrintManager printManager = 
						(PrintManager) getSystemService(Context.PRINT_SERVICE);
					if (printManager == null) {
						String message = api.getNativeString("dkt", 2190);
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(X11Activity.this, message, Toast.LENGTH_LONG).show();
							}
							
						});
						return;
					}
					handler.post(new Runnable() {
						
						@Override
						public void run() {
					    	// The office may have disconnected before this posted step runs, and
					    	// printing then stops without a message.
					    	if (office == null) {
					    		return;
					    	}
							PdfPrintAdapter adapter = new PdfPrintAdapter(file, 
								"print.pdf", office, X11Activity.this);
							printManager.print("print", adapter, null);
						}
					    	
					});
				} catch (RemoteException e) {
					showMessage(e.getMessage());
				}
			}
			
		});
	}

	final void showMessage(String message) {
		showMessage(message, false);
	}
	
	final void showMessage(String message, boolean finish) {
		// In kiosk mode the message is a toast and finishing happens at once; otherwise finishing
		// waits until the user presses OK.
		if (OfficeApplication.getInstance().getConfig().isKiosk()) {
			runOnUiThread(() -> showToast(message));
			if (finish) {
				finishSession();
			}	
		} else {
			runOnUiThread(() -> showMessageDialog(message, finish));	
		}			
	}
	
	private void reportError(Throwable t) {
		// Every error routed here ends the session once the user acknowledges it.
		showMessage(t.getMessage(), true);
	}
	
	final void openMenu(IAndroidSalMenu menu) throws RemoteException {
		// Activating the menu returns the menu whose items are listed, and separators are dropped.
		// These remote calls run on the caller's thread, and only the dialog goes to the UI
		// thread.
		IAndroidSalMenu parent = menu.activate();
		ArrayList entries = new ArrayList();
		for (AndroidSalMenuItem item : parent.getItems()) {
			if (item.getType() == MenuItemType.SEPARATOR) {
				continue;
			}
			entries.add(item);
		}
		IAndroidSalMenu subMenu = menu.getParent();
		runOnUiThread(() -> showMenuDialog(subMenu, menu, entries, parent));
	}
	
	final void finishSession() {
		disconnectOffice(true);
	}
	
	/**
	 * Without an office, it only finishes when asked. Otherwise it unbinds and forgets the service
	 * first, so later postMainThread calls do nothing. Kiosk mode always finishes, even when
	 * finish is false.
	 */
	private void disconnectOffice(boolean finish) {
		if (office == null) {
			if (finish) {
				finish();
			}
			return;
		}
		unbindService(this);
		OfficeApplication.getInstance().removeService(office);
		office = null;
        if (OfficeApplication.getInstance().getConfig().isKiosk()) {
        	finish();
        	return;
        }
		// With an ad showing and a document frame set, opening TopActivity and finishing wait
		// until the ad closes, except that embedded sessions finish at once.
		if (isAdShowing() && viewFrameSet) {
			releaseAds(new AdListener2() {
				
				@Override
				public void onAdClosed() {
					if (launchedBy == null && !embedded && 
							!OfficeApplication.getInstance().isReady()) {
			    		Intent intent = new Intent(Intent.ACTION_VIEW);
			    		intent.setClass(X11Activity.this, TopActivity.class);
			    		startActivity(intent);
			    	}
					if (finish) {
						finish();	
					}
				}
				
				@Override
				public void onAdLoaded() {}
				
			});
			if (embedded) {
				finish();
			}
		} else {
			// TopActivity is started only with no launchedBy, not embedded, the application not
			// ready and the instance state not saved.
			if (launchedBy == null && !embedded && 
					!OfficeApplication.getInstance().isReady() && !stateSaved) {
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
		    	intent.setClass(X11Activity.this, TopActivity.class);
		    	startActivity(intent);
			}	
			if (finish) {
				finish();	
			}
		}
	}
	
	/**
	 * Deactivates menu, then each ancestor in turn up to the root.
	 */
	final void deactivateMenuChain(IAndroidSalMenu menu) throws RemoteException {    				
		menu.deactivate();
		IAndroidSalMenu parent = menu.getParent();
		if (parent != null) {
			deactivateMenuChain(parent);
		}
	}
	
    /**
     * Click listener that only lets the dialog close.
     */
    private static void doNothing(DialogInterface dialog, int which) {}
    
    private void showToast(String message) {
    	// Appending an empty string turns a null message into the text "null".
    	Toast.makeText(this, message + "", Toast.LENGTH_LONG).show();
    }
    
	private void onMessageDismissed(boolean finish, DialogInterface dialog, int which) {
		if (finish) {
			finishSession();
		}
	}
	
	@Override
	public BaseFragment getMainFragment() {
		return currentFragment;
	}

	/**
	 * Marks the next mailto open as an explicit send, so ActivityCallbacks.onOpen keeps the file's
	 * own MIME type, then asks the office to dispatch SendMail.
	 */
	public void sendMail() {
		mailRequested = true;
		postMainThread(new IRunnable.Stub() {

			@Override
			public void run(IMainThreadApi api) {
				api.queryDispatch(".uno:SendMail");				
			}
			
		});
	}

	/**
	 * An unknown scheme throws an Error, so callers never receive a null delegate.
	 */
	@Override
	public SchemeDelegate getSchemeDelegate(String scheme) {
		SchemeDelegate delegate = (SchemeDelegate) schemeDelegates.get(scheme);
		if (delegate == null) {
			throw new Error("unsupported scheme: " + scheme);
		}
		return delegate;
	}

	@Override
	protected void onEvent(OfficeActivity.OfficeEvent event, String param, int n, long data) {
		// The superclass handles the event first, and the cases below add this activity's
		// handling.
		super.onEvent(event, param, n, data);
		switch (event) {
		// Swaps the splash for a new X server fragment; while paused the fragment is parked in
		// pendingFragment for onResume.
		case START_EXECUTE:
			onStarted();
			OfficeInputView view = new OfficeInputView(this, this);
			boolean isPaused = paused;
			XServerFragment fragment = XServerFragment.create(view);
			if (isPaused) {
				pendingFragment = fragment;
			} else {
				currentFragment = fragment;
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, currentFragment)
					.commit();				
			}
			return;
		case END_EXECUTE:
			// commitAllowingStateLoss lets the removal go through even after onSaveInstanceState.
			// Once the activity is destroyed, nothing is removed.
			if ((currentFragment instanceof XServerFragment) && 
					!destroyed) {
				getSupportFragmentManager().beginTransaction()
					.remove(currentFragment)
					.commitAllowingStateLoss();
					currentFragment = null;
			}
			return;
		case END_MAIN:
			// The session finishes 60000 ms, one minute, after the office main loop ends.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finishSession();
				}
				
			}, 60000);
			return;
		case SET_SPLASH_PROGRESS:
			// Percent becomes a fraction for the splash; e.g. n = 45 gives 0.45.
			viewModel.getOptionState().setValue((float) n / 100);
			return;			
		case SET_SPLASH_TEXT:
			viewModel.getPageState().setValue(param);
			return;
		case PRINT:
			// Embedded sessions cannot print. Premium users and active trials print directly.
			// Otherwise a trial config offers the upgrade, and other configs offer the upgrade or
			// printing after the openDocument flow.
			if (embedded) {
				OfficeApplication.getInstance().showError(this, "PRINT");
				return;				
			}
			if (OfficeApplication.getInstance().isPremium() || 
					OfficeApplication.getInstance().isTrialActive()) {
				printDocument();		
			} else {
				AlertDialog.Builder builder;
				if (OfficeApplication.getInstance().getConfig().isTrial()) {
					builder = new AlertDialog.Builder(
							new ContextThemeWrapper(this, R.style.dialog_theme))
						.setTitle(R.string.print_upgrade)
						.setMessage(R.string.print_trial_message)
						.setPositiveButton(R.string.print_trial_confirm, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {  
					        	OfficeApplication.getInstance().display(
					        		X11Activity.this, "app_print", 0);
							}
						})
						.setNegativeButton(R.string.print_trial_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {  
							}
						});						
				} else {
					builder = new AlertDialog.Builder(
							new ContextThemeWrapper(this, R.style.dialog_theme))
						.setMessage(R.string.print_ad_message)
						.setPositiveButton(R.string.print_ad_confirm, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {  
						    	OfficeApplication.getInstance().openDocument(
						    		X11Activity.this, new StatusListener() {

						    			// Set by the first progress callback; onComplete prints
						    			// only when one arrived.
						    			private boolean completed = false;
						    			
											@Override
											public void onMessage(String message) {
												showMessage(message);												
											}

											@Override
											public void onProgress(String title, int value) {
												completed = true;												
											}

											@Override
											public void onComplete() {
												if (completed) {
													printDocument();
												}
											}
						    		}, "ca-app-pub-0000000000000000/0000000000");
								}
						})
						.setNeutralButton(R.string.print_upgrade, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {  
					        	OfficeApplication.getInstance().display(
					        		X11Activity.this, "ads_print", 0);
							}
						})
						.setNegativeButton(R.string.print_ad_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {  
							}
						});
				}
				builder.show();
			}
			return;
		case REQUEST_RESTART:
			// Tells the user a restart is needed, and OK only closes the dialog.
			AlertDialog.Builder builder = createAlertBuilder()
				.setTitle(R.string.restart_title)
				.setMessage(R.string.restart_message)
			    .setCancelable(false)
			    .setPositiveButton(
			    	R.string.ok, 
					(d, w) -> doNothing(d, w));
	    	builder.show();
			return;
			default:
				// ignore
		}
	}

	/**
	 * Local URIs are resolved in place and others are downloaded into the delegate's root
	 * directory. Either way the file is registered in cacheManager.
	 */
	@Override
	public File resolveFile(Uri uri, SchemeDelegate delegate, boolean isLocal) 
			throws IOException {
		File file;
		if (isLocal) {
			file = delegate.resolveLocal(uri, delegate.getRootDir());
		} else {
			file = delegate.downloadTo(uri, delegate.getRootDir(), this);
		}
		cacheManager.addFile(uri, file, delegate);				
		return file;
	}

	/**
	 * Opens the menu of the frame that has focus, when there is a focused frame with a menu.
	 */
	public void showFocusMenu() {
		postMainThread(new IRunnable.Stub() {
			
			@Override
			public void run(IMainThreadApi api) throws RemoteException {
				IAndroidSalFrame frame = api.getInstance().getFocusFrame();
				if (frame != null) {
					IAndroidSalMenu menu = frame.getSalMenu();
					if (menu != null) {
						openMenu(menu);
					}
				}
			}
			
		});				
	}

	@Override
	public void updateSelection(int width, int height, int offsetX, int offsetY) {
		windowWidth = width;
		windowHeight = height;
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
	    	.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    // getRealMetrics overwrites what getMetrics filled, so the real size is the full display,
	    // system bars included.
	    display.getRealMetrics(metrics);
	    realWidth = metrics.widthPixels;
	    realHeight = metrics.heightPixels;			
	    super.updateSelection(width, height, offsetX, offsetY);
	}

	@Override
	public String getText() {
		return documentService;
	}
	
	@Override
	public void notifyExecuteResult(ExecuteRequest request) {
		// Forwards the result to the office, even when it is null. It then dismisses the file
		// picker dialog by the tag ActivityCallbacks.onExecute showed it under.
		if (office != null) {
			try {
				office.notifyExecuteResult(request);
			} catch (RemoteException e) {
				OfficeInstaller.reportUncaught(getApplication(), e);
			}
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Fragment dialog = getSupportFragmentManager().findFragmentByTag("file_picker_dialog_fragment");
				if (dialog != null) {
					((DialogFragment)dialog).dismiss();	
				}
			}
			
		});
	}
	
	public void showFindBar() {
		postMainThread(new IRunnable.Stub() {
			
			@Override
			public void run(IMainThreadApi api) {
				api.queryDispatch(".uno:AvailableToolbars?Toolbar:string=findbar");
			}
			
		});		
	}
	
	@Override
	public boolean canProceed() {
		// With a limited config and a non-file data URI in the intent, the storage check is
		// skipped before the superclass decides.
		setSkipStorageCheck(AppHost.instance.getConfig().isLimited() && 
			(getIntent().getData() != null) && 
			!"file".equals(getIntent().getData().getScheme()));
		return super.canProceed();
	}

	@Override
	public void openLocalUrl(Uri uri) {
		cacheManager.addLocalUrl(uri);
	}
	
	public boolean isActive() {
		// Reports desktop mode as read in onCreate.
		return desktopMode;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 300 is the request code ActivityCallbacks.onExecute uses for its image and media
		// pickers.
		if (requestCode == 300) {
			if (resultCode == Activity.RESULT_OK) {
				if (office != null) {
					Uri selected = data.getData();
					SchemeDelegate delegate = (SchemeDelegate) 
						schemeDelegates.get(selected.getScheme());
					if (delegate == null) {
						throw new Error("unsupported scheme: " + selected.getScheme());
					} else {
						// The work runs on a worker thread. With an available delegate, the pick
						// is downloaded into the delegate's root directory and passed on as a
						// cloud URI of the file's absolute path; otherwise the picked URI goes
						// through as it is. On failure the message is shown and a null result
						// sent.
						BaseApplication.instance.execute(new Runnable() {

							@Override
							public void run() {
								try {
									Uri uri = selected;
									if (delegate.isAvailable()) {
										File file = delegate.downloadTo(selected, delegate.getRootDir(), X11Activity.this);
										cacheManager.addFile(selected, file, delegate);
										uri = new Uri.Builder()
											.scheme("cloud")
											.authority("")
											.path(file.getAbsolutePath())
											.build();
									}
									pendingRequest.getResults().add(uri.toString());
									office.notifyExecuteResult(pendingRequest);
								} catch (IOException | RemoteException e) {
									showMessage(e.getMessage());
									notifyExecuteResult(null);
								}
							}
							
						});
					}
				}
			} else {
				// A cancelled picker still answers the office, with a null result.
				if (office != null) {
					try {
						office.notifyExecuteResult(null);
					} catch (RemoteException e) {
					}	
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		// A configuration change rebuilds the X server fragment with a fresh input view, and the
		// splash is left in place.
		if (currentFragment instanceof XServerFragment) {
			OfficeInputView view = new OfficeInputView(this, this);
			boolean isPaused = paused;
			XServerFragment fragment = XServerFragment.create(view);
			if (isPaused) {
				pendingFragment = fragment;
			} else {
				currentFragment = fragment;
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, currentFragment)
					.commit();
			}
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedState) {
		this.savedState = savedState;
		schemeDelegates.putAll(OfficeApplication.getInstance().getSchemeMap(this));
		Uri uri = getIntent().getData();
		embedded = OfficeApplication.getInstance().getConfig().isEmbedded();
		// FLAG_SECURE keeps the embedded window out of screenshots and non-secure displays.
		if (embedded) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);			
		}
		desktopMode = ConfigActivity.isDesktopMode(this);
		SharedPreferences sharedPreferences = androidx.preference.PreferenceManager
				.getDefaultSharedPreferences(this);
		// A stored DesktopMode preference overrides the value from ConfigActivity.
		desktopMode = sharedPreferences
				.getBoolean("DesktopMode", desktopMode);
		super.onCreate(savedState);
		// launchedBy comes from the intent extra, or becomes TopActivity's name for a private URI
		// below.
		if (getIntent().hasExtra("key.launched.by")) {
			launchedBy = getIntent()
				.getStringExtra("key.launched.by");
		}
		handler = new Handler();
		currentFragment = SplashFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_container, currentFragment)
			.commit();						  
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);
	    // Window and real sizes both start at the default display's size until updateSelection
	    // reports the window.
	    windowWidth = realWidth = metrics.widthPixels;
	    windowHeight = realHeight = metrics.heightPixels;
	    if ((uri != null) && 
	    		"private".equals(uri.getScheme())) {
	    	launchedBy = TopActivity.class.getName();
	    }
	    sharedPreferences = getSharedPreferences(
            "recovery", Activity.MODE_PRIVATE);
    	// The stored flag is true only between onResume and onPause, so finding it true here means
    	// the last run ended without pausing. It is cleared at once so that the next start does
    	// not recover again.
    	needsRecovery = sharedPreferences
			.getBoolean("key.needs.recovery", false);
    	if (needsRecovery) {
			// Crash recovery needed
			sharedPreferences.edit()
				.putBoolean("key.needs.recovery", false)
				.apply();
    	}
		if (canProceed()) {
			setupBanner();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects without finishing, since the activity is already being destroyed. It then
		// deletes cache files and temp files older than one day.
		disconnectOffice(false);
		cacheManager.deleteCacheFiles();
		OfficeInstaller.deleteOlderThan(
			OfficeInstaller.getCacheTempDirectory(this, embedded), 
				System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
		destroyed = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is always consumed; when the current fragment is ready nothing else happens,
	    // otherwise the toolbar action runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((currentFragment != null) &&
					currentFragment.isReady()) {
				return true;
			}
			dispatchToolbarAction();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Embedded sessions end on pause. Quit is posted before finishSession, because
		// postMainThread does nothing once the office is disconnected.
		if (embedded) {
			postMainThread(new IRunnable.Stub() {
				
				@Override
				public void run(IMainThreadApi api) {
					api.queryDispatch(".uno:Quit");
				}
				
			});			
			finishSession();
		}
		paused = true;
		// Clears the crash flag that onResume set, unless this run is already recovering.
		if (!needsRecovery) {
			getSharedPreferences(
				"recovery", Activity.MODE_PRIVATE)
					.edit()
					.putBoolean("key.needs.recovery", false)
					.apply();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// stateSaved is reset first, since the fragment manager accepts commits again once
		// resumed, so a parked fragment is installed here.
		stateSaved = false;
		if (pendingFragment != null) {
			currentFragment = pendingFragment;
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, currentFragment)
				.commit();
			pendingFragment = null;
		}
		// Brings the office's top frame forward again once a document frame exists.
		if (viewFrameSet) {
			postMainThread(new IRunnable.Stub() {
				
				@Override
				public void run(IMainThreadApi api) throws RemoteException {
					IAndroidSalFrame frame = api.getInstance().getTopFrame();
					if (frame != null) {
						frame.toTop();
					}
				}
				
			});
		}		
		if (!needsRecovery) {
			getSharedPreferences(
				"recovery", Activity.MODE_PRIVATE)
					.edit()
					.putBoolean("key.needs.recovery", true)
					.apply();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Asks the office main thread to save the session and waits up to 4000 ms. The loop
		// rechecks done and the remaining time, so early wakeups do not end the wait. result
		// starts true, so a timeout, an interrupt or an unscheduled request counts as saved.
		if ((office != null) && viewFrameSet) {
			final Boolean[] result = new Boolean[] { true };
			final boolean[] done = new boolean[] { false };
			final Object lock = new Object();
			try {
				boolean scheduled = office.postMainThread(new IRunnable.Stub() {
					
					@Override
					public void run(IMainThreadApi api) throws RemoteException {
						boolean saved = api.saveSession();
						synchronized (lock) {
							result[0] = saved;
							done[0] = true;
							lock.notifyAll();
						}
					}
					
				});
				if (scheduled) {
					synchronized (lock) {
						try {
							long deadline = System.currentTimeMillis() + 4000;
							long remaining = 4000;
							while (!done[0] && (remaining > 0)) {
								lock.wait(remaining);
								remaining = deadline - System.currentTimeMillis();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (RemoteException e) {
				OfficeInstaller.reportUncaught(getApplication(), e);
			}
			boolean saved;
			synchronized (lock) {
				saved = result[0];
			}
			// Recovery settings go into the bundle only for a saved session, and run reads them
			// back from savedState.
			if ((recoverySettings != null) && saved) {
				state.putParcelable("key.recovery.settings", recoverySettings);
			}
		}
		stateSaved = true;
	}	
	
	@Override
	public void postMainThread(IRunnable r) {
		// The field is read once, so a disconnect between the check and the call cannot null it.
		// With no office the runnable is dropped, and a RemoteException ends the session through
		// reportError.
		IOpenOffice office = this.office;
		if (office != null) {
			try {
				office.postMainThread(r);
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void run() {
		// Prepares the profile and document, writes the configuration and starts the office with
		// an ActivityCallbacks; any failure ends the session through reportError.
		onCancel();
		int port = ((OfficeApplication) getApplication())
			.getConfig().getPort();
		try {
			File security = OfficeInstaller.getSecurityDirectory(this);
			if (security.exists()) {
				OfficeInstaller.deleteRecursive(security);
			}
			Uri uri = getIntent().getData();
			int count = OfficeApplication.getInstance().countAliveServices();
			// With more than one live service, a non-embedded session uses a temporary profile
			// directory instead of the data root.
			boolean useTemporaryDirectory = (count > 1);
			Uri fileUri = null;		
			// When restoring from saved state, the recovered settings are used and the shared file
			// is registered with cacheManager. uri is then cleared, so start receives no document
			// from the intent.
			if ((savedState != null) && 
					savedState.containsKey("key.recovery.settings")) {
				needsRecovery = true;
				recoverySettings = savedState
					.getParcelable("key.recovery.settings");
				if (uri != null) {
					SchemeDelegate delegate = (SchemeDelegate) 
						schemeDelegates.get(uri.getScheme());
					if (delegate == null) {
						throw new Error("unsupported scheme: " + uri.getScheme());
					} else {
			        	Uri sharedUri = recoverySettings.getSharedUri();
			        	if (delegate.isAvailable() && (sharedUri != null)) {
				        	if (delegate.supportsUri(uri)) {
				        		cacheManager.addLocalUrl(sharedUri);
				        	}
				        	cacheManager.addFile(uri, 
				        		new File(sharedUri.getPath()), delegate);
			        	}
					}
					uri = null;
				}
			} else {
				// A fresh start downloads the intent's document first. A content URI is then
				// replaced by a cloud URI of the downloaded file's absolute path.
				if (uri != null) {
					SchemeDelegate delegate = (SchemeDelegate) 
						schemeDelegates.get(uri.getScheme());
					if (delegate == null) {
						throw new Error("unsupported scheme: " + uri.getScheme());
					}
					if (delegate.isAvailable()) {
						setStatusText(R.string.status_downloading);
						File file = delegate.downloadTo(uri, delegate.getRootDir(), this);
						fileUri = Uri.fromFile(file);
						if (delegate.supportsUri(uri)) {
							cacheManager.addLocalUrl(fileUri);
						}
						cacheManager.addFile(uri, file, delegate);
						if ("content".equals(uri.getScheme())) {
							uri =  new Uri.Builder()
								.scheme("cloud")
								.authority("")
								.path(file.getAbsolutePath())
								.build();
						}
					}
				}
				File directory;
				if (useTemporaryDirectory && !embedded) {
					directory = OfficeInstaller.createTempFile(this, null, embedded);
				} else {
					directory = OfficeInstaller.getDataRootDirectory(this, embedded);
				}
				recoverySettings = new ProfileUris(Uri.fromFile(directory), fileUri);
			}
			// The key and IV extras, null when absent, are passed straight to ConfigUtils.
			byte[] secretKey = getIntent().getByteArrayExtra("key.aes.secret.key");
			byte[] iv = getIntent().getByteArrayExtra("key.aes.iv");
			configUtils = new ConfigUtils(this, port, 
				embedded, needsRecovery, secretKey, iv);
			OfficeInstaller.writeConfigAndExtract(this, configUtils);
			OfficeInstaller.installLanguagePack(this, handler);
			setStatusText(R.string.status_starting);
			onCancel();
			office.start(uri, recoverySettings, configUtils, 
				new ActivityCallbacks(this));
		} catch (Throwable t) {
			t.printStackTrace();
			reportError(t);
		}
	}

}
