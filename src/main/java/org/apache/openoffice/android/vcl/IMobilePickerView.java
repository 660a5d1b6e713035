/*
 * Lets a caller in another process read and drive a picker list over Android Binder: fetch its id,
 * all entries or one entry by position, read the selected position, set a position, and call
 * select. Stub.asInterface returns the in-process Stub when one is registered under DESCRIPTOR and
 * otherwise a Proxy that marshals each call into a Parcel. Arguments are written after the
 * interface token and read back by Stub.onTransact in the same order. The implementation then
 * runs, and the reply carries a no-exception header before any result. selectEntryPos and select
 * are separate transactions, so setting a position and calling select take two round trips.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native picker (spin list).
 */
public interface IMobilePickerView extends IInterface {
    /**
     * Token written first by every Proxy call and checked by enforceInterface before any argument
     * is read.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobilePickerView";

    int getId();
    String[] getEntries();
    String getEntry(int pos);
    int getSelectionPos();
    void selectEntryPos(int pos);
    void select();

    abstract class Stub extends Binder implements IMobilePickerView {
        /**
         * Six codes numbered 0 to 5 from FIRST_CALL_TRANSACTION in declaration order; Proxy sends
         * them and onTransact dispatches on them, so both must stay in step.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getEntries = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEntry = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSelectionPos = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_selectEntryPos = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_select = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registers this object under DESCRIPTOR so asInterface in the same process finds it
         * through queryLocalInterface instead of creating a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobilePickerView asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobilePickerView ? (IMobilePickerView) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query before any method code is dispatched.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getId: {
                    // enforceInterface throws if the request does not start with DESCRIPTOR, so a
                    // parcel meant for another interface never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = getEntries();
                    reply.writeNoException();
                    // writeStringArray also accepts a null array, which createStringArray on the
                    // Proxy side reads back as null.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is read exactly where Proxy.getEntry wrote it, right after the
                    // token; nothing here checks its range, so an out-of-range position is passed
                    // to the implementation as is.
                    int _pos = data.readInt();
                    String _result = getEntry(_pos);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSelectionPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSelectionPos();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_selectEntryPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    selectEntryPos(_pos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_select: {
                    data.enforceInterface(DESCRIPTOR);
                    select();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which also serves the
                    // platform's own transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobilePickerView {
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
                    // A RemoteException is wrapped in a RuntimeException because getId declares no
                    // checked exceptions.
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
            public String[] getEntries() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getEntries, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The array is built fresh from the reply; it is not an object the caller
                    // supplied.
                    String[] _result = _reply.createStringArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getEntry(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pos goes after the token because Stub reads the token first and the int
                    // next; writing them in the other order would fail enforceInterface.
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_getEntry, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // A null entry sent by the implementation comes back as null here, since
                    // writeString and readString both allow it.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSelectionPos() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSelectionPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void selectEntryPos(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as getEntry: token, then the position as one int, with no reply
                    // value beyond the exception header.
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_selectEntryPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void select() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_select, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Even with no arguments or result, the call waits for the reply and runs
                    // readException, so an exception on the remote side surfaces in the caller.
                    _reply.readException();
                } finally {
                    // The reply parcel is recycled before the data parcel; both go back to the
                    // pool whether or not the call threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
