package app.nativeview;

import a8.i_2;

import android.graphics.Typeface;

import h8.e_2;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.r_2;

import collections.d0_2;

/**
 * Resolves font names to Android typefaces from fixed aliases or fonts registered from files.
 */
public final class FontRegistry {
    // Font names mapped to Android system font family names.
    private final Map fontAliases;
    /**
     * Filled by registerFont and kept in insertion order.
     */
    private Map typefaces;

    /**
     * Registering the same name again replaces the earlier typeface.
     */
    public final void registerFont(String name, String sysPath) {
        i_2.e(name, "name");
        i_2.e(sysPath, "sysPath");
        Map typefaces = this.typefaces;
        Typeface typeface = Typeface.createFromFile(sysPath);
        i_2.d(typeface, "createFromFile(sysPath)");
        typefaces.put(name, typeface);
    }

    /**
     * Lookup order is the two Noto checks, then the alias table, then registered fonts. An alias
     * wins over a registered font of the same name, and an unknown name returns null.
     */
    public final Typeface getTypeface(String name) {
        i_2.e(name, "name");
        if (e_2.h(name, "Noto Sans", false, 2, (Object)null)) {
            // A null family gives the default typeface. Style 0 is Typeface.NORMAL.
            return Typeface.create((String)null, 0);
        } else if (e_2.h(name, "Noto Serif", false, 2, (Object)null)) {
            return Typeface.create("serif", 0);
        } else {
            Object result = this.fontAliases.get(name);
            result = result != null ? Typeface.create((String)result, 0) : null;
            if (result == null) {
                result = this.typefaces.get(name);
            }

            return (Typeface)result;
        }
    }

    public FontRegistry() {
        this.fontAliases = d0_2.e(r_2.a("Roboto Thin", "sans-serif-thin"),
                r_2.a("Roboto Light", "sans-serif-light"), r_2.a("Roboto Regular", "sans-serif"), r_2.a("Roboto Bold", "sans-serif"),
                r_2.a("Roboto Medium", "sans-serif-medium"), r_2.a("Roboto Black", "sans-serif-black"),
                r_2.a("Roboto Condensed Light", "sans-serif-condensed-light"), r_2.a("Roboto Condensed Regular", "sans-serif-condensed"),
                r_2.a("Roboto Condensed Medium", "sans-serif-condensed-medium"), r_2.a("Roboto Condensed Bold", "sans-serif-condensed"),
                r_2.a("Noto Serif", "serif"), r_2.a("Noto Serif Bold", "serif"), r_2.a("Droid Sans Mono", "monospace"),
                r_2.a("Cutive Mono", "serif-monospace"), r_2.a("Coming Soon", "casual"), r_2.a("Dancing Script", "cursive"),
                r_2.a("Dancing Script Bold", "cursive"), r_2.a("Carrois Gothic SC", "sans-serif-smallcaps"));
        this.typefaces = new LinkedHashMap();
    }
}
