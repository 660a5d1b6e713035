package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import aoo.android.fragment.SplashFragment;
import aoo.android.fragment.XServerFragment;

import app.dialog.OfficeInstaller;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowOpenOfficeService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * J4: a document delivered as a VIEW intent opens the editor: the engine service is bound, the
 * configuration written and the program data extracted, the engine started with the document, the
 * editor fragment shown on START_EXECUTE; when the engine ends, the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenOfficeService.class)
public class EditorStartTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void viewIntentStartsTheEngineWithTheDocument() throws Exception {
        EditorSession editor = new EditorSession();
        Application app = editor.app;
        X11Activity activity = editor.activity;
        File document = new File(app.getFilesDir(), "note.txt");
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(OfficeInstaller.getBootstrapRcFile(app, false).isFile());
        assertTrue(new File(app.getFilesDir(), "4/program/fundamentalrc").isFile());
        assertTrue(java.util.Arrays.asList(EnginePeers.argv).contains(document.getPath()));
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container)
                instanceof XServerFragment);

        ShadowOpenOfficeService.endExecute();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            Host.idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineStartedWhileStoppedShowsTheEditorOnReturn() throws Exception {
        EditorSession editor = new EditorSession(false);
        X11Activity activity = editor.activity;
        assertTrue(activity.getMainFragment() instanceof SplashFragment);
        // The user leaves while the engine starts; the activity saves its state.
        editor.controller.pause().stop().saveInstanceState(new Bundle());
        assertTrue(ShadowOpenOfficeService.awaitExecuting(20));
        Host.idle();

        // Back in the editor, the editor fragment replaces the splash.
        editor.controller.start().resume();
        Host.idle();
        assertTrue(String.valueOf(activity.getMainFragment()), activity.getMainFragment() instanceof XServerFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container)
                instanceof XServerFragment);
    }
}
