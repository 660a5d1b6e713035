/*
 * Checks that IMobileSelection and IOpenOfficeListener calls survive a full round trip through
 * their generated Proxy and Stub. remote wraps a Stub in a plain Binder whose onTransact forwards
 * the transaction, so asInterface finds no local interface and builds a Proxy. Each call then
 * writes its arguments to a Parcel, runs the Stub, and reads results and out-arguments back from
 * the reply. The first test fills out-objects and arrays on the stub side and checks that they
 * arrive in the caller's objects. The second builds a MessageDialog from a Parcel and checks that
 * the listener sees it and that its answer returns.
 */
package org.apache.openoffice.android.vcl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.apache.openoffice.android.IOpenOfficeListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls cross the binder as between the engine process and the editor: through the Proxy, so
 * every argument, result and out-argument is marshalled.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderReplyTest {

    /** A binder that is not local, so asInterface gives a Proxy. */
    private static IBinder remote(final Binder stub) {
        // An anonymous Binder never has attachInterface called, so queryLocalInterface gives null
        // and asInterface falls back to the Proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The same data and reply parcels are passed on, so whatever the stub writes to
                // reply reaches the proxy.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void selectionOutArgumentsComeBackInTheReply() throws RemoteException {
        IMobileSelection.Stub engine = new IMobileSelection.Stub() {
            public long getPeer() { return 7; }
            public IAndroidSalFrame getSalFrame() { return null; }
            public void setSelection(int cursor, int start, int end) { }
            // Fills both int arrays in place; the caller sees 1,2 and 3,4 only if the proxy reads
            // them back from the reply.
            public int getCellSelection(int[] cell1, int[] cell2) {
                cell1[0] = 1; cell1[1] = 2; cell2[0] = 3; cell2[1] = 4;
                return 2;
            }
            public int getGraphicSelectionCount() { return 0; }
            public void getGraphicSelection(int index, int[] rect) { }
            public boolean hasTextCursor() { return true; }
            public void getTextCursor(MobileTextCursor cursor) { }
            public void setTextCursor(int paragraphIndex, int charIndex) { }
            public boolean hasTextSelection() { return true; }
            // Sets every cursor field the test checks, including right-to-left on the end cursor,
            // and the area 10,20 to 90,35.
            public void getTextSelection(MobileTextCursor start, MobileTextCursor end, Rect area) {
                start.setX(10); start.setY(20); start.setHeight(15);
                end.setX(90); end.setY(20); end.setHeight(15); end.setRightToLeft(true);
                area.set(10, 20, 90, 35);
            }
            public boolean hasCellSelection() { return true; }
        };
        // Every call below is marshalled even though both sides run in this process.
        IMobileSelection selection = IMobileSelection.Stub.asInterface(remote(engine));

        // Fresh objects with default fields; any value checked below must have been copied out of
        // the reply into them.
        MobileTextCursor start = new MobileTextCursor();
        MobileTextCursor end = new MobileTextCursor();
        Rect area = new Rect();
        selection.getTextSelection(start, end, area);
        assertEquals(10, start.getX());
        assertEquals(90, end.getX());
        assertEquals(15, end.getHeight());
        assertTrue(end.isRightToLeft());
        assertEquals(new Rect(10, 20, 90, 35), area);

        // Both arrays are sized 2 up front because the stub writes indices 0 and 1.
        int[] cell1 = new int[2];
        int[] cell2 = new int[2];
        assertEquals(2, selection.getCellSelection(cell1, cell2));
        assertArrayEquals(new int[] {1, 2}, cell1);
        assertArrayEquals(new int[] {3, 4}, cell2);
    }

    @Test
    public void messageDialogReachesTheListenerAndItsAnswerReturns() throws RemoteException {
        // The first string comes back as title and the string array as buttonText, so the parcel
        // is written in the order CREATOR reads it.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Save changes?");
        parcel.writeString("The document was modified.");
        parcel.writeIntArray(new int[] {2, 3});
        parcel.writeStringArray(new String[] {"Yes", "No"});
        // Rewinds so createFromParcel reads from the start of what was just written.
        parcel.setDataPosition(0);
        MessageDialog dialog = MessageDialog.CREATOR.createFromParcel(parcel);
        // Recycled only after the dialog has been read from it.
        parcel.recycle();

        final MessageDialog[] shown = new MessageDialog[1];
        IOpenOfficeListener.Stub editor = new EditorListener() {
            @Override
            public int onExecuteMessageDialog(MessageDialog d) {
                shown[0] = d;
                // Answers with the second button id, 3, so a 3 at the caller shows the int result
                // crossed back.
                return d.buttonId[1];
            }
        };
        // A Proxy over the editor's stub, the path the engine's calls take.
        IOpenOfficeListener listener = IOpenOfficeListener.Stub.asInterface(remote(editor));

        // The dialog is marshalled to the stub and rebuilt there, so shown[0] is a separate object
        // and the checks below test that its title and button texts survived the trip.
        assertEquals(3, listener.onExecuteMessageDialog(dialog));
        assertEquals("Save changes?", shown[0].title);
        assertArrayEquals(new String[] {"Yes", "No"}, shown[0].buttonText);
    }

    /** The editor side with nothing but the message box. */
    private abstract static class EditorListener extends IOpenOfficeListener.Stub {
        public void onStart() { }
        public void onFinish() { }
        public void onError(String message) { }
        public void onOpen(String filename) { }
        public void onExecute(app.filepicker.ExecuteRequest request) { }
        public void onExecutePopupMenu(IAndroidSalMenu menu, IMobileSelection selection,
                org.apache.openoffice.android.IYieldHandler yieldHandler, Rect rect) { }
        public boolean isSupportExecuteNative(int type) { return false; }
        public void onEvent(String event, String owner, int id, long para) { }
        public void onNativeEvent(String event, String name, int id, long para) { }
        public boolean onIsReadOnly(String filter, android.net.Uri uri) { return false; }
        public int onTransfer(String uri) { return 0; }
        public org.apache.openoffice.android.IMediaPlayer createMediaPlayer(String url) { return null; }
        public void onSetViewFrame(org.apache.openoffice.android.sfx.ISfxViewFrame viewFrame) { }
        public void setPointer(int id) { }
        public void onSelection(IMobileSelection s, boolean t, boolean c, int g, boolean k) { }
        public IAndroidSalFrameListener getAndroidSalFrameListener(int id) { return null; }
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public boolean onHasModule(String module) { return false; }
        public boolean onDemandModule(org.apache.openoffice.android.IYieldHandler y, String module) { return false; }
        public void onFallbackFont(String familyName, org.apache.openoffice.android.IFallbackFontListener l) { }
        public android.net.Uri onUrlFromUnq(String filter, android.net.Uri uri) { return null; }
        public android.net.Uri onUnqFromUrl(String filter, android.net.Uri uri) { return null; }
    }
}
