/*
 * Single-state ViewModel: one MutableLiveData, created on the first getLoaderState call and reused
 * afterwards, empty until first set.
 */
package app.toolbar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LoaderViewModel extends ViewModel {
	private final Lazy loaderState;

	public LoaderViewModel() {
		loaderState =  LazyKt.lazy(() -> new MutableLiveData());
	}

	public final MutableLiveData getLoaderState() {
		return (MutableLiveData)this.loaderState.getValue();
	}
}
