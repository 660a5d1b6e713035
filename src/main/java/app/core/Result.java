/*
 * Represents an operation's outcome as a plain Object: a success is the value itself, and a
 * failure is a Failure wrapper holding the Throwable. The static helpers tell the two apart only
 * by an instanceof Failure check, so a successful value is never wrapped.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

// The Result type is a container for an object or an exception.
public abstract class Result implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Success carries no wrapper, so the value is returned unchanged.
     */
    public static Object of(Object value) {
        return value;
    }

    /**
     * Gives null for any success, including a success whose value is itself null.
     */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static final boolean isFailure(Object result) {
        return result instanceof Failure;
    }

    public static final boolean isSuccess(Object result) {
        return !(result instanceof Failure);
    }

    public static final class Companion {

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * A failure state of the result, represents an exception as the result of an operation.
     */
    public static final class Failure implements Serializable {
        /**
         * Two failures are equal when their exceptions are equal, and the hash is the exception's
         * hash.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && Intrinsics.areEqual(exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }

    }

}
