/*
 * Key-value extras passed to view model initializers. An insertion-ordered map keyed by Key holds
 * the values, and each subclass decides how get reads them. EmptyExtras is a single shared
 * instance whose get always returns null.
 */
package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Extras {
    private final Map<Key, Object> map = new LinkedHashMap<>();

    public final Map<Key, Object> getMap() {
        return this.map;
    }

    public abstract Object get(Key key);

    public interface Key {
    }

    public static final class EmptyExtras extends Extras {
        public static final EmptyExtras INSTANCE = new EmptyExtras();

        @Override
        public Object get(Key key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return null;
        }

        private EmptyExtras() {
        }
    }
}
