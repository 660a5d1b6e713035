/*
 * Defines a binder contract for reading one character attribute through five argument-free int
 * getters. Stub receives transactions, checks the interface token, calls the matching local getter
 * and writes its int after a no-exception marker. Proxy builds the mirror request on the client
 * side and reads the int back. asInterface chooses between the two, so callers use ITextCharAttrib
 * the same way whether the object is local or in another process.
 */
package org.apache.openoffice.android.svtools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of one character attribute of a multi-line edit paragraph: which kind it is (1
 * colour, 3 font weight), its range and value.
 */
public interface ITextCharAttrib extends IInterface {
    /**
     * Token written at the head of every request and checked by the Stub before anything else is
     * read. Both sides must use the identical string, or enforceInterface rejects the call with a
     * SecurityException.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.svtools.ITextCharAttrib";

    int which();
    int getStart();
    int getEnd();
    int getColor();
    int getFontWeight();

    abstract class Stub extends Binder implements ITextCharAttrib {
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION, and Stub and Proxy share these
         * constants. Inserting or reordering one shifts every later code, so the client and the
         * server side must always change together.
         */
        static final int TRANSACTION_which = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getColor = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getFontWeight = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an ITextCharAttrib yields
         * that object itself, so its calls skip parcels entirely. Any other binder is wrapped in a
         * new Proxy on every call.
         */
        public static ITextCharAttrib asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITextCharAttrib ? (ITextCharAttrib) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. Answering it with
            // DESCRIPTOR lets a remote caller find out which interface this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_which: {
                    // None of the getters take arguments, so each case consumes only the token. It
                    // then writes the no-exception marker before the int result, which is the
                    // order in which Proxy reads them back.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = which();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getStart();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getEnd();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getColor: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getColor();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getFontWeight: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getFontWeight();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder, which handles its own system
                    // transactions and returns false for any others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITextCharAttrib {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int which() {
                // Both parcels come from the shared pool. They are recycled in finally, so they go
                // back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A RemoteException, such as one raised when the remote process has died, is
                    // rethrown unchecked because the interface methods declare no checked
                    // exceptions.
                    try { mRemote.transact(Stub.TRANSACTION_which, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows any exception the remote side recorded in the reply. It must run
                    // before readInt so that the int is read from the right position.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStart() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getStart, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEnd() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getEnd, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getColor() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getColor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFontWeight() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getFontWeight, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
