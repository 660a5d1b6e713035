package openoffice.android;

import static org.junit.Assert.assertTrue;

import aoo.android.fragment.XServerFragment;

import engine.shadows.EnginePeers;

import org.apache.openoffice.android.vcl.AndroidSalFrame;

import start.Host;

/**
 * The editor on a text document (EditorSession), its editor fragment shown; then the engine's
 * part: its document frame is made and takes the focus.
 */
final class EditorHost {
    private EditorHost() {
    }

    static X11Activity startEditor() throws Exception {
        X11Activity activity = new EditorSession().activity;
        assertTrue(activity.getMainFragment() instanceof XServerFragment);
        return activity;
    }

    /** The engine makes its document frame (peer 2) and gives it the focus. */
    static AndroidSalFrame focusDocumentFrame() {
        AndroidSalFrame frame = new AndroidSalFrame();
        frame.init(2L, null, 0);
        EnginePeers.focusFrame = frame;
        frame.getFocus();
        Host.idle();
        return frame;
    }
}
