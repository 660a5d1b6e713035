/*
 * Declares a one-call cross-process contract that returns an int id, plus the Binder pieces that
 * carry it. asInterface hands back the local Stub when the binder lives in the same process and
 * otherwise wraps it in a Proxy. The Proxy's getId sends transaction code 1 with the interface
 * token, then reads back an exception header and an int. Stub.onTransact checks the token, calls
 * the subclass's getId and writes the header and the value in that same order. Default answers 0
 * without any binder.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMobileTextView extends IInterface {
    public static final String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileTextView";

    int getId() throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IMobileTextView {
        /**
         * Code 1 is the only call, and the Proxy hard-codes the same number in transact, so both
         * places must change together.
         */
        static final int TRANSACTION_getId = 1;

        private static class Proxy implements IMobileTextView {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMobileTextView.DESCRIPTOR;
            }

            @Override // org.apache.openoffice.android.vcl.IMobileTextView
            public int getId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileTextView.DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // remote getId has run and written its reply.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Throws if the remote side wrote an exception rather than the no-exception
                    // header, so readInt runs only on success.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IMobileTextView.DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process that registered IMobileTextView is
         * returned directly, and anything else is wrapped in a Proxy.
         */
        public static IMobileTextView asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IMobileTextView.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMobileTextView)) {
                return new Proxy(iBinder);
            }
            return (IMobileTextView) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Requests with a user call code must start with this interface's token, or
            // enforceInterface throws before any method runs.
            if (i >= 1 && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IMobileTextView.DESCRIPTOR);
            }
            if (i == Stub.INTERFACE_TRANSACTION) {
                parcel2.writeString(IMobileTextView.DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                int id = getId();
                parcel2.writeNoException();
                parcel2.writeInt(id);
                return true;
            }
        }
    }

    public static class Default implements IMobileTextView {
        @Override // org.apache.openoffice.android.vcl.IMobileTextView
        public int getId() {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
