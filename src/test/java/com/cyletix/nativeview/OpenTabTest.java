package com.cyletix.nativeview;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 the Open tab's source list, J13 opening a file from local storage, J17/J18 Box and OneDrive opened when paid and signed out: from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OpenTabTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
    }

    static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The Open tab's source list of the home screen. */
    public static RecyclerView openTab(Activity home) {
        ViewPager pager = home.findViewById(id("viewPager"));
        pager.setCurrentItem(1);
        Host.idle();
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id("recyclerView")) != null) {
                page = pager.getChildAt(i);
            }
        }
        RecyclerView list = page.findViewById(id("recyclerView"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    @Test
    public void openTabListsVolumesSourcesAndSystemPicker() throws Exception {
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("1234-5678", new File(app.getCacheDir(), "sd"), "SD card",
                        android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        Activity home = Host.start(app, Host.launcherIntent(app));
        RecyclerView l = openTab(home);
        List<String> texts = Host.texts(l);
        // Primary volume, other volumes, recents, the six remote sources (locked while unpaid), system picker.
        assertEquals(List.of("Internal storage", "SD card", "Recent Documents", "Google Drive \uD83D\uDD12",
                "Dropbox \uD83D\uDD12", "OneDrive \uD83D\uDD12", "Box \uD83D\uDD12", "Samba / NAS \uD83D\uDD12",
                "WebDAV \uD83D\uDD12", "Browse files"), texts);
    }

    @Test
    public void localStorageChooserOpensPickedFileInEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        assertTrue(dir.mkdirs());
        File doc = new File(dir, "report.odt");
        Files.write(doc.toPath(), "odt".getBytes(StandardCharsets.UTF_8));
        Activity home = Host.start(app, Host.launcherIntent(app));
        RecyclerView list = openTab(home);
        list.getChildAt(0).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
        FileChooserActivity activity = org.robolectric.Robolectric.buildActivity(FileChooserActivity.class, chooser).setup().get();
        tap(activity, "Docs");
        tap(activity, "report.odt");
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("openoffice.android.X11Activity", editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(doc), editor.getData());
    }

    @Test
    public void paidBoxAndOneDriveOpenTheStandInFolderAndSignOut() throws Exception {
        BillingClient.OWNED.add(new Purchase(List.of("professional.version"), Purchase.PurchaseState.PURCHASED, "token", true));
        File account = new File(app.getCacheDir(), "account");
        assertTrue(new File(account, "Docs").mkdirs());
        System.setProperty("box.standin.dir", account.getPath());
        System.setProperty("onedrive.standin.dir", account.getPath());
        RecyclerView list = openTab(Host.start(app, Host.launcherIntent(app)));
        for (String source : new String[]{"Box", "OneDrive"}) {
            View item = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.texts(list.getChildAt(i)).contains(source)) {
                    item = list.getChildAt(i);
                }
            }
            item.performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            FileChooserActivity activity = org.robolectric.Robolectric.buildActivity(FileChooserActivity.class, chooser).setup().get();
            row(activity, "Docs");
            // Sign out through the list's own menu item: the session ends and the chooser closes.
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(id("toolbar"))).getMenu();
            android.view.MenuItem logout = null;
            for (int i = 0; i < menu.size(); i++) {
                if ("Log out".contentEquals(menu.getItem(i).getTitle())) {
                    logout = menu.getItem(i);
                }
            }
            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, logout);
            Host.idle();
            assertTrue(activity.isFinishing());
        }
        assertNull(com.cyletix.box.BoxListFragment.companion.getAccount());
        assertNull(com.cyletix.onedrive.OneDriveListFragment.companion.getSession());
    }

    @After
    public void tearDown() {
        BillingClient.OWNED.clear();
    }

    /** Taps the row showing the name in the chooser's list, once the list has loaded it. */
    public static void tap(androidx.fragment.app.FragmentActivity activity, String name) throws Exception {
        row(activity, name).performClick();
        Host.idle();
    }

    /** The row showing the name in the chooser's list, once the list has loaded it. */
    public static View row(androidx.fragment.app.FragmentActivity activity, String name) throws Exception {
        List<String> seen = List.of();
        // The list loads on the app's executor and posts back: wait for it (up to 30 s).
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            openoffice.android.BaseApplication.instance.getExecutor().submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
            Host.idle();
            RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(id("frame2"))).findViewById(id("recyclerView"));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            seen = Host.texts(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.texts(list.getChildAt(i)).contains(name)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(name + " not in " + seen);
    }

    /** Taps the source with the title on the Open tab of a started home screen. */
    public static void tapSource(Activity home, String title) {
        RecyclerView list = openTab(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError(title + " not in " + Host.texts(list));
    }

    /** Home screen, Open tab, a paid source: locked while unpaid; once paid, the chooser on its root. */
    public static FileChooserActivity openPaidSource(String title, Uri root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        tapSource(Host.start(app, Host.launcherIntent(app)), title + " \uD83D\uDD12");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

        BillingClient.OWNED.add(new Purchase(List.of("professional.version"), Purchase.PurchaseState.PURCHASED, "token", true));
        tapSource(Host.start(app, Host.launcherIntent(app)), title);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(root, chooser.getData());
        return org.robolectric.Robolectric.buildActivity(FileChooserActivity.class, chooser).setup().get();
    }
}
