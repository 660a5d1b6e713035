/*
 * Holds two independent MutableLiveData holders for subclasses and observers; each is created on
 * its getter's first call, and the same instance is returned for the rest of the ViewModel's life.
 */
package app.toolbar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class BaseViewModel extends ViewModel {
	private final Lazy secondState = LazyKt.lazy((Function0) (new Function0() {
		public Object invoke() {
			return new MutableLiveData();
		}
	}));

	private final Lazy firstState = LazyKt.lazy((Function0) (new Function0() {
		public Object invoke() {
			return new MutableLiveData();
		}
	}));
	//----------------------------------------------------------------------------------------------

	public BaseViewModel() {
		// Nothing
	}

	/**
	 * Raw type, so callers pick the value type when they set or observe it.
	 */
	public final MutableLiveData getFirstState() {
		return (MutableLiveData)this.firstState.getValue();
	}

	public final MutableLiveData getSecondState() {
		return (MutableLiveData)this.secondState.getValue();
	}
}
