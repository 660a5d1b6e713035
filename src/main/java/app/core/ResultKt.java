package app.core;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {

    /**
     * Creates an instance of the marker class [Result.Failure] with the specified [exception].
     */
    public static Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure)
                throw ((Result.Failure) result).exception;
        }
        catch (Throwable throwable) {
            // The catch receives the exception thrown just above. rethrow passes it on unchanged,
            // checked or not.
            throw rethrow(throwable);
        }
    }

    // Throws any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The return
        // type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

}
