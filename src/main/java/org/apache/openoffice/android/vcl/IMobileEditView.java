/*
 * Lets another process work with a native edit field. Through it a caller can query the field's
 * state, push a text with two bounds into it, obtain a numeric formatter as a further binder, and
 * send two notifications that carry no arguments. asInterface returns the local Stub subclass when
 * one is registered in this process, and otherwise a Proxy. Every Proxy method follows the same
 * pattern: it writes the token and any arguments, calls transact, rethrows a remote exception,
 * reads the result and recycles both parcels. Stub.onTransact reverses this by code, so argument
 * order and code numbers must match on both sides.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native edit field.
 */
public interface IMobileEditView extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileEditView";

    /**
     * The peer crosses as a full 64-bit long in both directions.
     */
    long getPeer();
    int getId();
    /**
     * Min and max are fetched by two separate transactions, so a selection that changes between
     * the calls can yield bounds taken at different moments.
     */
    int getSelectionMin();
    int getSelectionMax();
    boolean isPassword();
    /**
     * Sent as the string first, then start, then end, and the stub reads them in exactly that
     * order.
     */
    void setText(String text, int start, int end);
    INumericFormatter castNumericFormatter();
    void modify();
    void setModifyFlag();

    abstract class Stub extends Binder implements IMobileEditView {
        /**
         * The nine codes run from offset 0 to 8 in declaration order. Inserting one in the middle
         * shifts every later code, and both proxy and stub must see the same numbers.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSelectionMin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSelectionMax = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isPassword = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setText = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_castNumericFormatter = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_modify = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setModifyFlag = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface return this object to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileEditView asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileEditView ? (IMobileEditView) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered ahead of the switch and without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getPeer: {
                    // enforceInterface throws SecurityException when the request's token is not
                    // DESCRIPTOR, so no method runs for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSelectionMin: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSelectionMin();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSelectionMax: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSelectionMax();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPassword();
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0, and the proxy treats any nonzero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setText: {
                    data.enforceInterface(DESCRIPTOR);
                    // The text may be null: writeString accepts null and readString gives back
                    // null here.
                    String _text = data.readString();
                    int _start = data.readInt();
                    int _end = data.readInt();
                    // start and end are passed on unchecked, so any pair of ints, including end
                    // below start, reaches setText as sent.
                    setText(_text, _start, _end);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_castNumericFormatter: {
                    data.enforceInterface(DESCRIPTOR);
                    INumericFormatter _result = castNumericFormatter();
                    reply.writeNoException();
                    // Only the formatter's binder crosses, and a null formatter is written as a
                    // null binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_modify: {
                    data.enforceInterface(DESCRIPTOR);
                    modify();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setModifyFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like modify, this takes no arguments and returns no value, yet the reply
                    // still gets the no-exception header the proxy expects.
                    setModifyFlag();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside the nine cases go to Binder, which returns false for any it
                    // does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileEditView {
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
                // Each call obtains two pooled parcels, and finally recycles them on every exit
                // path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A transport failure is rethrown as an unchecked RuntimeException, since
                    // these methods declare no checked exceptions.
                    try { mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Reads the header the stub wrote and rethrows any exception it reported; this
                    // has to precede reading the long.
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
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
            public int getSelectionMin() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSelectionMin, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSelectionMax() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSelectionMax, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPassword() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isPassword, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setText(String text, int start, int end) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the same order the stub reads them: string, start, end. For
                    // example, setText("12", 0, 2) sends the token, "12", 0 and 2.
                    _data.writeString(text);
                    _data.writeInt(start);
                    _data.writeInt(end);
                    try { mRemote.transact(Stub.TRANSACTION_setText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public INumericFormatter castNumericFormatter() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_castNumericFormatter, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The reply holds only a binder, which is turned back into an
                    // INumericFormatter here.
                    INumericFormatter _result = INumericFormatter.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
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
                    // Two-way transact with flags 0, so modify has completed on the owner side
                    // before this returns.
                    try { mRemote.transact(Stub.TRANSACTION_modify, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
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
        }
    }
}
