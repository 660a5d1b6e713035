/*
 * Gives another process access to a search text field over Android Binder: reading and replacing
 * its text, a boolean drop-down query, and several argument-free commands (modify, sendReturn,
 * setModifyFlag, toggleDropDown). Stub.asInterface returns the in-process Stub when the binder is
 * local and a Proxy otherwise. Each Proxy call writes the descriptor token and any string
 * argument, sends a synchronous transaction with its code, and checks readException before reading
 * a result. Stub.onTransact enforces the token, reads the argument, calls the implementation, and
 * replies with a no-exception header followed by any result. Each command is its own round trip,
 * so callers needing several of them, such as setText then modify, make separate calls in their
 * chosen order.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native search field.
 */
public interface IMobileSearchView extends IInterface {
    /**
     * Token checked by enforceInterface on every method call; a request carrying another value is
     * rejected before any argument is read.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileSearchView";

    String getText();
    void setText(String text);
    void modify();
    void sendReturn();
    boolean isInDropDown();
    void setModifyFlag();
    void toggleDropDown();

    abstract class Stub extends Binder implements IMobileSearchView {
        /**
         * Seven codes numbered 0 to 6 in declaration order; the Proxy and the Stub must use the
         * same number for each method.
         */
        static final int TRANSACTION_getText = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setText = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_modify = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendReturn = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isInDropDown = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setModifyFlag = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * attachInterface makes queryLocalInterface return this object, so same-process callers of
         * asInterface call it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null, a local Stub is returned as is, and any other binder is wrapped in a
         * new Proxy.
         */
        public static IMobileSearchView asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileSearchView ? (IMobileSearchView) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the token check because it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getText();
                    reply.writeNoException();
                    // writeString allows null, so a null text from the implementation reaches the
                    // Proxy as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setText: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single string argument is read right after the token, where
                    // Proxy.setText placed it.
                    String _text = data.readString();
                    setText(_text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modify: {
                    data.enforceInterface(DESCRIPTOR);
                    modify();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    sendReturn();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isInDropDown: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 in an int.
                    boolean _result = isInDropDown();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // setModifyFlag and modify are distinct codes with distinct implementation calls,
                // even though neither carries data.
                case TRANSACTION_setModifyFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    setModifyFlag();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_toggleDropDown: {
                    data.enforceInterface(DESCRIPTOR);
                    toggleDropDown();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Any other code, including platform transactions, goes to Binder's default
                    // handler.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileSearchView {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getText() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 blocks until the remote side replies; a RemoteException is rethrown
                    // unchecked.
                    try { mRemote.transact(Stub.TRANSACTION_getText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Read only after readException has consumed the header; the value may be
                    // null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setText(String text) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // text may be null, since writeString accepts null and Stub reads it back as
                    // null.
                    _data.writeString(text);
                    try { mRemote.transact(Stub.TRANSACTION_setText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void modify() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A command without arguments or result still waits for the reply, so the
                    // caller knows the remote call has finished and sees any exception it threw.
                    try { mRemote.transact(Stub.TRANSACTION_modify, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendReturn() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_sendReturn, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInDropDown() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isInDropDown, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Any nonzero int is read as true.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setModifyFlag() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_setModifyFlag, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void toggleDropDown() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_toggleDropDown, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // readException is what turns a failure on the remote side into an exception
                    // here; without it that failure would go unnoticed.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Both parcels are returned to the pool in finally, whatever the outcome of
                    // the call.
                    _data.recycle();
                }
            }
        }
    }
}
