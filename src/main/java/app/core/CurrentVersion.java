package app.core;

import kotlin.KotlinVersion;

/** Supplies {@link Version#CURRENT}: the version of the Kotlin standard library in use. */
final class CurrentVersion {
    private CurrentVersion() {
    }

    static Version get() {
        KotlinVersion current = KotlinVersion.CURRENT;
        return new Version(current.getMajor(), current.getMinor(), current.getPatch());
    }
}
