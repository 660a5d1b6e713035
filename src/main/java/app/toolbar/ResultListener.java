/*
 * Callback whose single method receives a function that takes an IMainThreadApi.
 */
package app.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.openoffice.android.IMainThreadApi;

public interface ResultListener {
    void onResult(Function1<? super IMainThreadApi, Unit> result);
}
