package org.apache.openoffice.android.sfx;

import android.graphics.Rect;
import android.net.Uri;
import android.os.RemoteException;

import androidx.annotation.Keep;

import openoffice.android.AppHost;
import openoffice.android.OfficeApplication;

import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.vcl.AIDLFactory;
import org.apache.openoffice.android.vcl.AndroidSalFrame;
import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.MobileSelection;
import org.apache.openoffice.android.vcl.SplitWindow;
import org.apache.openoffice.android.vcl.VCLFactory;
import org.apache.openoffice.android.vcl.Window;
import org.apache.openoffice.android.vcl.VCLNative;

/**
 * Callbacks of the native office application.
 */
@Keep
public final class AndroidSalApplication {

    public static final Companion Companion = new Companion();

    /**
     * Static accessors for the native methods.
     */
    public final static class Companion {
        private Companion() {}

        public final void setApp(int id) {
            AndroidSalApplication.setApp(id);
        }
    }

    public AndroidSalApplication() {
    }

    /**
     * Load string value matching {@code name} from resource file.
     */
    public final String getString(final String name) {
        final int id = AppHost.companion.getInstance().getResources().getIdentifier(name, "string", AppHost.companion.getInstance().getPackageName());
        // getIdentifier yields 0 for an unknown name, and getString then throws
        // Resources.NotFoundException instead of returning null. The regex only rewrites
        // single-digit placeholders: "%1$s" becomes "%1", while "%10$s" stays unchanged.
        final String text = AppHost.companion.getInstance().getResources().getString(id);
        // translate %1$s to %1
        return text.replaceAll("(%[1-9])\\$s", "$1");
    }

    /**
     * Load on demand module
     * @param moduleName name of module
     * @return TRUE then module is available
     */
    public final boolean handleOnDemandModule(final String moduleName) {
        return OpenOfficeService.getInstance().handleOnDemandModule(moduleName);
    }

    /**
     * Handle change of selection.
     * @param hViewFrame handle of current view frame
     * @param hSelection handle of current selection
     */
    public void handleSelection(long hViewFrame, long hSelection) {
        // get information about new selection
        final MobileSelection selection = new MobileSelection(hSelection);
        // Both flags are read once here and passed on later together with the selection object.
        final boolean hasTextSelection = selection.hasTextSelection();
        final boolean hasCellSelection = selection.hasCellSelection();
        // remember this selection at window frame
        final SfxViewFrame viewFrame = new SfxViewFrame(hViewFrame);
        final AndroidSalFrame salFrame = new Window(viewFrame.getWindow()).getFrame();
        // The selection is recorded at the view's frame before it is wrapped and reported.
        salFrame.getViewSalFrame().setLastSelection(selection);
        // wrap selection
        final IMobileSelection iSelection = VCLFactory.Companion.createIMobileSelection(salFrame, selection);
        // When no wrapper can be created, nothing is reported, but the selection is still recorded
        // at the frame above.
        if (null != iSelection) {
            // handle new selection
            OpenOfficeService.getInstance().handleSelection(iSelection, hasTextSelection, hasCellSelection, selection.getGraphicSelectionCount(), selection.hasTextCursor());
        }
    }

    /**
     * Handle change of view frame.
     */
    public void handleSetViewFrame(long hViewFrame) {
        // A 0 handle makes the factory return null, so a null view frame is passed on.
        OpenOfficeService.getInstance().setViewFrame(SFXFactory.Companion.createISfxViewFrame(hViewFrame));
    }

    /**
     * Handle initialization of a shell window.
     *
     * @param hWindow handle of this window
     */
    public void handleSetWindow(final long hWindow) throws RemoteException {
        // A 0 handle means there is no native window, so no listener is called.
        if (0 == hWindow) {
            return;
        }
        final Window window = new Window(hWindow);
        // Pixel values are narrowed to int. The Rect takes left, top, right and bottom: offset
        // (10, 20) with size 100x50 gives Rect(10, 20, 110, 70).
        final int x = (int) window.getOutOffXPixel();
        final int y = (int) window.getOutOffYPixel();
        final int width = (int) window.getOutputWidthPixel();
        final int height = (int) window.getOutputHeightPixel();
        window.getFrame().getListener().onSetShellWindow(window.getFrame().getPeer(), new Rect(x, y, x + width, y + height));
    }

    /**
     * Handle informations about changed shell windows (embedded sub windows
     * managed by Shell Layout).
     */
    public void handleShellWindowEvent(final long hWindow, final long eventId, final long hEvent) throws RemoteException {
        final Window window = new Window(hWindow);
        // The id is narrowed to int before the switch. Ids not listed are ignored, and hEvent is
        // never read.
        switch ((int) eventId) {
            // Both ids report the current window bounds, then post a selection change.
            case VCLNative.VCLEVENT_WINDOW_MOVE:
            case VCLNative.VCLEVENT_WINDOW_RESIZE: {
                final int x = (int) window.getOutOffXPixel();
                final int y = (int) window.getOutOffYPixel();
                final int width = (int) window.getOutputWidthPixel();
                final int height = (int) window.getOutputHeightPixel();
                window.getFrame().getListener().onShellWindowResize(window.getFrame().getPeer(), new Rect(x, y, x + width, y + height));
                SFXNative.Companion.postSelectionChanged();
                break;
            }
            case VCLNative.VCLEVENT_WINDOW_MOUSEMOVE: {
                // The last pointer position is shifted by the window's output offset before it is
                // passed on.
                window.getFrame().getListener().onShellWindowMouseMove(window.getLastPointerPosX() + window.getOutOffXPixel(),
                        window.getLastPointerPosY() + window.getOutOffYPixel());
                break;
            }
            case VCLNative.VCLEVENT_WINDOW_MOUSEBUTTONDOWN: {
                window.getFrame().getListener().onShellWindowMouseDown(window.getLastPointerPosX() + window.getOutOffXPixel(),
                        window.getLastPointerPosY() + window.getOutOffYPixel());
                break;
            }
            case VCLNative.VCLEVENT_WINDOW_MOUSEBUTTONUP: {
                // Unlike move and down, mouse up also posts a selection change.
                window.getFrame().getListener().onShellWindowMouseUp(window.getLastPointerPosX() + window.getOutOffXPixel(),
                        window.getLastPointerPosY() + window.getOutOffYPixel());
                SFXNative.Companion.postSelectionChanged();
                break;
            }
            case VCLNative.VCLEVENT_WINDOW_SETPOINTER: {
                window.getFrame().getListener().onShellWindowSetPointer(window.getPointerStyle());
                break;
            }
        }
    }

    /**
     * Handle informations about changed split window.
     */
    public void handleSplitWindowEvent(final long hSplitWindow, final long eventId, final long hEvent) throws RemoteException {
        final Window window = new Window(hSplitWindow);
        // Only resize, show and hide are handled. Each reports the split window together with its
        // alignment.
        switch ((int) eventId) {
            case VCLNative.VCLEVENT_WINDOW_RESIZE:
            case VCLNative.VCLEVENT_WINDOW_SHOW:
            case VCLNative.VCLEVENT_WINDOW_HIDE: {
                // The same handle is wrapped both as a Window, for frame access, and as a
                // SplitWindow, for split data.
                final SplitWindow split = new SplitWindow(hSplitWindow);
                window.getFrame().getListener().onSplitWindowResize(AIDLFactory.createSplitWindow(split, window), split.getAlign());
                break;
            }
        }
    }

    /**
     * Query if a module is available
     * @param moduleName name of module
     * @return TRUE the module is ready to use
     */
    public final boolean hasOnDemandModule(final String moduleName) {
        return OpenOfficeService.getInstance().hasOnDemandModule(moduleName);
    }

    /**
     * Query if a document is opened read only.
     * @return TRUE if the document is read only
     */
    public final boolean isReadOnly(final String unqPath, final String title) {
        // The title is handed on parsed as a Uri.
        return OpenOfficeService.getInstance().isReadOnly(unqPath, Uri.parse(title));
    }

    /**
     * Set the native application.
     */
    public static native void setApp(int canvasId);

    /**
     * Callback at listeners that ref mode was changed.
     */
    public void notifyRefModeChanged(final long hViewFrame, final boolean editMode) throws RemoteException {
        // With a 0 handle the listener is skipped, but the selection change notification is still
        // sent.
        if (0 != hViewFrame) {
            final SfxViewFrame viewFrame = new SfxViewFrame(hViewFrame);
            final Window window = new Window(viewFrame.getWindow());
            window.getFrame().getListener().onRefModeChanged(editMode);
        }
        SFXNative.Companion.notifySelectionChanged();
    }

    /**
     * Open an existing document.
     * @param url url of document
     */
    public final void open(final String url) {
        OfficeApplication.getInstance().getOfficeService().open(url);
    }

    /**
     * Transfer a document to current user space.
     * @param unqPath url of document
     */
    public final int transfer(final String unqPath) {
        return OfficeApplication.getInstance().getOfficeService().transfer(unqPath);
    }

    /**
     * Translate document url into a unique path.
     */
    public final String unqFromUrl(final String appId, final String url) {
        final Uri uri = OpenOfficeService.getInstance().unqFromUrl(appId, Uri.parse(url));
        // A null Uri is returned as a null string rather than "null".
        return (null != uri) ? uri.toString() : null;
    }

    /**
     * Translate document unique path into an URL.
     */
    public final String urlFromUnq(final String appId, final String unqPath) {
        final Uri uri = OpenOfficeService.getInstance().urlFromUnq(appId, Uri.parse(unqPath));
        return (null != uri) ? uri.toString() : null;
    }

}
