/*
 * Activity that hosts the office document view. run() starts the office, office events arrive
 * through onOfficeEvent and X11ActivityCallbacks, and postMainThread sends IRunnable tasks to the
 * office main thread, while dialogs and toasts go through runOnUiThread. Office menus appear as
 * chains of dialogs, files are resolved through per-scheme URI handlers and a file mapper, and a
 * shared-preferences flag written in onResume and onPause detects an unclean exit so that the next
 * start runs in recovery mode. X11ActivityCallbacks and the task classes read and write the fields
 * here directly.
 */
package aoo.android;

import ui.DocumentHost;
import ui.PdfPrintAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import aoo.android.fragment.StartModuleFragment;

import res.Strings;
import res.Styles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.AndroidSalMenuItem;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;
import org.x.android.XServerNative;

import picker.FilePickerController;
import salmenu.MenuItemType;

public class X11Activity extends DocumentActivity implements 
    DocumentHost {

    /**
     * Bundle from onCreate. A non-null value makes run() start in recovery mode and lets
     * onUnqFromUrl look up an original URI stored under a file path.
     */
    Bundle savedState;

    /**
     * Maps a scheme string to its storage.UriHandler and is filled in onCreate; a scheme with no
     * entry makes getUriHandler and onActivityResult throw Error.
     */
    final Map uriHandlers = new ConcurrentHashMap();
    /**
     * X11ActivityCallbacks.onSetViewFrame sets this once the office supplies a document frame;
     * onResume and onSaveInstanceState only talk to office frames when it is true.
     */
    boolean hasViewFrame = false;
    /**
     * Read from settings in onCreate. When true, the window gets FLAG_SECURE, printing and sending
     * mail are refused, file pickers answer null, and the office is quit in onPause.
     */
    boolean secureWindow = false;

    /**
     * Intent request - store until onActivityResult()
     */
    FilePickerController pendingExecuteRequest;

    
    /**
     * view size
     */
    int viewWidth;
    /**
     * Together with viewWidth, the surface size from onSurfaceChanged, seeded with the screen size
     * in onCreate; the callbacks report it unless the activity is full screen.
     */
    int viewHeight;

    /*
     * screen size
     */
    int screenWidth;
    /**
     * Together with screenWidth, the display size: onCreate fills it with getMetrics, and
     * onSurfaceChanged replaces it with getRealMetrics, which also counts the system bars.
     */
    int screenHeight;

    /*
     * application specific
     */
    String documentServiceName = "Unknown";
    /**
     * sendMail sets this and onOpen's senddoc branch clears it; while it is set, the document is
     * sent with its own MIME type instead of message/rfc822.
     */
    boolean sendingMail = false;


    /**
     * Deactivates m first and then walks getParent upward recursively until a menu has no parent,
     * e.g. submenu, then its menu, then the top menu; a remote failure stops the walk and
     * propagates.
     */
    final void deactivateMenuChain(IAndroidSalMenu m) throws RemoteException {

        m.deactivate();
        IAndroidSalMenu parent = m.getParent();
        if (parent != null) {
            deactivateMenuChain(parent);
        }
    }

    @Override
    protected void onOfficeEvent(ProgressActivity.EventType event,
        String string, int message, long windowPointer) {
        
        // The base class handles the event first; the switch below only adds splash, print and
        // restart behaviour.
        super.onOfficeEvent(event, string, message, windowPointer);

        switch (event) {

            case START_EXECUTE:
                // Progress shown during startup is removed once the office starts executing.
                hideProgress();
                break;

            case OPEN_SPLASH:
                viewModel.getSplashVisible().n(true);
                break;

            case CLOSE_SPLASH:
                viewModel.getSplashVisible().n(false);
                break;
                
            case SET_SPLASH_PROGRESS:
                // message is divided by 100, so 45 becomes 0.45f.
                viewModel.getSplashProgress().n((float)  message / 100.0f);
                break;

            case SET_SPLASH_TEXT:
                viewModel.getSplashText().n(string);
                break;

            case PRINT:
                
                // Secure windows never print; OfficeDialogRunner shows the restriction notice
                // instead.
                if (secureWindow) {
                    OfficeDialogRunner.getInstance().showRestricted(this, "PRINT");
                } else if (Build.VERSION.SDK_INT >= 19) {
                    // Without premium or a print license the user is offered the purchase flow
                    // instead of printing.
                    if (OfficeDialogRunner.getInstance().isPremium() ||
                        OfficeDialogRunner.getInstance().hasPrintLicense()) {
                        exportAndPrintPdf();
                    } else {
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(
                                X11Activity.this, Styles.AlertDialogTheme))
                            .setTitle(Strings.print_title)
                            .setMessage(Strings.print_message)
                            .setPositiveButton(Strings.purchase,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    OfficeDialogRunner.getInstance().purchase(X11Activity.this, "app_print", 0);
                                }
                            })
                            .setNegativeButton(Strings.cancel,
                            new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond AlertDialog's own dismissal.
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                        dialog.show();
                    }
                } else {
                    createDialogBuilder().setTitle(Strings.print_unsupported_title)
                        .setMessage(Strings.print_unsupported_message)
                        .setPositiveButton(Strings.ok, 
                            (dialog, which) -> onPrintConfirm(dialog, which)).show();
                }
                break;
     
            case REQUEST_RESTART:
                // The dialog is not cancelable, so the user has to press OK.
                createDialogBuilder().setTitle(Strings.restart_title)
                    .setMessage(Strings.restart_message)
                    .setCancelable(false)
                    .setPositiveButton(Strings.ok, 
                        (dialog, which) -> onRestartConfirm(dialog, which)).show();
                break;

            default: break;
        }
        
    }
    
    /**
     * Neither button handler does anything beyond AlertDialog's own dismissal after a button
     * press.
     */
    private static void onPrintConfirm(DialogInterface dialog, int which) {
     }

    private static void onRestartConfirm(DialogInterface dialog, int which) {
    }

    @Override
    public void onSurfaceChanged(int width, int height, int format, int flip) {

        // The surface size becomes the view size that the callbacks report when not in full
        // screen.
        viewWidth = width;
        viewHeight = height;

        // screen physical size
        WindowManager wm =
            (WindowManager)getSystemService (Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // getRealMetrics overwrites the values from getMetrics with the full display size,
        // including the system bars.
        display.getRealMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The fields are updated before the super call, so anything it triggers already sees the
        // new sizes.
        super.onSurfaceChanged(width, height, format, flip);
    }

    /**
     * Gets a local File for uri through fileHandler: with create a new file is made, otherwise the
     * content is downloaded into the handler's directory. The mapping added afterwards lets the
     * callbacks translate between the local file and uri later; an IOException from the handler
     * propagates before any mapping is made.
     */
    @Override
    public File resolveFile(Uri uri, 
        storage.UriHandler fileHandler, boolean create) throws IOException {
        File file;
        if (create) {
            file = fileHandler.create(uri, fileHandler.getDirectory ());
        } else {
            file = fileHandler.download(uri, fileHandler.getDirectory (), this);
        }
        fileMapper.map(uri, file, fileHandler);
        return file;
    }
    
    @Override
    public String getDocumentServiceName() {
        return this.documentServiceName;
    }
    
    @Override
    public void sendMail() {
        // The flag is set before the dispatch, so the senddoc branch of onOpen that follows picks
        // the document's own MIME type.
        sendingMail = true;
        postMainThread(new IRunnable.Stub() {
            
            @Override
            public void run(IMainThreadApi api) {
                api.queryDispatch(".uno:SendMail");
            }
        });
    }

    @Override
    public void notifyExecuteResult(FilePickerController request) {
        // The office is told first, on the calling thread; the picker dialog is dismissed
        // afterwards on the UI thread.
        if (office != null) {
            try {
                office.notifyExecuteResult(request);
            } catch (RemoteException ex) {
                Utils.logError(ex);
            }
        }
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // This is the tag ShowFilePickerTask uses; when no such fragment exists there is
                // nothing to dismiss.
                Fragment prev = 
                    getSupportFragmentManager().findFragmentByTag("file_picker_dialog_fragment");
                if (prev != null) {
                    DialogFragment dialog = (DialogFragment) prev;
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean prepareStart() {
        setShowStartScreen(getIntent().getData() == null || !"file".equals(getIntent().getData().getScheme()));
        return super.prepareStart();
    }

    @Override
    public void showFocusedMenu() {
        postMainThread(new IRunnable.Stub() {
            
            @Override
            public void run(IMainThreadApi api) throws RemoteException {
                // This runs on the office main thread; with no focus frame, or no menu on it,
                // nothing is shown.
                IAndroidSalFrame frame = api.getInstance().getFocusFrame();
                if (frame != null) {
                    IAndroidSalMenu menu = frame.getSalMenu();
                    if (menu != null) {
                        showMenu(menu);
                    }
                }
            }
        });
    }

    @Override
    public void showFindToolbar() {
        postMainThread(new IRunnable.Stub() {
            
            @Override
            public void run(IMainThreadApi mine_api) {
                mine_api.queryDispatch(".uno:AvailableToolbars?Toolbar:string=findbar");
            }
        });
    }

    @Override
    public void rememberUri(Uri uri) {
        fileMapper.mapLocal(uri);
    }

    final void stopServer() {
        shutdown(true);
    }

    
    /**
     * Forwards a message to the UI thread.
     * The default implementation is equivalent to
     * showMessage(message, false).
     * @param message 
     */
    final void showMessage(String message) {
        showMessage(message, false);
    }
    
    
    /**
     * Forwards a message to the UI thread.
     *
     * @param message the message.
     * @param stop if {@code true} stops the office after the message
     *     has been shown or confirmed.
     */
    final void showMessage(final String message, final boolean stop) {
        final Runnable task;
        // Non-interactive mode shows a toast instead of a blocking dialog; in both cases stop
        // shuts the office down afterwards.
        if (OfficeDialogRunner.getInstance().getSettings().isNonInteractive()) {
            task = () -> showToast(message, stop);
        } else {
            task = () -> showRecoveryDialog(message, stop);
        }
        runOnUiThread(task);
    }

    private void showToast(String message, boolean stop) {
        // Concatenation turns a null message into the text null instead of failing.
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        if (stop) {
            stopServer();
        }
    }

    private void showRecoveryDialog(String message, boolean stop) {
        // The dialog is not cancelable, so with stop set the office stops only after the user
        // presses OK.
        createDialogBuilder().setTitle(Strings.error_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(Strings.ok,
                (dialog, which) -> onRecoveryConfirm(stop, dialog, which)).show();
    }

    private void onRecoveryConfirm(boolean stop, DialogInterface dialog, int which) {
        if (stop) {
            stopServer();
        }
    }

    private void showError(Throwable t) {
        // Any error routed here stops the office after its message is shown.
        showMessage(t.getMessage(), true);
    }

    /**
     * Asynchronously sends a task to the main thread of the office.
     * The method returns immediatly without waiting for the
     * task to finish.
     * @param runnable the task
     */
    @Override
    public void postMainThread(IRunnable runnable) {
        // Without a running office the task is dropped silently; a remote failure is treated as
        // fatal and stops the office through showError.
        if (office != null) {
            try {
                office.postMainThread(runnable);
            }
            catch (RemoteException ex) {
                showError(ex);
            }
        }
    }
    
    final void showMenu(IAndroidSalMenu menu) throws RemoteException {
        // Callers in this code invoke showMenu from office-main-thread tasks, so the remote calls
        // happen there and only the dialog moves to the UI thread; activate returns the menu whose
        // items are listed.
        IAndroidSalMenu activated = menu.activate();
        ArrayList items = new ArrayList();
        for (AndroidSalMenuItem item : activated.getItems()) {
            // Separators are dropped, so dialog positions index straight into items, which
            // onMenuItemClick relies on.
            if (item.getType() != MenuItemType.SEPARATOR) {
                items.add(item);
            }
        }
        // The parent is read from the original menu and decides whether the dialog gets a back
        // button.
        IAndroidSalMenu parentMenu = menu.getParent();
        runOnUiThread(() -> showMenuDialog(parentMenu, menu, items, activated));
    }

    private void showMenuDialog(IAndroidSalMenu parentMenu, 
        IAndroidSalMenu menu, ArrayList items, IAndroidSalMenu activated) {
        // Only submenus get a back button; an item tap, a cancel and the back key each post their
        // follow-up to the office main thread.
        createDialogBuilder().setBackButton(parentMenu != null, 
                (dialog, which) -> onMenuActivateConfirm(menu, parentMenu, dialog, which)) 
            .setAdapter(new SalMenus.ItemAdapter(X11Activity.this, items),
                (dialog, id) -> onMenuItemClick(items, activated, dialog, id)) 
            .setOnCancelListener(
                (dialog) -> onMenuCancel(activated, dialog)) 
            .setOnKeyListener(
                (dialog, keyCode, event) -> onMenuKeyBack(menu, parentMenu, dialog, keyCode, event)).show();
    }

    private void onMenuActivateConfirm(IAndroidSalMenu menu, IAndroidSalMenu parentMenu, DialogInterface dialog, int which) {
        // The dialog closes here, and MenuActivateTask then deactivates menu and reopens
        // parentMenu if there is one.
        dialog.dismiss();
        postMainThread(new MenuActivateTask(X11Activity.this, menu, parentMenu));
    }

    private void onMenuItemClick(ArrayList items, IAndroidSalMenu activated, DialogInterface dialog, int id) {
        // id is a position in the list without separators; AlertDialog closes an item list after a
        // tap, and MenuItemTask then opens a submenu or triggers the item.
        AndroidSalMenuItem item = (AndroidSalMenuItem) items.get(id);
        postMainThread(new MenuItemTask(X11Activity.this, item, activated));
     }

    private void onMenuCancel(IAndroidSalMenu activated, DialogInterface dialog) {
        // A cancel closes the whole chain, not only this level.
        postMainThread(new MenuCancelTask(X11Activity.this, activated));
    }

    private boolean onMenuKeyBack(IAndroidSalMenu menu, IAndroidSalMenu parentMenu, DialogInterface dialog, int id, KeyEvent event) {
        // Other keys return false, so the dialog handles them normally.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the key-up acts, so one press steps up one level once, while the key-down is still
        // consumed.
        if (event.getAction()
            == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            postMainThread(new MenuKeyBackTask(X11Activity.this, menu, parentMenu));
        }
        // always intercept back key
        return true;
    }

    @Override
    public storage.UriHandler getUriHandler(String scheme) {
        final storage.UriHandler handler = 
            (storage.UriHandler) uriHandlers.get(scheme);
        if (handler == null) {
            // This is an unchecked Error, so callers' IOException handlers do not catch it.
            throw new Error("unsupported scheme: " + scheme);
        }
        return handler;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 300 is the request code X11ActivityCallbacks.onExecute uses for the image and media
        // pickers.
        if (requestCode == 300)
        {
            if (resultCode == Activity.RESULT_OK) {
                if (office != null) {
                    // The scheme of the picked URI must have a registered handler, otherwise Error
                    // is thrown.
                    final Uri fileUri = data.getData();
                    final storage.UriHandler handler = 
                        (storage.UriHandler) uriHandlers.get(fileUri.getScheme());
                    if (handler == null) {
                        throw new Error("unsupported scheme: " + fileUri.getScheme());
                    }
                    // The download and the remote calls run on the background executor, off the UI
                    // thread.
                    aoo.android.Background.executor.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                Uri uri = fileUri;
                                // Remote sources are downloaded, mapped and handed to the office
                                // as a cloud: URI with an empty authority and the local file's
                                // absolute path; other URIs are passed on as picked.
                                if (handler.isRemote()) {
                                    File file = handler.download(fileUri, handler.getDirectory(), X11Activity.this);
                                    fileMapper.map(fileUri, file, handler);
                                    uri = new Uri.Builder().scheme("cloud").authority("").path(file.getAbsolutePath()).build();
                                }
                                // The chosen URI is appended to the request stored by onExecute,
                                // and then the whole request goes back to the office.
                                pendingExecuteRequest.getFiles().add(uri.toString());
                                office.notifyExecuteResult(pendingExecuteRequest);
                            } catch (IOException ex) {
                                Utils.logError(ex);
                                try {
                                    // A failed download still answers the office, with null.
                                    office.notifyExecuteResult(null);
                                } catch (RemoteException rex) {
                                    Utils.logError(rex);
                                }
                            } catch (RemoteException ex) {
                                Utils.logError(ex);
                            }
                        }
                    });
                }
            } else if (office != null) {
                try {
                    // A cancelled pick also answers the office with null; a remote failure at this
                    // point is ignored.
                    office.notifyExecuteResult(null);
                } catch (RemoteException ex) {
                }
            }
        }
        // super runs for every request code, including 300.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    // Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        uriHandlers.putAll(OfficeDialogRunner.getInstance().createUriHandlers(this));
        secureWindow = OfficeDialogRunner.getInstance().getSettings().isSecure();
        if (secureWindow) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        // screen size
        WindowManager wm =
            (WindowManager)getSystemService (Context.WINDOW_SERVICE);
        // The initial sizes come from getMetrics, and the view size starts equal to the screen
        // size until onSurfaceChanged reports the surface.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        viewWidth = screenWidth;
        viewHeight = screenHeight;
         
        // onResume writes true and onPause writes false, so reading true here means the previous
        // run ended while resumed without reaching onPause; e.g. a process killed in the
        // foreground leads to a recovery start.
        SharedPreferences prefs = getSharedPreferences("recovery", Context.MODE_PRIVATE);
        needsRecovery = prefs.getBoolean("key.needs.recovery", false);
        // The flag is cleared at once, and while needsRecovery is true onResume and onPause leave
        // it alone, so this run never sets it again.
        if (needsRecovery) {
            // immediatly reset
            prefs.edit().putBoolean("key.needs.recovery", false).apply();
        }

         // The office starts only when prepareStart allows it.
         if (prepareStart()) {
             startOffice();
        }
    }

    /**
     * True when this start follows an unclean exit or a recreated activity; it makes run() set
     * AOO_RECOVERY and stops onResume and onPause from touching the preference flag.
     */
    private boolean needsRecovery;
    
    @Override
    protected void onResume() {
        super.onResume();

        // Once a document frame exists, the office's top frame is brought forward on the office
        // main thread.
        if (hasViewFrame) {
            postMainThread(new IRunnable.Stub() {
                
                @Override
                public void run(IMainThreadApi api) throws RemoteException {
                    IAndroidSalFrame topFrame = 
                        api.getInstance().getTopFrame();
                    if (topFrame != null) {
                        topFrame.toTop();
                    }
                }
            });
        }
        
        // Marks the run as in progress; onPause clears the flag again.
        if (!needsRecovery) {
            getSharedPreferences("recovery", Context.MODE_PRIVATE).edit()
                    .putBoolean("key.needs.recovery", true).apply();
        }
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        // In secure mode the office is not kept alive in the background: Quit is dispatched and
        // the server is stopped.
        if (secureWindow) {
            postMainThread(new IRunnable.Stub() {
                
                @Override
                public void run(IMainThreadApi api) {
                    api.queryDispatch(".uno:Quit");
                }
            });
            stopServer();
        }
        if (!needsRecovery) {
            getSharedPreferences("recovery", Context.MODE_PRIVATE).edit()
                .putBoolean("key.needs.recovery", false).apply();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // File mappings are saved into the bundle first, then the office session is saved if a
        // document is shown.
        fileMapper.saveState(state);
        if (office != null && hasViewFrame) {
            final Boolean[] dialog_result = {Boolean.TRUE};
            try {
                Object lock = new Object();
                // done is set under lock, so a task that finishes before this thread reaches wait
                // is noticed and the wait is skipped.
                final boolean[] done = {false};
                // The wait only happens when postMainThread returns true.
                if (office.postMainThread(new IRunnable.Stub() {
                    
                    @Override
                    public void run(IMainThreadApi api) throws RemoteException {
                        dialog_result[0] = api.saveSession();
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                })) {
                    synchronized (lock) {
                        try {
                         if (!done[0]) {
                             // The wait lasts at most 4000 ms, so a busy office holds up
                             // onSaveInstanceState for about four seconds at most; the result of
                             // saveSession is not waited for beyond that.
                             lock.wait(4000);
                         }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                
            } catch (RemoteException ex) {
                Utils.logError(ex);
            }
        }
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shutdown(false);
        fileMapper.release();
        // Cache files older than one day are removed: 24 * 3600 * 1000 = 86,400,000 ms, well
        // inside the int range, subtracted from the current time.
        Utils.deleteOlderThan(Utils.getCacheDirectory (this,  secureWindow), System.currentTimeMillis() - 24 * 3600 * 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the start screen the key goes to super; elsewhere the current fragment may handle
            // it, otherwise goBack runs, and either way the key is consumed.
            if (!(getCurrentFragment() instanceof StartModuleFragment)) {
                if (getCurrentFragment() == null || !getCurrentFragment().handleBackPressed()) {
                    goBack();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exports the document to a PDF file and hands it to the print service.
     */
    private void exportAndPrintPdf() {
        postMainThread(new IRunnable.Stub() {
            
            @Override
            public void run(IMainThreadApi mine_api) {
                // This runs on the office main thread: the export and the string lookups are
                // remote calls here, while toasts and the print dialog are posted to the UI
                // thread.
                try {
                    final File file;
                    // Where the temp file is created depends on secureWindow.
                    file = Utils.createTempFile(X11Activity.this, "pdf", secureWindow);
                    int export = mine_api.exportPDF(Uri.fromFile(file).toString(), "");
                    // A return of -1 from exportPDF means the export failed, and the office
                    // supplies the error text.
                    if (export == -1) {
                        final String doError = mine_api.getNativeString("sfx", 4377);
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(X11Activity.this, doError, Toast.LENGTH_LONG).show();
                            }

                        });
                    } else {
                        final PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                        // Without a print service, a message supplied by the office is shown
                        // instead.
                        if (pm == null) {
                            final String doMessage = mine_api.getNativeString("dkt", 2190);
                            runOnUiThread(new Runnable() {
                            
                                @Override
                                public void run() {
                                    Toast.makeText(X11Activity.this, doMessage, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The office may have stopped by the time this runs, in which
                                    // case nothing is printed.
                                    if (office != null) {
                                        PdfPrintAdapter adapter = new PdfPrintAdapter(file, "print.pdf", office, X11Activity.this);
                                        pm.print("print", adapter, null);
                                    }
                                }                                       
                            });
                        }
                    }
                } catch (RemoteException ex) {
                    // Failures here are reported without stopping the office.
                    Utils.logError(ex);
                    showMessage(ex.getMessage());
                }
            }
        });
    }

    @Override
    public void run() {
        showProgress();
        try {
            // Leftover temp files are removed before the office starts.
            final File tmpDir = Utils.getTempDirectory(this);
            if (tmpDir.exists()) {
                Utils.deleteRecursively(tmpDir);
            }
            // A recreated activity always starts in recovery mode.
            if (savedState != null) {
                needsRecovery = true;
            }
            if (needsRecovery) {
                // The variable is set in the process environment before office.start runs.
                XServerNative.setenv("AOO_RECOVERY", "1");
            }
            Utils.prepareInstallation(this);
            Utils.prepareConfiguration(this);

            setProgressText(Strings.starting);
            showProgress();
            // The callbacks object links the office back to this activity.
            office.start(new X11ActivityCallbacks(this));
        } catch (Throwable ex) {
            // Any failure, even an Error, is shown and then stops the office.
            ex.printStackTrace();
            showError(ex);
        }
    }
}
