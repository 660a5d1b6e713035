/*
 * Adapts a MobileSelection into an IMobileSelection binder stub so the selection can be used
 * through that interface. The static createIMobileSelection forwards to the Companion singleton,
 * which builds an anonymous stub whose methods each delegate to the captured selection.
 * getSalFrame instead wraps the captured AndroidSalFrame through AIDLFactory. A null selection
 * yields null rather than a stub.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Rect;

public final class VCLFactory {
    /**
     * The single shared Companion; its constructor is private, so this field holds the only
     * instance.
     */
    public static final VCLFactory.Companion Companion = new VCLFactory.Companion();

    public static IMobileSelection createIMobileSelection(AndroidSalFrame salFrame, MobileSelection selection) {
        return Companion.createIMobileSelection(salFrame, selection);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns null for a null selection, so callers must check before use. salFrame is
         * captured without a check, and the stub keeps both references for as long as it lives.
         */
        public final IMobileSelection createIMobileSelection(AndroidSalFrame salFrame, final MobileSelection selection) {
            return selection == null ? null :
                    new IMobileSelection.Stub() {
                        @Override
                        public long getPeer() {
                            return selection.getPeer();
                        }

                        @Override
                        public IAndroidSalFrame getSalFrame() {
                            // AIDLFactory.createIAndroidSalFrame runs again on every call; nothing
                            // is cached here.
                            IAndroidSalFrame frame = AIDLFactory.createIAndroidSalFrame(salFrame);
                            return frame;
                        }

                        @Override
                        public void setSelection(int cursor, int start, int end) {
                            selection.setSelection(cursor, start, end);
                        }

                        @Override
                        public int getCellSelection(int[] cell1, int[] cell2) {
                            return selection.getCellSelection(cell1, cell2);
                        }

                        @Override
                        public int getGraphicSelectionCount() {
                            return selection.getGraphicSelectionCount();
                        }

                        @Override
                        public void getGraphicSelection(int index, int[] rect) {
                            selection.getGraphicSelection(index, rect);
                        }

                        @Override
                        public boolean hasTextCursor() {
                            return selection.hasTextCursor();
                        }

                        @Override
                        public void getTextCursor(MobileTextCursor cursor) {
                            selection.getTextCursor(cursor);
                        }

                        @Override
                        public void setTextCursor(int paragraphIndex, int charIndex) {
                            selection.setTextCursor(paragraphIndex, charIndex);
                        }

                        @Override
                        public boolean hasTextSelection() {
                            return selection.hasTextSelection();
                        }

                        @Override
                        public void getTextSelection(MobileTextCursor startCursor, MobileTextCursor endCursor, Rect textArea) {
                            selection.getTextSelection(startCursor, endCursor, textArea);
                        }

                        @Override
                        public boolean hasCellSelection() {
                            return selection.hasCellSelection();
                        }
                    };
        }
    }
}
