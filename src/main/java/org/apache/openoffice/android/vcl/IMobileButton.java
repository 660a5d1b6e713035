/*
 * Defines the cross-process contract for a native push button, whose other process can read its id
 * or send it a click. The side that owns the button extends Stub and handles each request in
 * onTransact. When the binder is remote, asInterface returns a Proxy, which packs each call into a
 * Parcel and waits for the reply.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native push button.
 */
public interface IMobileButton extends IInterface {
    /**
     * This token goes first in every request, and enforceInterface checks it before either method
     * runs.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileButton";

    int getId();
    void click();

    abstract class Stub extends Binder implements IMobileButton {
        /**
         * getId is offset 0 and click is offset 1. If proxy and stub disagreed on this mapping, a
         * click request would run getId instead.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_click = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileButton asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process comes back as the implementing object itself, so
            // calls on it run directly with no parcel.
            return iin instanceof IMobileButton ? (IMobileButton) iin : new Proxy(obj);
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
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_click: {
                    data.enforceInterface(DESCRIPTOR);
                    click();
                    // Even though click returns nothing, the stub writes a no-exception header,
                    // and the proxy's readException consumes it.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileButton {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getId() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void click() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the call is two-way, so this returns only after the owner side
                    // has finished click and replied.
                    try { mRemote.transact(Stub.TRANSACTION_click, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
