/*
 * Binder interface for a callback that its receiver runs with an IMainThreadApi handle, letting
 * one process hand work to another; IOpenOffice.postMainThread carries it. Stub unpacks the single
 * run transaction and calls run. Proxy writes the interface token and the api binder, then waits
 * for the reply.
 */
package org.apache.openoffice.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRunnable extends IInterface {
    public static final String DESCRIPTOR = "org.apache.openoffice.android.IRunnable";

    /**
     * The argument crosses as a strong binder, so the receiver gets either the local api object or
     * a Proxy to it.
     */
    void run(IMainThreadApi mainThreadApi) throws RemoteException;

    public static class Default implements IRunnable {
        @Override
        public void run(IMainThreadApi mainThreadApi) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRunnable {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRunnable asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // The same local object is returned when it lives in this process; otherwise a new
                // Proxy wraps the binder.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IRunnable ?
                        (IRunnable) iin : new Proxy(obj);
            }
        }

        static final int TRANSACTION_run = 1;

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel dataInput, Parcel reply, int flags)
                throws RemoteException {
            // Only call-range codes carry an interface token; INTERFACE_TRANSACTION is answered
            // with DESCRIPTOR below without one.
            if ((code >= 1) && (code <= 16777215)) {
                dataInput.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_run) {
                IMainThreadApi mainThreadApi =
                        IMainThreadApi.Stub.asInterface(dataInput.readStrongBinder());
                this.run(mainThreadApi);
                reply.writeNoException();
                return true;
            }

            return super.onTransact(code, dataInput, reply, flags);
        }

        private static class Proxy implements IRunnable {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void run(IMainThreadApi mainThreadApi)
                        throws RemoteException {
                Parcel requestParcel = Parcel.obtain();
                Parcel resultParcel = Parcel.obtain();
                try {
                    requestParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    requestParcel.writeStrongInterface(mainThreadApi);
                    // Flags 0 make the call synchronous, so this returns only after the remote run
                    // finishes and its reply is read.
                    this.mRemote.transact(Stub.TRANSACTION_run,
                        requestParcel, resultParcel, 0);
                    resultParcel.readException();
                } finally {
                    resultParcel.recycle();
                    requestParcel.recycle();
                }
            }
        }
    }
}
