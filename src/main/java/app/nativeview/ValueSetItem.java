/*
 * Read-only entry built from a value set window's items; the constructor rejects a null bitmap or
 * text with an exception, so the getters never return null. The id is the value passed back to
 * selectItem when the entry is chosen.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

/**
 * One entry of a value set window: item id, image and text.
 */
public final class ValueSetItem {
    private final int id;
    private final Bitmap bitmap;
    private final String text;

    public ValueSetItem(int id, Bitmap bitmap, String text) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.bitmap = bitmap;
        this.text = text;
    }
    public final int getId() {
        return this.id;
    }
    public final Bitmap getBitmap() {
        return this.bitmap;
    }
    public final String getText() {
        return this.text;
    }
}
