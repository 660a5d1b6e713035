/*
 * Holds three lazily created LiveData holders and a small value type that describes one menu entry
 * by position, label and count. Each holder starts with no value and is built on its getter's
 * first call.
 */
package app.toolbar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MenuViewModel extends ViewModel {
    //------------------------------------------------------------------------------------------------------------
    public static final class MenuItem2 {
        private final int position;
        private final int count;
        private final String label;

        /**
         * Takes name second and count third; swapping the two ints still compiles, e.g. new
         * MenuItem2(2, "x", 5) means position 2 and count 5.
         */
        public MenuItem2(int position, String name, int count) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.position = position;
            this.label = name;
            this.count = count;
        }

        public final int getPosition() {
            return this.position;
        }

        public final int getCount() {
            return this.count;
        }

        public final String getLabel() {
            return this.label;
        }
    }

    private final Lazy thirdState;
    private final Lazy secondState;
    private final Lazy firstState;

    /**
     * The order of these three assignments does not matter, because nothing is built until a
     * getter is first called.
     */
    public MenuViewModel() {
        this.firstState = LazyKt.lazy((Function0)(new Function0() {
            public Object invoke() {
                return new MutableLiveData();
            }
        }));
        this.secondState = LazyKt.lazy((Function0)(new Function0() {
            public Object invoke() {
                return new MutableLiveData();
            }
        }));
        this.thirdState = LazyKt.lazy((Function0)(new Function0() {
            public Object invoke() {
                return new MutableLiveData();
            }
        }));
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
//------------------------------------------------------------------------------------------------------------
}
