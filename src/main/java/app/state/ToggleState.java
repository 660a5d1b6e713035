/*
 * Defines a three-state enum with a Dropbox stone serializer. It writes each value as a bare
 * lowercase tag string. It reads either that bare string or a JSON object carrying a .tag field.
 * Tags other than "disabled" and "enabled" read as OTHER, and OTHER is written as "other", so
 * unknown tags round-trip only as that generic value.
 */
package app.state;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.dropbox.core.stone.UnionSerializer;

import java.io.IOException;

public enum ToggleState {
    DISABLED,
    ENABLED,
    /**
     * An unknown value.
     */
    OTHER;

    public static class Serializer extends UnionSerializer {

        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void serialize(Object o, JsonGenerator g) throws IOException {
            // This bridges the untyped base method. A non-ToggleState argument fails with
            // ClassCastException.
            serialize((ToggleState) o, g);
        }

        public void serialize(ToggleState value, JsonGenerator g) throws IOException {
            String str;
            // A null value throws NullPointerException at this switch.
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
            g.writeString(str);
        }

        @Override
        public ToggleState deserialize(JsonParser p) {
            try {
                boolean collapsed = false;
                String tag;
                // Collapsed form: a bare string such as "enabled" is the whole value. The parser
                // moves past it and expects no closing brace.
                if (p.getCurrentToken() == JsonToken.VALUE_STRING) {
                    tag = getStringValue(p);
                    p.nextToken();
                    collapsed = true;
                } else {
                    // Object form, e.g. {".tag":"enabled", ...}: the tag is read first. Any
                    // further fields are skipped before the closing brace is required.
                    expectStartObject(p);
                    tag = readTag(p);
                }
                if (tag == null) {
                    throw new JsonParseException(p, "Required field missing: .tag");
                }
                // Example: tag "paused" maps to OTHER instead of raising an error.
                ToggleState value = "disabled".equals(tag) ? ToggleState.DISABLED : "enabled".equals(tag) ? ToggleState.ENABLED : ToggleState.OTHER;
                if (!collapsed) {
                    skipFields(p);
                    expectEndObject(p);
                }
                return value;
            } catch (Throwable thrown) {
                // The same Throwable is rethrown unwrapped, so checked parse errors reach the
                // caller although deserialize declares none.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows checked parser exceptions unchanged.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // This never returns normally. The RuntimeException return type only lets callers
            // write "throw sneakyThrow(...)" so the compiler sees the branch end.
            throw (T) thrown;
        }
    }
}
