/*
 * A writable Extras in which get and set go directly to the inherited map. The constructors copy
 * the entries of another Extras, starting from EmptyExtras when no source is given.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        // Mask bit 1 picks EmptyExtras, so this object starts with no entries.
        this(null, 1, null);
    }

    @Override
    public Object get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getMap().get(key);
    }

    public final void set(Key key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A null value may be stored; get then returns null, just as for a missing key.
        getMap().put(key, value);
    }

    public MutableExtras(Extras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // The entries are copied into this object's own map, so later puts on either side don't
        // reach the other; the values themselves are shared.
        getMap().putAll(initialExtras.getMap());
    }

    // bit 0 of the mask selects the empty extras as the default
    public MutableExtras(Extras initialExtras, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? Extras.EmptyExtras.INSTANCE : initialExtras);
    }
}
