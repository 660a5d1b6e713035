/*
 * Turns a native view frame address into an ISfxViewFrame binder stub, whose methods forward to an
 * SfxViewFrame for that address; a zero address yields null.
 */
package org.apache.openoffice.android.sfx;

import org.apache.openoffice.android.vcl.AIDLFactory;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Creates binder wrappers for native SFX objects.
 */
public final class SFXFactory {

    public static final Companion Companion = new Companion();

    public final static class Companion {
        private Companion() {
        }

        public final ISfxViewFrame createISfxViewFrame(final long nAddr)
        {
            if (0 == nAddr) {
                return null;
            }
            // The stub captures this wrapper, so each binder call reads the native frame at call
            // time rather than a snapshot.
            final SfxViewFrame viewFrame = new SfxViewFrame(nAddr);
            return new ISfxViewFrame.Stub() {

                @Override
                public String getDocumentServiceName() {
                    return viewFrame.getDocumentServiceName();
                }

                @Override
                public IWindow getWindow() {
                    // The native window handle is converted into an IWindow binder by AIDLFactory.
                    return AIDLFactory.createIWindow(viewFrame.getWindow());
                }

                @Override
                public boolean isReadOnlyMedium() {
                    return viewFrame.isReadOnlyMedium();
                }
            };
        }
    }
}
