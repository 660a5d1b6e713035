/*
 * Holds three lazily created LiveData holders and a value type for one picker entry, made of a
 * long value and display text. The holders start empty and are built on their getter's first call.
 * PickerEntry compares and hashes by both fields, so equal entries behave alike as map keys or set
 * members.
 */
package app.toolbar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PickerViewModel extends ViewModel {
	private final Lazy thirdState = LazyKt.lazy((Function0) (new Function0() {
		public Object invoke() {
			return new MutableLiveData();
		}
	}));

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

	public PickerViewModel() {
		// Nothing
	}

	public final MutableLiveData getFirstState() {
		return (MutableLiveData)this.firstState.getValue();
	}

	public final MutableLiveData getSecondState() {
		return (MutableLiveData)this.secondState.getValue();
	}

	public final MutableLiveData getThirdState() {
		return (MutableLiveData)this.thirdState.getValue();
	}
	//----------------------------------------------------------------------------------------------
	// Picker entries
	public static final class PickerEntry {
		private final long value;
		private final String text;

		/**
		 * Text must be non-null, which lets hashCode call text.hashCode without a null check.
		 */
		public PickerEntry(long value, String text) {
			Intrinsics.checkNotNullParameter(text, "text");
			this.value = value;
			this.text = text;
		}

		public final String getText() {
			return this.text;
		}

		public final long getValue() {
			return this.value;
		}

		public boolean equals(Object object) {
			// Identity returns true at once; otherwise the type, then value, then text must all
			// match.
			if (this != object) {
				if (!(object instanceof PickerEntry)) {
					return false;
				}

				PickerEntry that = (PickerEntry)object;
				if (this.value != that.value) {
					return false;
				}

				if (!Intrinsics.areEqual(this.text, that.text)) {
					return false;
				}
			}

			return true;
		}

		public int hashCode() {
			// Long.hashCode folds the high 32 bits into the low ones; e.g. value 5 with text "a"
			// (hash 97) gives 5 * 31 + 97 = 252.
			return Long.hashCode(this.value) * 31 + this.text.hashCode();
		}

		public String toString() {
			return "PickerEntry(value=" + this.value + ", text=" + this.text + ')';
		}
	}
}
