/*
 * Receives callbacks from the running office and turns them into work on the owning X11Activity:
 * opening links and attachments, launching pickers, showing dialogs and progress, and mapping
 * document URLs to local files. Many of these calls can arrive off the UI thread, so UI work is
 * posted with runOnUiThread or the activity handler. onExecuteMessageDialog, onUnqFromUrl and
 * onTransfer block their caller on a private lock object. Each waits until a worker or a dialog
 * button stores the answer in a one-element array and notifies. All callbacks share the activity's
 * cacheManager, schemeDelegates, viewModel and flags such as embedded and mailRequested.
 */
package openoffice.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import aoo.android.fragment.FilePickerDialogFragment;
import aoo.android.fragment.XServerFragment;

import app.dialog.OfficeInstaller;

import app.filepicker.ExecuteRequest;

import mime.MimeTypes;
import mime.SchemeDelegate;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.openoffice.android.NativeDispatcher;
import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener;
import org.apache.openoffice.android.vcl.MessageDialog;

/* package */ class ActivityCallbacks extends MediaActivity.MediaPlayerFactory {
	
	/**
	 * The activity whose fields and methods every callback reads and drives; it is set once in the
	 * constructor.
	 */
	final X11Activity activity;
	
	/* package */ ActivityCallbacks(X11Activity activity) {
		// MediaPlayerFactory is an inner class of MediaActivity, so its constructor needs the
		// enclosing activity, passed by the qualified super call.
		activity.super();
		this.activity = activity;
	}
	
	@Override
	public void onOpen(String url) {
		NativeDispatcher.info("openoffice/java", "onOpen\n");
		Uri uri = Uri.parse(url);
		// There are three routes by scheme. A mailto URL attaches a file to a share chooser, http
		// and https go to an external viewer, and anything else opens in WebViewActivity, typed
		// from its extension.
		if ("mailto".equals(uri.getScheme())) {
			// Embedded sessions refuse to share mail and report the MAILTO error instead.
			if (activity.embedded) {
				OfficeApplication.getInstance().showError(activity, "MAILTO");
				return;				
			}
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                 Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// mailRequested is set by X11Activity.sendMail. That explicit request sends the file
			// with its own MIME type and clears the flag, so only one share uses it; other mailto
			// opens are typed as message/rfc822.
			if (activity.mailRequested) {
				sendIntent.setType(MimeTypes.getMimeTypeFromPath(uri.getPath()));
				activity.mailRequested = false;
			} else {
				sendIntent.setType("message/rfc822");				
			}
			// The path of the mailto URI is taken as a local file and exposed through
			// FileProvider, and the grant flags above let the chosen app read and write it.
			File file = new File(uri.getPath());
			sendIntent.putExtra(Intent.EXTRA_STREAM, 
				FileProvider.getUriForFile(
					activity,
					"com.cyletix.fileprovider", file));
			try {
				Intent chooser = Intent.createChooser(sendIntent, null);
				activity.startActivity(chooser);
				return;
			} catch (ActivityNotFoundException e) {
				// A missing handler is reported, not rethrown, so the office call returns
				// normally.
				OfficeInstaller.reportUncaught(activity.getApplication(), e);
				return;
			}				
		} else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse(url));
			try {
	    		activity.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				OfficeInstaller.reportUncaught(activity.getApplication(), e);
				return;
			}
		} else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			// A URL with no extension, or with an extension MimeTypes cannot map, shows a message
			// and opens nothing.
			String extension = MimeTypes.getFileExtension(url);
			if (extension != null) {
				String mimeType = MimeTypes.getMimeType(extension);
				if (mimeType == null) {
					activity.showMessage("unkown extension: " + extension);
					return;
				}
				intent.setDataAndType(uri, mimeType);
			} else {
				activity.showMessage("bad url: " + url);
				return;
			}
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				OfficeInstaller.reportUncaught(activity.getApplication(), e);
				return;
			}
			return;		
		}
	}
	
	@Override
	public int getWidth() {
		// Fullscreen reports the real display size; otherwise the window size last recorded by
		// X11Activity.updateSelection, or set in onCreate.
		return activity.isFullscreen() ? activity.realWidth : activity.windowWidth;
	}
	
	@Override
	public int getHeight() {
		return activity.isFullscreen() ? activity.realHeight : activity.windowHeight;
	}
	
	@Override
	public void onExecute(ExecuteRequest request) {
		NativeDispatcher.info("openoffice/java", "onExecute(FilePickerController)\n");
		// The application gets first chance to satisfy the request; if it does, no picker is
		// shown.
		if (OfficeApplication.getInstance().tryOpenDocument(activity, request, activity)) {
			return;
		}
	    // Embedded sessions never show a picker; they answer with a null result from the activity
	    // handler.
	    if (activity.embedded) {
	    	activity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (activity.office != null) {
						try {
							activity.office.notifyExecuteResult(null);
						} catch (RemoteException e) {
							OfficeInstaller.reportUncaught(activity.getApplication(), e);
						}
					}
				}
				
			});
	    	return;
	    }
		try {
			// Local image and media requests use the system pickers with request code 300, which
			// X11Activity.onActivityResult matches. pendingRequest keeps the request until then.
			// Cloud requests skip these and use the dialog below.
			if (request.isImageRequest() && !request.isCloudRequest()) {
				activity.pendingRequest = request;
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 300);
				return;
			}
			if (request.isMediaRequest() && !request.isCloudRequest()) {
				activity.pendingRequest = request;
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { 
					"audio/*",
					"video/*"
				});
				activity.startActivityForResult(intent, 300);
				return;
			}	
		} catch (Throwable t) {
			// Any failure launching a system picker, such as no activity to handle the intent, is
			// logged and falls through to the file picker dialog.
			OfficeInstaller.logError(t);
		}
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				// The tag is the one X11Activity.notifyExecuteResult looks up to dismiss this
				// dialog once a result is sent.
				FilePickerDialogFragment.companion.newInstance(request)
					.show(activity.getSupportFragmentManager(), 
						"file_picker_dialog_fragment");
			}
			
		});

	}

	@Override
	public int onExecuteMessageDialog(MessageDialog messageDialog) {
		// Kiosk mode shows the message as a toast and returns 0 at once without asking the user.
		if (OfficeApplication.getInstance().getConfig().isKiosk()) {
			activity.runOnUiThread(() -> showMessageToast(messageDialog));
			return 0;
		}
		// Otherwise the caller blocks until a dialog button or cancel stores a result and calls
		// notifyAll. The lock is held from before the dialog is posted until wait releases it, so
		// no notify can run before the wait starts. This must not run on the UI thread, which the
		// dialog needs to deliver its clicks.
		final int[] result = new int[1];
		Object lock = new Object();
		synchronized (lock) {
			activity.runOnUiThread(() -> 
				showDialog(messageDialog, result, lock));
			try {
				// An interrupt ends the wait early, and the method then returns whatever result
				// holds, 0 if nothing was set.
				lock.wait();
			} catch (InterruptedException e) {}
		}
		return result[0];
	}

	@Override
	public boolean isSupportExecuteNative(int type) {
		// Type 0 is allowed in kiosk mode or with native UI. Type 1 needs native UI with no job
		// running and no menu open. Any other type is refused.
		switch (type) {
		case 0:
			if (OfficeApplication.getInstance().getConfig().isKiosk()) {
				return true;
			}
			return activity.configUtils.isNativeUi();
		case 1:
			// Both LiveData values are unboxed, so each must hold a non-null Boolean here.
			return activity.configUtils.isNativeUi() && 
					!(Boolean) activity.viewModel.getJobState().getValue() &&
					!(Boolean) activity.viewModel.getMenuState().getValue();
		default:
			break;
		
		}
		return false;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
		NativeDispatcher.info("openoffice/java", "onFinish\n");
		// finishSession runs through the handler created in onCreate, so it runs on the main
		// looper, not on the caller's thread.
		activity.handler.post(new Runnable() {
			
			@Override
			public void run() {
				activity.finishSession();
			}
			
		});
	}
	
	@Override
	public void setPointer(int pointer) {
		// Pointer shapes only apply while the X server fragment is showing; during the splash the
		// call is ignored.
		if (activity.currentFragment instanceof XServerFragment) {
			((XServerFragment) activity.currentFragment).getKeyHandler()
				.updatePointerIcon(activity, pointer);
		}
	}
	
	@Override
	public void onError(String message) {
		NativeDispatcher.info("openoffice/java", "onError: " + message + "\n");
		activity.showMessage(message, true);
	}
	
	/**
	 * Maps an office URL to a local URI and blocks until any download finishes, so this must not
	 * run on the UI thread. A URI already known to cacheManager wins. A target whose scheme
	 * differs from sourceUrl is returned unchanged. Null is returned when a download fails.
	 */
	@Override
	public Uri onUnqFromUrl(String sourceUrl, Uri target) {
		Uri uri = activity.cacheManager.getLocalUrl(target);
		if (uri == null) {
			if (sourceUrl.equals(target.getScheme())) {
				// cloud URIs are first looked up by their file: form in cacheManager, then
				// remapped through the scheme delegates.
				if ("cloud".equals(sourceUrl)) {
					Uri fileUri = new Uri.Builder()
						.scheme("file")
						.authority("")
						.path(target.getPath())
						.build();
					// A cloud path may already have a stored source URL from an earlier download,
					// and its local copy is reused when cacheManager knows one.
					Uri storedUri = activity.cacheManager.getCloudUrl(fileUri);
					if (storedUri != null) {
						uri = activity.cacheManager.getLocalUrl(storedUri);
					}
					if (uri == null) {
						// Otherwise the scheme delegates remap the target. A content URI that is
						// not a document URI is turned into a file URI built from the target's
						// path and recorded as a local URL, with no download. Every other result
						// is downloaded on a worker thread.
						uri = OfficeInstaller.remapUri(target, 
							activity.schemeDelegates);
						if ("content".equals(uri.getScheme()) && 
								!androidx.documentfile.provider.DocumentFile.isDocumentUri(activity, uri)) {
							uri = new Uri.Builder()
								.scheme("file")
								.authority("")
								.path(target.getPath())
								.build();
							activity.cacheManager.addLocalUrl(uri);
						} else {
							final File[] file = new File[1];
							final Uri localUri = uri;
							final Object lock = new Object();
							// The lock is held while the download is queued, so the worker's
							// notify cannot run until wait below releases it.
							synchronized (lock) {
								BaseApplication.instance.execute(new Runnable() {

									@Override
									public void run() {
										try {
											SchemeDelegate delegate =
													activity.getSchemeDelegate(localUri.getScheme());
											file[0] = delegate
												.downloadTo(localUri, 
													delegate.getRootDir(), activity);
											// The downloaded file is recorded in cacheManager
											// together with the cloud target, its delegate and the
											// remapped URI.
											activity.cacheManager.addEntry(
												target, file[0], delegate, localUri);
											synchronized (lock) {
												lock.notify();
											}
										} catch (IOException e) {
											// No dialog is shown then, so nothing would end the wait.
											if (activity.isFinishing() || OfficeApplication.getInstance().getConfig().isUnattended()) {
												synchronized (lock) {
													lock.notify();
												}
												return;
											}
											// Otherwise the wait ends only when the user dismisses
											// the error dialog, which leaves file[0] null, so the
											// method returns null.
											final String message = e.getLocalizedMessage();
											OfficeInstaller.showErrorDialog(activity, 
												message, new DialogInterface.OnClickListener() {
												
													@Override
													public void onClick(DialogInterface dialog, int which) {
														file[0] = null;
														synchronized (lock) {
															lock.notify();
														}												
													}
												
											});
										}
									}
									
								});
								try {
									lock.wait();
								} catch (InterruptedException e) {}
							}
							if (file[0] == null) {
								return null;
							}
							uri = Uri.fromFile(file[0]);								
						}
					}
				} else {
					// Other matching schemes are fetched through resolveFile with isLocal false,
					// which downloads into the delegate's root directory and registers the file.
					final File[] file = new File[1];
					final Object lock = new Object();
					final Uri finalTarget = target;
					synchronized (lock) {
						BaseApplication.instance.execute(new Runnable() {

							@Override
							public void run() {								
								try { 
						    		SchemeDelegate delegate = 
						    			activity.getSchemeDelegate(sourceUrl);
						    		file[0] = activity.resolveFile(finalTarget, delegate, false);
						    	} catch (IOException e) {
						    		// On failure the error dialog is shown, but the worker still
						    		// notifies at once with file[0] null. The caller therefore
						    		// returns null without waiting for the dialog.
						    		final String message = e.getLocalizedMessage();
									OfficeInstaller.showErrorDialog(activity, 
										message, new DialogInterface.OnClickListener() {
										
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												file[0] = null;
												synchronized (lock) {
													lock.notify();
												}												
											}
										
									});
									file[0] = null;
						    	}
								synchronized (lock) {
									lock.notify();
								}
							}
							
						});
						try {
							lock.wait();
						} catch (InterruptedException e) {}
					}
					if (file[0] == null) {
						return null;
					}
					uri = Uri.fromFile(file[0]);
				}
			} else {
				uri = target;
			}
		}
		// A trailing slash is trimmed while scheme and authority are kept; e.g. the path /docs/
		// becomes /docs.
		if (uri.getPath().endsWith("/")) {
			uri =  new Uri.Builder()
			.scheme(uri.getScheme())
			.authority(uri.getAuthority())
			.path(uri.getPath().substring(0, uri.getPath().length() - 1))
			.build();
		}
		return uri;
	}

	@Override
	public Uri onUrlFromUnq(String url, Uri uri) {
		// Only file URIs are mapped back. A file URI with no cacheManager entry yields null.
		if (!"file".equals(uri.getScheme())) {
			return null;
		}
		Uri localUri = activity.cacheManager.getCloudUrl(uri);
		if (localUri != null) {
			return localUri;
		} else {
			if ("file".equals(uri.getScheme())) {
				return null;
			}
			return uri;
		}
	}

	@Override
	public void onNativeEvent(String name, String param, int n, long data) {
		// valueOf throws IllegalArgumentException for a name that is not an Event constant. Only
		// EVENT_PROGRESS_MODE is acted on, and all other events are ignored.
		OpenOfficeService.Event event = OpenOfficeService.Event.valueOf(name);
		switch (event) {
		case EVENT_PROGRESS_MODE:
			// SET_PROGRESS passes n as a value out of 100 and RESET_PROGRESS sets it to 0. An
			// unknown param throws an Error.
			if ("param.START_PROGRESS".equals(param)) {
				activity.onCancel();
			} else if ("param.SET_PROGRESS".equals(param)) {
				activity.onProgress(n, 100);
			} else if ("param.END_PROGRESS".equals(param)) {			
				activity.onStarted();
			} else if ("param.RESET_PROGRESS".equals(param)) {			
				activity.onProgress(0, 100);
			} else {
				throw new Error();
			}
			return;
		default:
				// ignore	
		}
	}

	@Override
	public void onEvent(final String name, final String param, final int n, final long data) {
		// The event is handled on the UI thread. The first 18 characters of name are dropped, and
		// the rest must name an OfficeActivity.OfficeEvent constant, or valueOf throws inside the
		// posted runnable.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.onEvent(OfficeActivity.OfficeEvent.valueOf(name.substring(18)), 
					param, n, data);
			}
			
		});
	}
	
	@Override
	public void onSetViewFrame(ISfxViewFrame frame) throws RemoteException {
		// Frame properties are read here on the calling thread, since each is a remote call that
		// may throw RemoteException. Only the plain values are posted to the UI thread for the
		// view model. viewFrameSet is only ever set true here.
		if (frame != null) {
			activity.viewFrameSet = true;
			activity.documentService = frame.getDocumentServiceName();
			final int id = frame.getWindow().getFrame().getId();
			final boolean readOnly = frame.isReadOnlyMedium();
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.viewModel.getHomeState().setValue(frame);
					activity.viewModel.getSheetState().setValue(id);
				    activity.viewModel.getOverlayState().setValue(readOnly);
				}
				
			});
		} else {
			// A null frame resets the state: the document service goes back to Unknown, and the UI
			// gets no home frame, sheet 0 and no overlay. viewFrameSet is left as it was.
			activity.documentService = "Unknown";
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.viewModel.getHomeState().setValue(null);
					activity.viewModel.getSheetState().setValue(0);
				    activity.viewModel.getOverlayState().setValue(false);
				}
				
			});
		}
	}
	
	@Override
	public IAndroidSalFrameListener getAndroidSalFrameListener(int id) {
		return activity.createFrameListener(id);
	}

	@Override
	public boolean onIsReadOnly(String sourceUrl, Uri uri) {
		// A URI counts as read-only exactly when cacheManager holds it as a local URL; sourceUrl
		// is not consulted.
		return activity.cacheManager.containsLocalUrl(uri);
	}
	
	@Override
	public int onTransfer(final String url) {
		NativeDispatcher.info("openoffice/java", "onTransfer" + url + "\n");
		// Blocks the caller until a worker loads the file into cacheManager. The result is 0 on
		// success, -2 after an I/O error with a message, and -1 for one without. With a message,
		// -2 comes at once if the activity is finishing or the config is unattended; otherwise it
		// comes after the user dismisses the error dialog.
		int[] result = new int[1];
		Object lock = new Object();
		synchronized (lock) {
			BaseApplication.instance.execute(new Runnable() {
	
				@Override
				public void run() {
			    	try {
						// url must be an absolute file URI, since the File(URI) constructor
						// accepts only those.
						File file = new File(URI.create(url));
						activity.cacheManager.loadFile(file, activity);
						result[0] = 0;
				        synchronized (lock) {
				        	lock.notify();
				        } 
			    	} catch (IOException e) {
			    		if (e.getLocalizedMessage() != null && (activity.isFinishing() || OfficeApplication.getInstance().getConfig().isUnattended())) {
						    result[0] = -2;
					        synchronized (lock) {
					        	lock.notify();
					        }
			    		} else if (e.getLocalizedMessage() != null) {
							OfficeInstaller.showErrorDialog(activity, 
									e.getLocalizedMessage(), new DialogInterface.OnClickListener() {
									
										@Override
										public void onClick(DialogInterface dialog, int which) {
										    result[0] = -2;
									        synchronized (lock) {
									        	lock.notify();
									        } 										
											}
									});			    			
			    		} else {
						    result[0] = -1;
					        synchronized (lock) {
					        	lock.notify();
					        } 			    			
			    		}
			    	}
				}
				
			});
			try {
				lock.wait();
			} catch (InterruptedException e) {}
		}
		return result[0];
	}
	
	private void showMessageToast(MessageDialog messageDialog) {
		// Newline characters are removed from the message; e.g. "a\nb" shows as "ab".
		Toast.makeText(activity,
			messageDialog.message.replaceAll("\\n", ""),
			Toast.LENGTH_LONG).show();
	}
	
	private void showDialog(MessageDialog messageDialog, 
			int[] result, Object lock) {
		// Cancelling the dialog yields 0 through setCancelResult.
		AlertDialog.Builder builder = activity.createAlertBuilder()
			.setTitle(messageDialog.title)
			.setMessage(messageDialog.message)
			.setOnCancelListener((d) -> setCancelResult(result, lock, d));
		boolean positiveDefined = false;
		boolean neutralDefined = false;
		boolean negativeDefined = false;
		// Buttons are placed by id into the three dialog slots, each slot used once. Ids 0, 3 and
		// 5 take the negative slot first, then neutral, then positive; ids 1, 2 and 4 take
		// positive, then neutral, then negative. Other ids, and any button left once all three
		// slots are filled, are dropped. E.g. buttonId {1, 0, 4} gives positive 1, negative 0 and
		// neutral 4.
		for (int i = 0; i < messageDialog.buttonId.length; i++) {
			int id = messageDialog.buttonId[i];
			switch (id) {
				case 0:
				case 3:
				case 5: {
					if (!negativeDefined) {
						String text = messageDialog.buttonText[i];
						builder.setNegativeButton(text, 
								(d, n) -> setNegativeResultAlt(result, id, lock, d, n));
						negativeDefined = true;
					} else if (!neutralDefined) {
						String text = messageDialog.buttonText[i];
						builder.setNeutralButton(text, 
								(d, n) -> setNeutralResultAlt(result, id, lock, d, n));
						neutralDefined = true;
					} else if (!positiveDefined) {
						String text = messageDialog.buttonText[i];
						builder.setPositiveButton(text, 
								(d, n) -> setPositiveResultAlt(result, id, lock, d, n));
						positiveDefined = true;
					}
					break;
				}
				case 1:
				case 2:
				case 4: {
					if (!positiveDefined) {
						String text = messageDialog.buttonText[i];
						builder.setPositiveButton(text, 
								(d, n) -> setPositiveResult(result, id, lock, d, n));
						positiveDefined = true;
					} else if (!neutralDefined) {
						String text = messageDialog.buttonText[i];
						builder.setNeutralButton(text, 
								(d, n) -> setNeutralResult(result, id, lock, d, n));
						neutralDefined = true;
					} else if (!negativeDefined) {
						String text = messageDialog.buttonText[i];
						builder.setNegativeButton(text, 
								(d, n) -> setNegativeResult(result, id, lock, d, n));
						negativeDefined = true;
					}
					break;
				}
			}
		}
    	builder.show();	
	}
	
	/**
	 * Each button listener stores the button's id and wakes the waiting caller. The caller reads
	 * the value only after wait returns with the lock taken again, so it sees the write.
	 */
	private static void setNegativeResult(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll();
        }    						
	}
	
	private static void setNeutralResult(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll();
        }    						
	}
	
	private static void setPositiveResult(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll()	;
        }    						
	}
	
	private static void setPositiveResultAlt(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll()	;
        }    						
	}
	
	private static void setNeutralResultAlt(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll();
        }    						
	}
	
	private static void setNegativeResultAlt(int[] result, int id, Object lock, 
			DialogInterface dialog, int which) {
		result[0] = id;
        synchronized (lock) {
        	lock.notifyAll();
        }    						
	}
	
	/**
	 * Cancel stores 0, the same value kiosk mode returns.
	 */
	private static void setCancelResult(int[] result, Object lock, 
			DialogInterface dialog) {
		result[0] = 0;
        synchronized (lock) {
        	lock.notifyAll();
        }    						
	}
}
