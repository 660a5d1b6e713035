/*
 * Exposes a native combo box's drop-down window across processes. It has one call that takes no
 * arguments and returns nothing, and one that returns a 64-bit peer value. asInterface picks the
 * local Stub subclass or wraps a remote binder in a Proxy. The Proxy serialises each call with the
 * interface token first, and the Stub's onTransact checks that token and dispatches the call by
 * its code.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the drop-down window of a native combo box.
 */
public interface IMobileComboBoxWindow extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileComboBoxWindow";

    void toggleDropDown();
    long getPeer();

    abstract class Stub extends Binder implements IMobileComboBoxWindow {
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * toggleDropDown is offset 0 and getPeer offset 1; proxy and stub both read these
         * constants, so they must stay unique and identical on both ends.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileComboBoxWindow asInterface(IBinder obj) {
            // A null binder maps to null, not to a proxy around nothing.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds this object only when it was registered in the same
            // process, so the cast avoids marshalling there.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileComboBoxWindow ? (IMobileComboBoxWindow) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_toggleDropDown: {
                    data.enforceInterface(DESCRIPTOR);
                    toggleDropDown();
                    // A void call still writes the no-exception header, because the proxy always
                    // reads one before returning.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPeer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    // The peer is written as a 64-bit long and the proxy reads it back with
                    // readLong; both sides must use the same width, or the value is cut or
                    // misread.
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileComboBoxWindow {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void toggleDropDown() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the caller blocks until the owner side has run toggleDropDown
                    // and replied. A transport failure is rethrown as RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_toggleDropDown, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    // Reply and request parcels go back to the pool in finally, whether or not the
                    // call threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getPeer() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
