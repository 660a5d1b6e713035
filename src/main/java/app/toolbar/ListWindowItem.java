/*
 * Immutable pair of non-null text and an optional bitmap, with value equality over both fields.
 */
package app.toolbar;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class ListWindowItem {
    private final String text;
    private final Bitmap image;

    public ListWindowItem(String text, Bitmap image) {
        // Throws before any field is set if text is null; image may be null.
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.image = image;
    }

    public final Bitmap getImage() {
        return this.image;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ListWindowItem)) {
            return false;
        } else {
            ListWindowItem that = (ListWindowItem)object;
            // Both comparisons are null-safe; the image is compared with equals, and two null
            // images match.
            if (!Intrinsics.areEqual(this.text, that.text)) {
                return false;
            } else if (!Intrinsics.areEqual(this.image, that.image)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: text "a" (hash 97) with no image gives 97 * 31 + 0 = 3007; a null image adds 0,
        // in line with equals treating two null images as equal.
        int result = this.text.hashCode() * 31;
        Bitmap image = this.image;
        return result + (image == null ? 0 : image.hashCode());
    }

    @Override
    public String toString() {
        return "ListWindowItem(text=" + this.text + ", image=" + this.image + ')';
    }
}
