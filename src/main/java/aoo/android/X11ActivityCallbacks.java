/*
 * Receives requests and notifications from the office on behalf of an X11Activity. Simple queries
 * are answered from activity state and UI work is posted with runOnUiThread. Calls that need an
 * answer (URI translation, transfers, message dialogs) block the calling thread on a private lock
 * until a Background.executor task or a dialog handler stores the result and notifies. URIs are
 * translated between the office's local file form and the original remote or content form through
 * the activity's file mapper and URI handlers. These blocking calls must not come from the UI
 * thread, because their dialogs need that thread to answer.
 */
package aoo.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import aoo.android.fragment.XServerFragment;

import java.io.File;

import org.apache.openoffice.android.NativeDispatcher;
import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener;
import org.apache.openoffice.android.vcl.MessageDialog;

import picker.FilePickerController;

class X11ActivityCallbacks extends OfficeActivity.Callback {
    final X11Activity activity;

    X11ActivityCallbacks(X11Activity activity) {
        // This is a qualified super call: OfficeActivity.Callback is an inner class, so activity
        // becomes its enclosing OfficeActivity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public int getWidth() {
        // Full screen reports the display size, otherwise the surface size from onSurfaceChanged;
        // getHeight follows the same rule.
        if (activity.isFullScreen()) {
            return activity.screenWidth;
        } else {
            return activity.viewWidth;
        }
    }

    @Override
    public int getHeight() {
        if (activity.isFullScreen()) {
            return activity.screenHeight;
        } else {
            return activity.viewHeight;
        }
    }

    @Override
    public boolean onIsReadOnly(String scheme, Uri uri) {
        // The read-only state comes from the file mapper, and scheme is not used.
        return activity.fileMapper.isReadOnly(uri);
    }

    @Override
    public Uri onUrlFromUnq(String scheme, Uri uri) {
        // Only file: URIs are translated back; the office gets null for anything else.
        if (!"file".equals(uri.getScheme())) {
            return null;
        }
        // A local copy that the mapper tracks is reported under its remote URI; an untracked file:
        // URI yields null.
        Uri fileUri = activity.fileMapper.getRemoteUri(uri);
        if (fileUri != null) {
            return fileUri;
        }
        if ("file".equals(uri.getScheme())) {
            return null;
        }
        return uri;
    }

    @Override
    public Uri onUnqFromUrl(String scheme, Uri uri) {
        // A path whose last segment is . has no local counterpart.
        if (".".equals(uri.getLastPathSegment())) {
            return null;
        }
       // An existing mapping wins. Otherwise work is done only when the URI's scheme equals the
       // scheme argument; on a mismatch uri is returned unchanged apart from trimming the trailing
       // slash.
       Uri unqUri = activity.fileMapper.getLocalUri(uri);
        if (unqUri == null) {
            if (scheme.equals(uri.getScheme())) {
                // cloud: URIs carry a local path, so the file: URI with the same path is checked
                // first for a cached remote copy.
                if ("cloud".equals(scheme)) {
                    // custom cloud scheme
                    Uri fileUri = 
                        new Uri.Builder().scheme("file").authority("").
                            path(uri.getPath())
                            .build();
                    Uri cachedUri = activity.fileMapper.getRemoteUri(fileUri);
                    if (cachedUri != null) {
                        unqUri = activity.fileMapper.getLocalUri(cachedUri);
                    }
                    if (unqUri == null) {
                        Uri originalUri = null;
                        File createFile = null;
                        // After recreation the saved bundle may hold the original URI under this
                        // path; the file already at that path is then handed to CopyFileTask so it
                        // is reused instead of downloaded again.
                        if (activity.savedState != null) {
                            originalUri = (Uri) activity.savedState.getParcelable(uri.getPath());
                            if (originalUri != null) {
                                createFile = new File(uri.getPath());
                            }
                        }
                        // Otherwise the original URI is derived with the help of the registered
                        // handlers.
                        if (originalUri == null) {
                            originalUri = 
                                Utils
                                .toOriginalUri(uri, activity.uriHandlers);
                        }
                        
                        final storage.UriHandler handler = 
                            activity.getUriHandler(originalUri.getScheme());
                        // Content the handler can open directly needs no copy: the file: URI for
                        // the path is registered as local and returned.
                        if ("content".equals(originalUri.getScheme()) && handler.canOpenDirectly(originalUri)) {
                            // create a new mapping
                            uri = 
                                new Uri.Builder().scheme("file").authority("").
                                    path(uri.getPath())
                                    .build();
                            activity.fileMapper.mapLocal(uri);
                        } else {
                            final File[] file_ref = new File[1];
                            file_ref[0] = createFile;
                            Object lock = new Object();
                            // The task is submitted while this thread holds lock, and wait
                            // releases it, so the task's notify cannot arrive before this thread
                            // waits. An interrupt ends the wait early and leaves file_ref as it
                            // is.
                            synchronized (lock) {
                                aoo.android.Background.executor.execute(new CopyFileTask(this, file_ref, handler, originalUri, uri, lock));
                                try {
                                    lock.wait();
                                } catch (InterruptedException ex) {
                                }
                            }
                            File newfile = file_ref[0];

                            // null means the copy failed and the user confirmed the error.
                            if (newfile == null) {
                                return null;
                            } else {
                                uri = Uri.fromFile(newfile);
                            }
                        }
                    } else {
                        uri = unqUri;
                    }
                }
                else {
                    // create a new file in cache
                    final File[] file_ref = new File[1];
                    Object lock = new Object();
                    synchronized (lock) {
                        // Other schemes are downloaded into the cache by ResolveFileTask, with the
                        // same lock handshake as above.
                        aoo.android.Background.executor.execute(new ResolveFileTask(this, scheme, file_ref, uri, lock));
                        try {
                            lock.wait();
                        } catch (InterruptedException ex) {
                        }
                    }

                    File file = file_ref[0];
                        
                    if (file == null) {
                        return null;
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
        } else {
            uri = unqUri;
        }
        if (uri.getPath().endsWith("/")) {
            // strip the trailing slash
            uri = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).
                path(uri.getPath().substring(0, uri.getPath().length() - 1)).build();
        }
        return uri;
    }


    @Override
    public int onTransfer(String command) {
        NativeDispatcher.info("openoffice/java", "onTransfer" + command + "\n");
        final int[] result = new int[1];
        Object lock = new Object();
        synchronized (lock) {
            // Blocks until DownloadTask reports: 0 uploaded, -1 failed without a message, -2
            // failed and the error dialog was confirmed. An interrupt returns the array's initial
            // 0.
            aoo.android.Background.executor.execute(new DownloadTask(this, command, result, lock));
            try {
                lock.wait();
            } catch (InterruptedException ex) {
            }
        }
        return result[0];
    }

    private void showMessageToast(MessageDialog dialog) {
        // Newlines are removed so the message shows as one line.
        Toast.makeText(activity, dialog.message.replaceAll("\\n", ""), Toast.LENGTH_LONG).show();
    }

    @Override
    public int onExecuteMessageDialog(final MessageDialog dialog) {
        // Non-interactive mode shows a toast and answers 0 at once, without waiting.
        if (OfficeDialogRunner.getInstance().getSettings().isNonInteractive()) {
            activity.runOnUiThread(() -> showMessageToast(dialog));
            return 0;
        } else {
            final int[] result = new int[1];
            final Object lock = new Object();
            synchronized (lock) {
                // The dialog is posted while this thread holds lock, so the handler's notifyAll
                // cannot come before wait; the dialog's cancel or button handler stores the
                // answer.
                activity.runOnUiThread(() -> showButtonDialog(dialog, result, lock));
                try {
                    // Released in any diamlog handler
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        
            return result[0];
        }
    }

    /**
     * Maps office button ids onto AlertDialog's three slots, each used at most once. Ids 0, 3 and
     * 5 fill negative, then neutral, then positive; ids 1, 2 and 4 fill positive, then neutral,
     * then negative. Example: buttonId {1, 0} gives a positive button answering 1 and a negative
     * button answering 0; a fourth button or an unknown id gets no button.
     */
    private void showButtonDialog(MessageDialog dialog, int[] result, Object lock) {
        final AlertDialog.Builder builder = activity.createDialogBuilder()
            .setTitle(dialog.title)
            .setMessage(dialog.message)
            .setOnCancelListener(
                (d) -> setCancelResult(result, lock, d));
        boolean negativeDone = false;
        boolean positiveDone = false;
        boolean neutralDone = false;
        for (int i = 0; i < dialog.buttonId.length; i++) {
            final int id = dialog.buttonId[i];
            switch (id) {
                case 0:
                case 3:
                case 5:
                    if (!negativeDone) {
                        builder.setNegativeButton(dialog.buttonText[i],
                            (d, which) -> setNegativeResult(result, id, lock, d, which));
                        negativeDone = true;

                    } else if (!neutralDone) {
                        builder.setNeutralButton(dialog.buttonText[i],
                            (d, which) -> setNeutralResult(result, id, lock, d, which));
                        neutralDone = true;

                    } else if (!positiveDone) {
                        builder.setPositiveButton(dialog.buttonText[i],
                            (d, which) -> setPositiveResult(result, id, lock, d, which));
                        positiveDone = true;

                    }
                    break;


                case 1:
                case 2:
                case 4:
                    if (!positiveDone) {
                        builder.setPositiveButton(dialog.buttonText[i],
                            (d, which) -> setFirstPositiveResult(result, id, lock, d, which));
                        positiveDone = true;

                    } else if (!neutralDone) {
                        builder.setNeutralButton(dialog.buttonText[i],
                            (d, which) -> setFirstNeutralResult(result, id, lock, d, which));
                        neutralDone = true;

                    } else if (!negativeDone) {
                        builder.setNegativeButton(dialog.buttonText[i],
                            (d, which) -> setFirstNegativeResult(result, id, lock, d, which));
                        negativeDone = true;

                    } 
                    break;

                default: break;
            }
        }
        builder.show();
    }

    /**
     * A cancel by back key or outside touch answers 0; a button press dismisses the dialog without
     * calling the cancel listener.
     */
    private static void setCancelResult(int[] result, Object lock, DialogInterface d) {
        result[0] = 0;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    /**
     * The six button handlers differ only in the slot they serve: each stores its button's office
     * id and wakes the waiting onExecuteMessageDialog.
     */
    private static void setNegativeResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    private static void setNeutralResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    private static void setPositiveResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    private static void setFirstPositiveResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    private static void setFirstNeutralResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    private static void setFirstNegativeResult(int[] result, final int id, Object lock, DialogInterface d, int which) {
        result[0] = id;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onNativeEvent(final String event, final String string, final int message, final long windowPointer) {
        // valueOf throws IllegalArgumentException for an unknown event name, and only
        // EVENT_PROGRESS_MODE is acted on.
        switch (OpenOfficeService.Event.valueOf(event)) {
            case EVENT_PROGRESS_MODE:
                if ("param.START_PROGRESS".equals(string)) {
                    activity.showProgress();
                } else if ("param.SET_PROGRESS".equals(string)) {
                    // message is counted out of 100.
                    activity.setProgress(message, 100);
                } else if ("param.END_PROGRESS".equals(string)) {
                    activity.hideProgress();
                } else if ("param.RESET_PROGRESS".equals(string)) {
                    activity.setProgress(0, 100);
                } else {
                    // Any other progress parameter throws Error.
                    throw new Error();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(final String event, final String string, final int message, final long windowPointer) {
        // Event handling moves to the UI thread through NativeEventTask.
        activity.runOnUiThread(new NativeEventTask(this, event, string, message, windowPointer));
    }


    @Override
    public void onError(final String string) {
        NativeDispatcher.info("openoffice/java", "onError: " + string + "\n");
        // An office error is shown and then stops the office.
        activity.showMessage(string, true);
    }

    @Override
    public void onExecute(FilePickerController request) {
        NativeDispatcher.info("openoffice/java", "onExecute(FilePickerController)\n");
        // The checks run in order: the interceptor may consume the request, secure mode answers
        // null, a pending URI answers at once, image and media pickers use system activities, and
        // everything else gets the built-in picker.
        if (OfficeDialogRunner.getInstance().interceptExecute(activity, request, activity)) {
            return;
        } else if (activity.secureWindow) {
            activity.runOnUiThread(new NotifyNullTask(this));
        } else if (activity.pendingUri != null) {
            // The pending URI is used once and then cleared.
            request.getFiles().add(activity.pendingUri.toString());
            activity.pendingUri = null;
            activity.runOnUiThread(new NotifyResultTask(this, request));
        } else {
            try {
                if (request.isImagePicker() && !request.isSaveMode()) {
                    // Stored so that onActivityResult with request code 300 can fill in the
                    // request; the office gets its answer from there.
                    activity.pendingExecuteRequest = request;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 300);
                    return;
                } else if (request.isMediaPicker() && !request.isSaveMode()) {
                    activity.pendingExecuteRequest = request;
                    Intent chooseFile;
                    // ACTION_OPEN_DOCUMENT and EXTRA_MIME_TYPES need API 19 and offer both audio
                    // and video; older versions pick video only.
                    if (Build.VERSION.SDK_INT >= 19) {
                        chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                        chooseFile.setType("video/*");
                        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*", "video/*"});
                    } else {
                        chooseFile = new Intent(Intent.ACTION_PICK);
                        chooseFile.setType("video/*");
                    }
                    activity.startActivityForResult(chooseFile, 300);
                    return;
                }
            } catch (Throwable ex) {
                // A failure to launch, for example when no app handles the intent, falls through
                // to the built-in picker.
                Utils.logError(ex);
            }
            activity.runOnUiThread(new ShowFilePickerTask(this, request));
        }
    }

    @Override
    public void onOpen(String command) {
        NativeDispatcher.info("openoffice/java", "onOpen\n");
        Uri uri = Uri.parse(command);
        // senddoc shares the file at the URI's path through a FileProvider URI with read and write
        // grants; in secure mode only a restriction notice appears.
        if ("senddoc".equals(uri.getScheme())) {
            if (activity.secureWindow) {
                OfficeDialogRunner.getInstance().showRestricted(activity, "MAILTO");
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
	            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // When sendMail set the flag, the document goes with its own MIME type; otherwise
                // it is sent as an e-mail message type.
                if (activity.sendingMail) {
                    sendIntent.setType(storage.MimeTypes.getMimeType(uri.getPath()));
                    activity.sendingMail = false;
                } else {
                     sendIntent.setType("message/rfc822");
                }
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, 
                    FileProvider.getUriForFile(activity, "com.cyletix.fileprovider", new File(uri.getPath())));
               try {
                    activity.startActivity(Intent.createChooser(sendIntent, null));
                } catch (ActivityNotFoundException ex) {
                    Utils.logError(ex);
                }
            }
        } else if ("http".equals(uri.getScheme()) ||
                "https".equals(uri.getScheme())) {
            // Web links open in an external viewer, and a missing app is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(command));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Utils.logError(ex);
            }
        } else if ("mailto".equals(uri.getScheme())) {
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(uri);
            try {
                activity.startActivity(mailIntent);
            }  catch (ActivityNotFoundException ex) {
                Utils.logError(ex);
            }
        } else {
            // Other URLs open in WebViewActivity, typed with the MIME type of their extension. An
            // unknown extension stops with a message, while no extension shows a message and still
            // starts the activity without data.
            Intent intent = new Intent(activity, WebViewActivity.class);
            String extension = storage.MimeTypes.getExtension(command);
            if (extension != null) {
                String type = storage.MimeTypes.getMimeTypeForExtension(extension);
                if (type == null) {
                    activity.showMessage("unkown extension: " + extension);
                    return;
                } else {
                    intent.setDataAndType(uri, type);
                }
            } else {
                activity.showMessage("bad url: " + command);
            }
            try {
                activity.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                Utils.logError(ex);
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        NativeDispatcher.info("openoffice/java", "onFinish\n");
        // Stopping happens on the UI thread through FinishTask.
        activity.runOnUiThread(new FinishTask(this));
    }

    @Override
    public void setPointer(int type) {
        // Pointer changes apply only while the X server fragment is current and has a server.
        if (activity.getCurrentFragment() instanceof XServerFragment) {
            if (((XServerFragment) activity.getCurrentFragment()).getServer() != null) {
                ((XServerFragment) activity.getCurrentFragment()).getServer().setPointer(activity, type);
            }
        }
    }

    @Override
    public IAndroidSalFrameListener getAndroidSalFrameListener(int id) {
        return activity.getFrameListener(id);
    }
    
    @Override
    public void onSetViewFrame(ISfxViewFrame frame) throws RemoteException {
        // The base class handles the frame first; the frame's id and read-only flag are then read
        // on this thread, so the UI task makes no remote calls.
        super.onSetViewFrame(frame);
        if (frame != null) {
            activity.hasViewFrame = true;
            activity.documentServiceName = frame.getDocumentServiceName();
            final int windowId = frame.getWindow().getFrame().getId();
            final boolean isReadOnly = frame.isReadOnly();
            
            activity.runOnUiThread(new ViewFrameTask(this, frame, windowId, isReadOnly));
        }
        else {
            // The name is reset to the same default the field starts with.
            activity.documentServiceName = "Unknown";
            activity.runOnUiThread(new ClearViewFrameTask(this));
        }
    }

    @Override
    public boolean isSupportExecuteNative(int type) {
        // Type 0 is allowed in non-interactive mode or when the platform supports native dialogs;
        // type 1 needs native dialog support and no load or save in progress; any other type gets
        // false.
        switch (type) {
            case 0:
                return OfficeDialogRunner.getInstance().getSettings().isNonInteractive() ||
                    Platform.current.isNativeDialogSupported();
            case 1:
                if (!Platform.current.isNativeDialogSupported()) {
                    return false;
                } else if (((Boolean) activity.viewModel.getLoading().getValue()).booleanValue() || 
                    ((Boolean) activity.viewModel.getSaving().getValue()).booleanValue()) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }
}
