package app.toolbar;

import kotlin.jvm.functions.Function1;

public interface ResultListener {
    /**
     * Gets the result as a Function1 to call, not as a plain value.
     */
    void onResult(Function1 result);
}
