package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An error is thrown to indicate that an operation is not implemented.
 *
 */
public final class NotImplementedError extends Error {
    /**
     * Creates an instance with the specified detailed [message].
     */
    public NotImplementedError(String str) {
        super(str);
        // The null check runs after super, so the message reaches Error before it is checked.
        Intrinsics.checkNotNullParameter(str, "message");
    }

    public /* synthetic */ NotImplementedError(String message, int mask, DefaultConstructorMarker marker) {
        // Mask bit 1 means no message was passed; the default text then replaces whatever message
        // holds.
        this((mask & 1) != 0 ? "An operation is not implemented." : message);
    }

}
