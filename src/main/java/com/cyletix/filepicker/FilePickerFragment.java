/*
 * Shows a file-picker screen whose buttons start chooser activities (local folders, recent files,
 * the system document picker or one cloud provider's root), then turns the returned URI into a
 * pick reported to the host activity's listener. Request code 102 is the save path and 103 the
 * open path. A save result first runs a background existence check and, if the target exists, asks
 * before overwriting. Remote providers get a local copy on the background executor, and any error
 * is posted to the main-thread handler as a dialog. The controller holds the selected files and is
 * replaced whenever a chooser returns an updated one.
 */
package com.cyletix.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aoo.android.AppManager;
import aoo.android.BackgroundExecutor;
import aoo.android.ErrorReporter;
import aoo.android.FileChooserActivity;
import aoo.android.OnBackPressedListener;
import aoo.android.RecentFileActivity;
import aoo.android.StorageAccessDialog;
import aoo.android.X11Activity;

import com.cyletix.lib.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilePickerFragment extends PickerBaseFragment implements OnBackPressedListener {


    /**
     * On the extension-installed broadcast, and only once the user is pro or subscribed, resets
     * every provider label to its plain title, which drops the lock markers that onCreateView
     * added.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Map.Entry<Integer, Provider> entry : getProviderViews().entrySet()) {
                if (AppManager.getInstance().isPro() || AppManager.getInstance().isSubscribed()) {
                    TextView tv = getView().findViewById(entry.getKey());
                    tv.setText(getString(entry.getValue().getTitleResId()));
                }
            }
        }
    };

    // Checks whether the chosen target already exists before saving to it
    private class CheckExistsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Save target chosen by the user, checked in the background and then handed unchanged to
         * confirmOverwrite or openUri.
         */
        private final Uri uri;
        private final Provider provider;
        /**
         * Set on the background thread and read in onPostExecute on the main thread; a non-null
         * value means the false result is not a real "does not exist" answer.
         */
        private Throwable error;
        public CheckExistsTask(Uri uri, Provider provider) { this.uri = uri; this.provider = provider; }
        @Override protected Boolean doInBackground(Void... params) {
            try { return provider.exists(uri); } catch (IOException e) { error = e; return false; }
        }
        @Override protected void onPostExecute(Boolean exists) {
            // Checked before the result so that a failed check reports the error instead of
            // falling through to openUri with the false value.
            if (error != null) {
                ErrorReporter.report(getActivity().getApplication(), error);
                showError(error.getLocalizedMessage());
                return;
            }
            if (exists) {
                confirmOverwrite(uri ,provider);
            } else {
                openUri(uri, provider);
            }
        }
    }

    /**
     * Bundle key under which newInstance stores the controller, so onCreate can restore it when
     * the fragment is recreated.
     */
    private final static String ARG_CONTROLLER = "arg.file.picker.controller";
    private com.cyletix.lib.fpicker.FilePickerFragmentListener listener;
    private com.cyletix.lib.fpicker.FilePickerController controller;
    private Handler handler;
    /**
     * Concurrent map filled in onCreate with the cloud providers from AppManager, keyed by string.
     */
    private final Map<String, Provider> providers = new ConcurrentHashMap<String, Provider>();

    /**
     * Passes the controller through fragment arguments rather than a field, so it survives
     * recreation and is read back in onCreate.
     */
    public static FilePickerFragment newInstance(com.cyletix.lib.fpicker.FilePickerController controller) {
        FilePickerFragment fragment = new FilePickerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTROLLER, controller);
        fragment.setArguments(args);
        return fragment;
    }

    public static Map<String, Provider> getProviders(Activity activity) {
        return REGISTRY.getProviders(activity);
    }

    /**
     * Local providers add the URI as-is and report at once. Remote ones run getLocalFile off the
     * main thread (true on this save path) and add a cloud-scheme URI whose path is the local
     * file's absolute path. The listener then receives the same controller with that entry
     * appended.
     */
    private void openUri(final Uri uri, final Provider provider) {
        if (provider.isRemote()) {
            BackgroundExecutor.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        File f = listener.getLocalFile(uri, provider, true);
                        Uri file = new Uri.Builder()
                            .scheme("cloud")
                            .authority("")
                            .path(f.getAbsolutePath()).build();
                        controller.getSelectedFiles().add(file.toString());
                        listener.onFilePicked(controller);
                    } catch (final IOException e) {
                        // Runs on the executor thread, so the dialog itself is posted to the
                        // handler created on the main thread in onCreate.
                        ErrorReporter.report(getActivity().getApplication(), e);
                        handler.post(new Runnable() {
                            @Override public void run() {
                                showError(e.getLocalizedMessage());
                            }
                        });
                    }
                }
            });
        } else {
            controller.getSelectedFiles().add(uri.toString());
            listener.onFilePicked(controller);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the pick always ends through OK,
     * which reports null as a cancelled pick.
     */
    private void showError(String message) {
        Context context = new ContextThemeWrapper(getActivity(), Styles.AppTheme_DayNight);
        new AlertDialog.Builder(context).setTitle(Strings.STR_ERRORS).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Strings.STR_OK, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                listener.onFilePicked(null);
            }
        }).show();
    }

    /**
     * Yes continues to openUri. No and cancel both report null, so every way out of the dialog
     * resolves the pick.
     */
    private void confirmOverwrite(final Uri uri, final Provider provider) {
        Context context = new ContextThemeWrapper(getActivity(), Styles.AppTheme_DayNight);
        new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(Strings.FT_PASSWD_CONFIRM)
                .setMessage(Strings.STR_SVT_ALREADYEXISTOVERWRITE)
                .setPositiveButton(Strings.STR_YES, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {openUri(uri, provider);}
                })
                .setNegativeButton(Strings.STR_NO, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { listener.onFilePicked(null); }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {listener.onFilePicked(null);}
                })
                .show();
    }

    /**
     * Always consumes back. It reports a cancelled (null) pick only when both a controller and a
     * listener are present.
     */
    @Override
    public boolean onBackPressed() {
        if (null != controller && null != listener) {
            listener.onFilePicked(null);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 results come from save-mode choosers and 103 from open-mode ones, matching the codes
        // passed to startActivityForResult in onCreateView.
        switch (requestCode) {
            case 102:
                if (null != listener && null != controller && resultCode == Activity.RESULT_OK && data != null && null != data.getData()) {
                    // The chooser may send back its own copy of the controller, which replaces the
                    // one held here before the file is added.
                    if (data.hasExtra("key.filepicker")) {
                        controller = data.getParcelableExtra("key.filepicker");
                    }
                    Uri uri = data.getData();
                    Provider provider = listener.getProvider(uri.getScheme());
                    // The existence check does I/O, so it runs on the shared background executor,
                    // and its callbacks continue on the main thread.
                    new CheckExistsTask(uri, provider).executeOnExecutor(BackgroundExecutor.INSTANCE.getExecutor());
                }
                break;
            case 103:
                if (null != listener && resultCode == Activity.RESULT_OK && data != null && null != data.getData()) {
                    final Uri uri = data.getData();
                    // Without a controller the fragment is not serving a pick request, so the
                    // chosen document is opened straight in X11Activity, tagged with the launching
                    // activity's class name.
                    if (null == controller) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(getActivity(), X11Activity.class);
                        intent.setData(data.getData());
                        intent.putExtra("key.launched.by", getActivity().getClass().getName());
                        startActivity(intent);
                    } else {
                        if (data.hasExtra("key.filepicker")) {
                            controller = data.getParcelableExtra("key.filepicker");
                        }
                        final Provider provider = listener.getProvider(uri.getScheme());

                        // A scheme with no matching provider stops here with an Error rather than
                        // continuing with a null provider.
                        if (null == provider) {
                            throw new Error("unsupported scheme: " + uri.getScheme());
                        }

                        if (provider.isRemote()) {
                            BackgroundExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Same flow as openUri, but passes false as the last
                                        // argument on this open path. The listener is checked
                                        // again because onDetach may clear it while this runs.
                                        File f = listener.getLocalFile(uri, provider, false);
                                        Uri file = new Uri.Builder()
                                                .scheme("cloud")
                                                .authority("")
                                                .path(f.getAbsolutePath()).build();
                                        controller.getSelectedFiles().add(file.toString());
                                        if (null != listener) {
                                            listener.onFilePicked(controller);
                                        }
                                    } catch (final IOException e) {
                                        handler.post(new Runnable() {
                                            @Override public void run() {
                                                showError(e.getLocalizedMessage());
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Local documents are added by their original URI string, with no copy
                            // made.
                            controller.getSelectedFiles().add(data.getData().toString());
                            listener.onFilePicked(controller);
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener. A failed cast is rethrown with a
            // message naming the activity.
            this.listener = (com.cyletix.lib.fpicker.FilePickerFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FilePickerFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            this.controller = getArguments().getParcelable(ARG_CONTROLLER);
        }
        // Created on the main thread during onCreate, so runnables posted from executor threads
        // run on the UI thread.
        this.handler = new Handler();
        this.providers.putAll(AppManager.getInstance().getCloudProviders(getActivity()));

        IntentFilter filter = new IntentFilter("aoo.android.ACTION_EXTENSION_INSTALLED");
        // Registered here and unregistered in onDestroy; the two calls must stay paired across the
        // fragment's lifecycle.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a cloned inflater wrapped in the DayNight theme, so the layout is
        // styled by that theme whatever the host activity's theme is.
        Context context = new ContextThemeWrapper(getActivity(), Styles.AppTheme_DayNight);
        LayoutInflater contextInflater = inflater.cloneInContext(context);
        View customView = contextInflater.inflate(Layouts.fragment_file_picker, container, false);

        View v = customView.findViewById(Ids.button_folder);
        if (null != v) {
            // Without a controller the chooser is just browsed with startActivity and no result
            // comes back. With one, save mode selects 102 and open mode 103.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), FileChooserActivity.class);
                    if (null != controller) {
                        intent.putExtra("key.filepicker", controller);
                        if (controller.isSaveMode()) {
                            startActivityForResult(intent, 102);
                        } else {
                            startActivityForResult(intent, 103);
                        }
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }

        v = customView.findViewById(Ids.button_recent);
        if (null != v) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), RecentFileActivity.class);
                    if (null != controller) {
                        intent.putExtra("key.filepicker", controller);
                        if (controller.isSaveMode()) {
                            startActivityForResult(intent, 102);
                        } else {
                            startActivityForResult(intent, 103);
                        }
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }
        // In save mode the recent-files button (the view held in v at this point) is disabled.
        if (null != controller && controller.isSaveMode()) v.setEnabled(false);

        v = customView.findViewById(Ids.button_storage_access);
        if (null != customView) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (null != controller && controller.isSaveMode()) {
                        final StorageAccessDialog storageDialog = new StorageAccessDialog(getActivity(), controller);
                        storageDialog.setPositiveButton(Strings.STR_OK, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    storageDialog.saveChoice();
                                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    String name = controller.getFileName();
                                    String mimeType = com.cyletix.lib.FileUtils.getMimeType(name);
                                    intent.setType(null == mimeType ? "*/*" : mimeType);
                                    intent.putExtra(Intent.EXTRA_TITLE, name);
                                    startActivityForResult(intent, 102);
                                }
                            })
                        .setNegativeButton(Strings.STR_CANCEL, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {}})
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override public void onCancel(DialogInterface dialog) {}})
                        .show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        startActivityForResult(intent, 103);
                    }
                }
            });
        }

        // Each entry maps a label view id to its provider. The scheme and title are captured once
        // per label for use by the click listener and the lock marker below.
        for (Map.Entry<Integer, Provider> entry : getProviderViews().entrySet()) {
            TextView tv = customView.findViewById(entry.getKey());
            final Provider provider = entry.getValue();
            final String scheme = provider.getScheme();
            final String title = getString(provider.getTitleResId());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entitled users open FileChooserActivity at the root path of the provider's
                    // scheme. Everyone else gets an upgrade prompt instead.
                    if (AppManager.getInstance().isPro() || AppManager.getInstance().isSubscribed()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(getActivity(), FileChooserActivity.class);
                        intent.setData(new Uri.Builder().scheme(scheme).path("/").build());
                        if (null != controller) {
                            intent.putExtra("key.filepicker", controller);
                            if (controller.isSaveMode()) {
                                startActivityForResult(intent, 102);
                            } else {
                                startActivityForResult(intent, 103);
                            }
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), Styles.AppTheme_DayNight)).
                            setTitle(Strings.pro_title).
                            setMessage(Strings.FunctionNotUsed).setPositiveButton(Strings.Upgrade, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can outlive the fragment's attachment, so the upgrade
                                // call is skipped when there is no activity.
                                if (null == getActivity()) return;
                                        AppManager.getInstance().showUpgrade(getActivity(), title, 0);
                                    }
                                }).setNegativeButton(Strings.NotNow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }
            });

            // Mark locked providers according to the configured style
            if (!AppManager.getInstance().isPro() && !AppManager.getInstance().isSubscribed()) {
                // Lock style 3 puts a tinted key icon in the right-hand compound drawable slot and
                // keeps the other three. Style 2 puts the icon inline in the text. Any other value
                // appends an HTML character reference rendered through Html.fromHtml.
                switch (AppManager.getInstance().getConfig().getLockStyle()) {
                    case 3:
                        Drawable icon = getResources().getDrawable(Drawables.ic_vpn_key_black_24dp);
                        icon.setColorFilter(getResources().getColor(Colors.colorAccent), PorterDuff.Mode.SRC_ATOP);
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        Drawable[] drawables = tv.getCompoundDrawables();
                        drawables[2] = icon;
                        tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                        break;
                    case 2:
                        icon = getResources().getDrawable(Drawables.ic_vpn_key_black_24dp);
                        icon.setColorFilter(getResources().getColor(Colors.colorAccent), PorterDuff.Mode.SRC_ATOP);
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        // Three spaces are appended and the icon spans the last two. For a title
                        // "Cloud", the string has length 8 and the span covers 6 to 8, leaving one
                        // space as a gap before the icon.
                        SpannableString ss = new SpannableString(title + "   ");
                        ss.setSpan(new ImageSpan(icon), ss.length() - 2, ss.length(), 0);
                        tv.setText(ss);
                        break;
                    default:
                        tv.setText(Html.fromHtml(title + " &#x1F512;"));
                }
            }
        }

        // Here v still holds the storage-access button, which is disabled on API levels below 19,
        // where the system document-picker intents do not exist.
        if (Build.VERSION.SDK_INT < 19) {
            ((View)v).setEnabled(false);
        }

        return customView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks do not reach the detached activity; the remote open path
        // checks for this before reporting.
        this.listener = null;
    }
}
