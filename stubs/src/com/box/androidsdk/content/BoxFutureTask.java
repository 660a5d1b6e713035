// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs its work on its own thread and hands the response to the listeners on that thread. */
public class BoxFutureTask<E extends BoxObject> {
    public interface OnCompletedListener<E extends BoxObject> {
        void onCompleted(BoxResponse<E> response);
    }

    private final List<OnCompletedListener<E>> listeners = new ArrayList<>();
    private BoxResponse<E> response;

    public BoxFutureTask(Callable<E> work) {
        new Thread(() -> {
            BoxResponse<E> result;
            try {
                result = new BoxResponse<>(work.call(), null);
            } catch (Exception e) {
                result = new BoxResponse<>(null, e);
            }
            List<OnCompletedListener<E>> waiting;
            synchronized (this) {
                response = result;
                waiting = new ArrayList<>(listeners);
            }
            for (OnCompletedListener<E> listener : waiting)
                listener.onCompleted(result);
        }).start();
    }

    public BoxFutureTask<E> addOnCompletedListener(OnCompletedListener<E> listener) {
        BoxResponse<E> done;
        synchronized (this) {
            done = response;
            if (done == null)
                listeners.add(listener);
        }
        if (done != null)
            new Thread(() -> listener.onCompleted(done)).start();
        return this;
    }
}
