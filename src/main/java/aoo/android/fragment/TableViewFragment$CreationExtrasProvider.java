/*
 * Supplies CreationExtras for a lazily created view model. It returns the extras from the given
 * producer when there is one and it yields non-null. Otherwise it returns the hosting activity's
 * default extras.
 */
package aoo.android.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TableViewFragment$CreationExtrasProvider extends Lambda implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final Fragment fragment;

    public TableViewFragment$CreationExtrasProvider(Function0 actionHandle, Fragment fragment) {
        super(0);
        this.extrasProducer = actionHandle;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 actionHandle = extrasProducer;
        if (actionHandle != null) {
            CreationExtras extras = (CreationExtras) actionHandle.invoke();
            if (extras != null) {
                return extras;
            }
        }
        CreationExtras defaultViewModelCreationExtras = fragment.requireActivity().getDefaultViewModelCreationExtras();
        return defaultViewModelCreationExtras;
    }
}
