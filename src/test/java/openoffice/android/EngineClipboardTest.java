package openoffice.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.sun.star.datatransfer.clipboard.AndroidClipboard;

import engine.shadows.EnginePeers;
import engine.shadows.ShadowAndroidClipboard;
import engine.shadows.ShadowOpenOfficeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.StarPackagesRunner;

/**
 * J6 (issue 4): with the editor's engine running, the engine's clipboard bridge gives the engine
 * the text on the Android clipboard, and puts the text the engine copies on the Android clipboard.
 */
@RunWith(StarPackagesRunner.class)
@Config(shadows = {ShadowOpenOfficeService.class, ShadowAndroidClipboard.class})
public class EngineClipboardTest {

    @After
    public void endEngine() throws Exception {
        ShadowOpenOfficeService.endProcess();
    }

    @Test
    public void clipboardBridgeMovesTextBothWays() throws Exception {
        EditorHost.startEditor();
        ClipboardManager system = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The engine makes its clipboard (peer 9).
        AndroidClipboard clipboard = new AndroidClipboard(9L);

        system.setPrimaryClip(ClipData.newPlainText("note", "from Android"));
        clipboard.getContents(9L);
        assertArrayEquals(new String[] {"text/plain;charset=utf-16", "from Android"}, EnginePeers.transferable.get(0));

        EnginePeers.transferable.clear();
        EnginePeers.transferable.add(new String[] {"text/plain;charset=utf-16", "from the engine"});
        clipboard.setContents(1);
        assertEquals("from the engine", system.getPrimaryClip().getItemAt(0).getText().toString());

        // HTML offered without plain text still goes on the clipboard, with its plain rendering as text.
        EnginePeers.transferable.clear();
        EnginePeers.transferable.add(new String[] {"text/html", "<p>from <b>the</b> page</p>"});
        clipboard.setContents(1);
        assertTrue("the HTML is on the clipboard", system.hasPrimaryClip());
        ClipData.Item item = system.getPrimaryClip().getItemAt(0);
        assertEquals("<p>from <b>the</b> page</p>", item.getHtmlText());
        assertEquals("from the page", item.getText().toString().trim());
    }
}
