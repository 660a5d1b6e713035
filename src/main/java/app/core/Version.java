/*
 * A three-part version packed into one int code, which drives ordering, equality and hashing. The
 * constructor rejects any component outside 0..255, so each part fits in one byte of the code.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;

public final class Version implements Comparable<Version> {
    public static final Companion Companion = new Companion(null);
    public static final Version CURRENT = CurrentVersion.get();

    private final int major;
    private final int minor;
    private final int patch;

    private final int code;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        // code is computed once here, so compareTo, equals and hashCode never repack.
        this.code = pack(major, minor, patch);
    }

    // Prevent invalid versions like "256.0.0"
    private int pack(int major, int minor, int patch) {
        if (new IntRange(0, 255).contains(major) && new IntRange(0, 255).contains(minor) &&
                new IntRange(0, 255).contains(patch)) {
            // Major takes bits 16-23, minor 8-15 and patch 0-7; for example, 1.2.3 packs to
            // 65536+512+3 = 66051.
            return (major << 16) + (minor << 8) + patch;
        } else {
            String message = "Version components are out of range: " + major + "." + minor + "." + patch;
            // The message shows the rejected triple, e.g. "256.0.0".
            throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public int compareTo(Version other) {
        return compareVersions(other);
    }

    public int compareVersions(Version other) {
        // Plain subtraction cannot overflow, since both codes lie in 0..16777215; only the sign
        // matters, e.g. 1.2.3 versus 1.3.0 gives 66051-66304 = -253.
        return this.code - other.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        Version version = o instanceof Version ? (Version) o : null;
        if (version == null) return false;

        // Equal codes imply equal components, because packing is one-to-one within the range.
        if (this.code != version.code) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    public static final class Companion {

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
