/*
 * Creates a TypefaceSpan from a Typeface object rather than from a font family name.
 */
package app.nativeview;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public abstract class TypefaceSpans {

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }

}
