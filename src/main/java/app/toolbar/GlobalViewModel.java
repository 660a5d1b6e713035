/*
 * Extends the base with a second pair of lazily created holders, giving four separate LiveData
 * objects on one ViewModel.
 */
package app.toolbar;

import androidx.lifecycle.MutableLiveData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class GlobalViewModel extends BaseViewModel {
	private final Lazy firstState2;
	private final Lazy secondState2;

	public GlobalViewModel() {
		super();
		// Set up after super(), so the inherited pair exists first; each value is still built only
		// on its getter's first call.
		firstState2 = LazyKt.lazy((Function0) (new Function0() {
			public Object invoke() {
				return new MutableLiveData();
			}
		}));
		secondState2 = LazyKt.lazy((Function0) (new Function0() {
			public Object invoke() {
				return new MutableLiveData();
			}
		}));
	}

	public final MutableLiveData getFirstState2() {
		return (MutableLiveData)this.firstState2.getValue();
	}

	public final MutableLiveData getSecondState2() {
		return (MutableLiveData)this.secondState2.getValue();
	}

}
