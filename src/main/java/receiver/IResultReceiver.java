/*
 * Binder interface for a single call, onReceiveResult(int, Bundle). Stub is the receiving side.
 * Its asInterface returns the local Stub when the binder lives in this process and a Proxy
 * otherwise. Proxy writes the call as transaction 1, and Stub.onTransact unpacks it. Both sides
 * use the same descriptor string and the same parcel layout: the result code, a presence flag,
 * then the Bundle.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    /**
     * resultData may be null; the presence flag keeps null distinct from an empty Bundle when the
     * call crosses a binder.
     */
    void onReceiveResult(int i, Bundle bundle);

    /**
     * Receiving-side base class. Subclasses implement onReceiveResult, and the constructor
     * registers this object under the descriptor so that same-process callers reach it directly.
     */
    abstract class Stub extends Binder implements IResultReceiver {

        private static class Proxy implements IResultReceiver {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // Sends the result as transaction 1 in the layout that onTransact reads.
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    // A 1 or 0 flag precedes the Bundle so the receiver can rebuild null;
                    // ParcelHelper.readParcelable reads this same flag.
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way call with no reply parcel: transact returns without waiting for the
                    // receiver, and nothing comes back.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The receiving process is gone; the result is dropped.
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // In the same process the registered Stub itself is returned, so calls run directly.
            // Any other binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) ? new Proxy(iBinder) : (IResultReceiver) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes in this range must begin with the descriptor token; enforceInterface
            // throws SecurityException when the token differs.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
            }
            // This code lies outside the checked range, so it skips enforceInterface and is
            // answered with the descriptor string.
            if (code == 1598968902) {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else if (code != 1) {
                // Codes other than 1 go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads fields in the order Proxy writes them: the int code, then the flag and the
                // Bundle.
                onReceiveResult(data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                return true;
            }
        }
    }

    abstract class ParcelHelper {

        /**
         * A flag of 0 means the writer had null; any other value makes the creator read the object
         * that follows.
         */
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }
    }

}
