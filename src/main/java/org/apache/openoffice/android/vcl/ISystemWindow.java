/*
 * Carries a single call, SetMenuBarMode with an int argument, across a Binder boundary. Proxy
 * packs the token and the mode into a Parcel and blocks on transact; Stub.onTransact checks the
 * token, reads the mode and calls the subclass's implementation. Stub.asInterface returns the
 * local object in the same process and a Proxy otherwise.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native system window.
 */
public interface ISystemWindow extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.ISystemWindow";

    void SetMenuBarMode(int mode);

    abstract class Stub extends Binder implements ISystemWindow {
        /**
         * The only code is FIRST_CALL_TRANSACTION plus 0, which is 1; the proxy and the stub must
         * agree on it.
         */
        static final int TRANSACTION_SetMenuBarMode = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISystemWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISystemWindow ? (ISystemWindow) iin : new Proxy(obj);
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
                case TRANSACTION_SetMenuBarMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode reaches SetMenuBarMode exactly as Proxy wrote it; no range check is
                    // made here.
                    int _mode = data.readInt();
                    SetMenuBarMode(_mode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISystemWindow {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void SetMenuBarMode(int mode) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    // Flags 0 makes this a blocking call, and a RemoteException is rethrown
                    // unchecked. readException then surfaces any exception the remote side
                    // reported, so the method returns normally only after a successful remote
                    // call.
                    try { mRemote.transact(Stub.TRANSACTION_SetMenuBarMode, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
