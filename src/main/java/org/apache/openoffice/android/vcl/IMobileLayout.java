/*
 * Lets a client read three values of a layout object across Binder: a long peer value, a type id
 * string and a layout name string. The implementing side extends Stub. asInterface hands the
 * caller either that object directly, when it is local, or a Proxy over the IBinder. Every Proxy
 * getter sends only the interface token, blocks on transact, and reads the single value that
 * onTransact wrote after its no-exception marker. The getters take no input and share no state
 * beyond the wrapped binder.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native layout (dialog, tab page or start module).
 */
public interface IMobileLayout extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileLayout";

    long getPeer();
    String getTypeId();
    String getLayoutName();

    abstract class Stub extends Binder implements IMobileLayout {
        /**
         * Codes follow the method order getPeer, getTypeId, getLayoutName, starting at
         * FIRST_CALL_TRANSACTION. Both sides must be built with the same numbering.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTypeId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLayoutName = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Without this registration, queryLocalInterface returns nothing, and even
            // same-process callers would go through a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileLayout asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy, so callers must check the
            // result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileLayout ? (IMobileLayout) iin : new Proxy(obj);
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
                case TRANSACTION_getPeer: {
                    // Rejects parcels whose leading token is not DESCRIPTOR before the
                    // implementation runs, so a call meant for another interface never reaches
                    // getPeer.
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    // Written as a 64-bit long. Proxy.getPeer reads it with readLong, so changing
                    // either side to int would misread the reply.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getTypeId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getTypeId();
                    reply.writeNoException();
                    // writeString also encodes null, so a null type id reaches the client as null
                    // instead of failing.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getLayoutName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getLayoutName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    // Codes that match no case fall through to Binder's default handling, which
                    // reports unknown calls as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileLayout {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public long getPeer() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes transact block until the service replies. A RemoteException is
                    // rethrown unchecked because these interface methods declare none.
                    try { mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTypeId() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getTypeId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Reads the one string that onTransact wrote after writeNoException. The read
                    // order must match the write order exactly.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLayoutName() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getLayoutName, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
