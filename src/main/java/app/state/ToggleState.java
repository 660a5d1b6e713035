package app.state;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import s2.a_2;
import s2.c_2;
import s2.f_2;

public enum ToggleState {
    DISABLED,
    ENABLED,
    /**
     * An unknown value.
     */
    OTHER;

    /**
     * Writes the enum as the tags "disabled", "enabled" or "other".
     */
    public static class Serializer extends f_2 {

        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void m(Object o, JsonGenerator g) {
            serialize((ToggleState) o, g);
        }

        public void serialize(ToggleState value, JsonGenerator g) {
            String str;
            switch (value) {
                case DISABLED:
                    str = "disabled";
                    break;
                case ENABLED:
                    str = "enabled";
                    break;
                default:
                    str = "other";
                    break;
            }
            g.c0(str);
        }

        @Override
        public ToggleState c(JsonParser p) {
            try {
                boolean collapsed = false;
                String tag;
                // A bare VALUE_STRING is the collapsed form. Any other token is read as an object,
                // and a missing tag raises JsonParseException.
                if (p.C() == JsonToken.VALUE_STRING) {
                    tag = c_2.i(p);
                    p.V();
                    collapsed = true;
                } else {
                    c_2.h(p);
                    tag = a_2.q(p);
                }
                if (tag == null) {
                    throw new JsonParseException(p, "Required field missing: .tag");
                }
                // Unrecognised tags become OTHER instead of failing.
                ToggleState value = "disabled".equals(tag) ? ToggleState.DISABLED : "enabled".equals(tag) ? ToggleState.ENABLED : ToggleState.OTHER;
                if (!collapsed) {
                    c_2.n(p);
                    c_2.e(p);
                }
                return value;
            } catch (Throwable thrown) {
                // The same Throwable is rethrown unwrapped, so checked parse errors reach the
                // caller although c declares none.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows checked parser exceptions unchanged.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
