/*
 * Lets a result callback travel inside a Parcel. Writing it puts the binder of a lazily created
 * LocalReceiver into the parcel. Reading it back wraps that binder through
 * IResultReceiver.Stub.asInterface. Calls that arrive on the LocalReceiver reach onReceiveResult,
 * which subclasses override and which by default does nothing.
 */
package receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    /**
     * Unparcelling goes through the Parcel constructor, which rebuilds receiver from the binder in
     * the parcel.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean oneWay = false;
    final Handler handler = null;
    IResultReceiver receiver;

    class LocalReceiver extends IResultReceiver.Stub {
        LocalReceiver() {
        }

        public void onReceiveResult(int resultCode, Bundle resultData) {
            ResultReceiver resultReceiver = ResultReceiver.this;
            // handler is fixed to null, so each result runs onReceiveResult at once, on the thread
            // that delivers the binder call.
            if (resultReceiver.handler != null) {
                resultReceiver.handler.post(resultReceiver.new ResultRunnable(resultCode, resultData));
            } else {
                resultReceiver.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int code;
        final Bundle data;

        ResultRunnable(int code, Bundle data) {
            this.code = code;
            this.data = data;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.code, this.data);
        }
    }

    public int describeContents() {
        return 0;
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one LocalReceiver, so every parcelled copy
        // reaches the same object.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new LocalReceiver();
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }

    ResultReceiver(Parcel in) {
        // In its own process this yields the original LocalReceiver, and elsewhere a Proxy; a null
        // binder leaves receiver null.
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }
}
