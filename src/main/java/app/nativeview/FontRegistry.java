/*
 * Resolves font names to Android Typeface objects. getTypeface first checks two name prefixes,
 * then a fixed alias table built in the constructor, then typefaces loaded from files through
 * registerFont. A name found nowhere gives null. Because the alias table is checked first, a
 * registered file never replaces an aliased name.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Typeface;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class FontRegistry {
    // Font names mapped to Android system font family names.
    private final Map fontAliases;
    /**
     * Insertion-ordered map of file-loaded typefaces; registering the same name again replaces the
     * earlier entry.
     */
    private Map typefaces;

    /**
     * The file is loaded right away, and the non-null check fails with an exception if
     * createFromFile returns null.
     */
    public final void registerFont(String name, String sysPath) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sysPath, "sysPath");
        Map typefaces = this.typefaces;
        Typeface typeface = Typeface.createFromFile(sysPath);
        Intrinsics.checkNotNullExpressionValue(typeface, "createFromFile(sysPath)");
        typefaces.put(name, typeface);
    }

    public final Typeface getTypeface(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The prefix test is case-sensitive, so "Noto Sans Bold" gets the default typeface through
        // a null family, but "noto sans" goes on to the table lookups.
        if (StringsKt.startsWith(name, "Noto Sans", false)) {
            return Typeface.create((String)null, 0);
        } else if (StringsKt.startsWith(name, "Noto Serif", false)) {
            return Typeface.create("serif", 0);
        } else {
            // Example: "Roboto Light" becomes create("sans-serif-light", 0) with the normal style;
            // "Arial" is not in the table, so the registered map decides, and null comes back if
            // that has no entry either.
            Object result = this.fontAliases.get(name);
            result = result != null ? Typeface.create((String)result, 0) : null;
            if (result == null) {
                result = this.typefaces.get(name);
            }

            return (Typeface)result;
        }
    }

    /**
     * Fixed, read-only alias table; several names share one family, and every lookup uses style 0.
     */
    public FontRegistry() {
        this.fontAliases = MapsKt.mapOf(TuplesKt.to("Roboto Thin", "sans-serif-thin"),
                TuplesKt.to("Roboto Light", "sans-serif-light"), TuplesKt.to("Roboto Regular", "sans-serif"), TuplesKt.to("Roboto Bold", "sans-serif"),
                TuplesKt.to("Roboto Medium", "sans-serif-medium"), TuplesKt.to("Roboto Black", "sans-serif-black"),
                TuplesKt.to("Roboto Condensed Light", "sans-serif-condensed-light"), TuplesKt.to("Roboto Condensed Regular", "sans-serif-condensed"),
                TuplesKt.to("Roboto Condensed Medium", "sans-serif-condensed-medium"), TuplesKt.to("Roboto Condensed Bold", "sans-serif-condensed"),
                TuplesKt.to("Noto Serif", "serif"), TuplesKt.to("Noto Serif Bold", "serif"), TuplesKt.to("Droid Sans Mono", "monospace"),
                TuplesKt.to("Cutive Mono", "serif-monospace"), TuplesKt.to("Coming Soon", "casual"), TuplesKt.to("Dancing Script", "cursive"),
                TuplesKt.to("Dancing Script Bold", "cursive"), TuplesKt.to("Carrois Gothic SC", "sans-serif-smallcaps"));
        // Starts empty and grows only through registerFont.
        this.typefaces = new LinkedHashMap();
    }
}
