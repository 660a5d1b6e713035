/*
 * Turns a generic MobileView into a binder IMobileMultiLineEdit whose methods delegate to a
 * MobileMultiLineEdit. It also hands out character attributes as binder ITextCharAttrib objects.
 * The type check happens once, at creation; after that every call goes straight through to the
 * captured wrapper.
 */
package org.apache.openoffice.android.svtools;

import org.apache.openoffice.android.vcl.MobileView;

/**
 * Wraps native svtools views in binder stubs, like SvxFactory does for svx.
 */
public final class SvtoolsFactory {
    /**
     * Single shared entry point; the private constructor of Companion keeps this the only
     * instance.
     */
    public static final SvtoolsFactory.Companion Companion = new SvtoolsFactory.Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Null when the view is not a multi-line edit.
         */
        public final IMobileMultiLineEdit createMobileMultiLineEdit(MobileView mobileView) {
            // A zero peer means the native cast failed, so no stub is built and the caller gets
            // null.
            long peer = MobileMultiLineEdit.castMobileMultiLineEdit(mobileView);
            if (peer == 0L) return null;
            final MobileMultiLineEdit edit = new MobileMultiLineEdit(peer);
            return new IMobileMultiLineEdit.Stub() {
                @Override
                public int getId() {
                    return edit.getId();
                }
                @Override
                public String getText() {
                    return edit.getText();
                }
                @Override
                public int getSelectionMin() {
                    return edit.getSelectionMin();
                }
                @Override
                public int getSelectionMax() {
                    return edit.getSelectionMax();
                }
                @Override
                public void setSelection(int start, int end) {
                    edit.setSelection(start, end);
                }
                @Override
                public int getParagraphCount() {
                    return edit.getParagraphCount();
                }
                @Override
                public int getCharAttribsCount(int paragraph) {
                    return edit.getCharAttribsCount(paragraph);
                }
                @Override
                public ITextCharAttrib getCharAttrib(int paragraph, int index) {
                    // Zero from the native side means there is no attribute at that position.
                    // Otherwise each call wraps the pointer in a fresh TextCharAttrib and a fresh
                    // stub, so two calls for the same position return distinct binder objects.
                    long pAttrib = edit.getCharAttrib(paragraph, index);
                    return pAttrib == 0L ? null : createTextCharAttrib(new TextCharAttrib(pAttrib));
                }
            };
        }

        /**
         * Pure delegation: each getter reads the native attribute at call time, so no values are
         * captured when the stub is created.
         */
        private ITextCharAttrib createTextCharAttrib(final TextCharAttrib attrib) {
            return new ITextCharAttrib.Stub() {
                @Override
                public int which() {
                    return attrib.which();
                }
                @Override
                public int getStart() {
                    return attrib.getStart();
                }
                @Override
                public int getEnd() {
                    return attrib.getEnd();
                }
                @Override
                public int getColor() {
                    return attrib.getColor();
                }
                @Override
                public int getFontWeight() {
                    return attrib.getFontWeight();
                }
            };
        }
    }
}
