/*
 * Runs OpenOfficeService under the engine shadow and checks both directions of its binder
 * interface. startEngine sets up OpenOfficeService1, binds it as IOpenOffice and starts it with a
 * document, a profile folder and a config, then waits up to 10 s for the shadow to report that the
 * engine is executing. The Listener records what the editor side is told into seen and counts down
 * finished on onFinish. The first test checks the launch arguments and environment, then checks
 * that postMainThread runs a runnable only while the engine executes. The second calls the
 * service's execute overloads and checks that the listener's answers come back.
 */
package org.apache.openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import app.dialog.ConfigUtils;
import app.dialog.ProfileUris;
import app.filepicker.ExecuteRequest;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.AndroidSalMenuItem;
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;
import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.MessageDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The editor binds an engine slot and starts the engine with a document (J4); while the engine
 * executes, it takes runnables from the editor (J6 commands) and asks
 * the editor for message boxes and popup menus (J7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenOfficeService.class)
public class OpenOfficeServiceTest {

    /**
     * Every string the listener records, in arrival order: onStart, each event name, errors and
     * popup rectangles.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Released once by onFinish, so the await below returns only after the engine has finished.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private OpenOfficeService service;
    private IOpenOffice office;

    private void startEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(OpenOfficeService1.class);
        office = IOpenOffice.Stub.asInterface(service.onBind(new Intent()));
        // The argv assertions below check this document and profile folder.
        office.start(Uri.parse("file:///sdcard/report.odt"),
                new ProfileUris(Uri.parse("file:///data/user/4"), null),
                new ConfigUtils(context, 6001, false, false, null, null), new Listener());
        // Fails the test if the engine has not started executing within 10 seconds.
        assertTrue(ShadowOpenOfficeService.awaitExecuting(10));
    }

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void startRunsTheEngineWithTheDocumentAndGatesPostedRunnables() throws Exception {
        final List<String> dispatched = new ArrayList<>();
        IRunnable copy = new IRunnable.Stub() {
            @Override
            public void run(IMainThreadApi api) throws android.os.RemoteException {
                // Dispatching inside run is what puts .uno:Copy into EnginePeers.commands;
                // dispatched counts how many times run was called.
                api.queryDispatch(".uno:Copy");
                dispatched.add(".uno:Copy");
            }
        };
        startEngine();

        String[] argv = EnginePeers.argv;
        assertEquals("soffice", argv[0]);
        // The document arrives as the file path /sdcard/report.odt, not as the URI passed to
        // start.
        assertEquals("/sdcard/report.odt", argv[3]);
        // The profile URI becomes a UserInstallation argument holding the same URI.
        assertEquals("-env:UserInstallation=file:///data/user/4", argv[5]);
        assertEquals(":1.0", EnginePeers.env.get("DISPLAY"));
        assertTrue(EnginePeers.workDir.endsWith("/4/program"));
        // The module map points libbootstrap.so at a file named libstoc.so.
        assertTrue(EnginePeers.moduleMap.get("libbootstrap.so").endsWith(File.separator + "libstoc.so"));
        assertEquals("onStart", seen.get(0));
        // onStart comes first, then an event whose name ends in START_EXECUTE.
        assertTrue(seen.get(1).endsWith("START_EXECUTE"));

        // The command is read right after the call, so while the engine executes, postMainThread
        // must have run the runnable before it returns true.
        assertTrue(office.postMainThread(copy));
        assertEquals(".uno:Copy", EnginePeers.commands.get(0));

        // Ends the engine's execution; onFinish must then arrive within 10 s.
        ShadowOpenOfficeService.endExecute();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // After the finish the post is refused with false and run is not called again, so
        // dispatched stays at one.
        assertFalse(office.postMainThread(copy));
        assertEquals(1, dispatched.size());
    }

    @Test
    public void messageBoxAndPopupMenuReachTheEditor() throws Exception {
        startEngine();
        // The message box goes to the listener, whose onExecuteMessageDialog answers 4, and
        // execute returns that answer.
        assertEquals(4, service.execute(new MessageDialog(1L)));

        IAndroidSalMenu menu = new IAndroidSalMenu.Stub() {
            public List<AndroidSalMenuItem> getItems() { return new ArrayList<>(); }
            public IAndroidSalMenu getParent() { return null; }
            public void triggered(AndroidSalMenuItem item) { }
            public IAndroidSalMenu getSubMenu(AndroidSalMenuItem item) { return null; }
            public void deactivate() { }
            public IAndroidSalMenu activate() { return this; }
        };
        // A menu with no items; execute returns 1, and the listener records the rectangle 1,2,3,4
        // as popup 1,2-3,4.
        assertEquals(1, service.execute(menu, null, new Rect(1, 2, 3, 4)));
        assertEquals("popup 1,2-3,4", seen.get(seen.size() - 1));
    }

    /**
     * Only onStart, onFinish, onError, onExecutePopupMenu, onExecuteMessageDialog and onEvent do
     * anything here; every other callback does nothing or answers false, zero or null.
     */
    private class Listener extends IOpenOfficeListener.Stub {
        public void onStart() { seen.add("onStart"); }
        public void onFinish() { finished.countDown(); }
        public void onError(String message) { seen.add("onError " + message); }
        public void onOpen(String filename) { }
        public void onExecute(ExecuteRequest request) { }
        public void onExecutePopupMenu(IAndroidSalMenu menu, IMobileSelection selection,
                IYieldHandler yieldHandler, Rect rect) {
            // Format left,top-right,bottom; Rect(1, 2, 3, 4) gives popup 1,2-3,4.
            seen.add("popup " + rect.left + "," + rect.top + "-" + rect.right + "," + rect.bottom);
        }
        /**
         * Fixed answer that execute(MessageDialog) must pass back unchanged.
         */
        public int onExecuteMessageDialog(MessageDialog d) { return 4; }
        public boolean isSupportExecuteNative(int type) { return false; }
        public void onEvent(String event, String owner, int id, long para) { seen.add(event); }
        public void onNativeEvent(String event, String name, int id, long para) { }
        public boolean onIsReadOnly(String filter, Uri uri) { return false; }
        public int onTransfer(String uri) { return 0; }
        public IMediaPlayer createMediaPlayer(String url) { return null; }
        public void onSetViewFrame(ISfxViewFrame viewFrame) { }
        public void setPointer(int id) { }
        public void onSelection(IMobileSelection s, boolean t, boolean c, int g, boolean k) { }
        public IAndroidSalFrameListener getAndroidSalFrameListener(int id) { return null; }
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public boolean onHasModule(String module) { return false; }
        public boolean onDemandModule(IYieldHandler y, String module) { return false; }
        public void onFallbackFont(String familyName, IFallbackFontListener l) { }
        public Uri onUrlFromUnq(String filter, Uri uri) { return null; }
        public Uri onUnqFromUrl(String filter, Uri uri) { return null; }
    }
}
