/*
 * Opens or closes the list box drop-down when activity.onResult invokes it; the IMainThreadApi
 * argument is only null-checked.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileListBoxWindow;

import kotlin.jvm.functions.Function1;

final class ToggleDropDownAction extends Lambda implements Function1 {
    /**
     * The native list box window whose ListBoxView was clicked.
     */
    final IMobileListBoxWindow window;

    ToggleDropDownAction(IMobileListBoxWindow window) {
        super(1);
        this.window = window;
    }

    public final void run(IMainThreadApi it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.window.toggleDropDown();
    }

    @Override
    public Object invoke(Object api) {
        this.run((IMainThreadApi) api);
        return Unit.INSTANCE;
    }
}
