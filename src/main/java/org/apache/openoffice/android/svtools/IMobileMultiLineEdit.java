/*
 * Exposes a native multi-line edit's text, selection, paragraph count and per-paragraph character
 * attributes over Binder, so the edit can be read and driven from another process. Stub turns
 * incoming transactions into calls on a local implementation, and Proxy turns method calls into
 * outgoing transactions. Callers get an instance through Stub.asInterface, which hands back the
 * local object in the same process and a Proxy otherwise. Each Proxy method writes the token and
 * its arguments in the exact order the matching onTransact case reads them, then reads the status
 * and result in the order that case writes them. Character attributes travel as their own binder
 * objects, not as copied values.
 */
package org.apache.openoffice.android.svtools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native multi-line edit: its text, selection and per-paragraph character
 * attributes.
 */
public interface IMobileMultiLineEdit extends IInterface {
    /**
     * The Stub registers under this token, asInterface looks it up, every Proxy call writes it
     * first and onTransact checks it with enforceInterface. Changing it on one side only makes
     * every call fail the check.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.svtools.IMobileMultiLineEdit";

    int getId();
    String getText();
    int getSelectionMin();
    int getSelectionMax();
    void setSelection(int start, int end);
    int getParagraphCount();
    int getCharAttribsCount(int paragraph);
    ITextCharAttrib getCharAttrib(int paragraph, int index);

    abstract class Stub extends Binder implements IMobileMultiLineEdit {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, shared by Proxy and onTransact; for
         * example getCharAttrib is FIRST_CALL_TRANSACTION + 7. Renumbering one means any peer
         * built against the old codes dispatches to the wrong method.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getText = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSelectionMin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSelectionMax = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setSelection = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getParagraphCount = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCharAttribsCount = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCharAttrib = IBinder.FIRST_CALL_TRANSACTION + 7;

        /**
         * attachInterface lets queryLocalInterface on this binder return this object, which is how
         * asInterface skips the Proxy within one process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface is an IMobileMultiLineEdit is
         * returned directly, so calls go straight to the implementation with no parceling; any
         * other binder is wrapped in a new Proxy.
         */
        public static IMobileMultiLineEdit asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileMultiLineEdit ? (IMobileMultiLineEdit) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface-name query is answered before the switch and without enforceInterface,
            // since that request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getId: {
                    // enforceInterface consumes and checks the leading token the Proxy wrote, so
                    // it must run before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    // writeNoException comes before the result because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getText();
                    reply.writeNoException();
                    reply.writeString(_result);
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
                case TRANSACTION_setSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    // start is read before end, the same order Proxy.setSelection writes them;
                    // swapping either side silently swaps the bounds.
                    int _start = data.readInt();
                    int _end = data.readInt();
                    setSelection(_start, _end);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getParagraphCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getParagraphCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCharAttribsCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _paragraph = data.readInt();
                    int _result = getCharAttribsCount(_paragraph);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCharAttrib: {
                    data.enforceInterface(DESCRIPTOR);
                    int _paragraph = data.readInt();
                    int _index = data.readInt();
                    ITextCharAttrib _result = getCharAttrib(_paragraph, _index);
                    reply.writeNoException();
                    // The attribute is returned as a live binder rather than data, and a null
                    // result is written as a null binder, which the receiving asInterface turns
                    // back into null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder.onTransact, which handles framework codes
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * mRemote is the only state. Each call obtains two pooled Parcels and recycles them in
         * finally, so they return to the pool even when transact or readException throws.
         */
        private static class Proxy implements IMobileMultiLineEdit {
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
                    // The interface methods declare no checked exceptions, so a RemoteException,
                    // such as one from a dead remote process, reaches callers wrapped in a
                    // RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // readException rethrows an exception the remote side wrote in place of
                    // writeNoException; it has to run before reading the result, or the status
                    // would be read as data.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getText() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // readString returns null when the remote implementation returned null, so
                    // callers must allow for a null text.
                    String _result = _reply.readString();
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
            public void setSelection(int start, int end) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in declaration order, matching the two readInt
                    // calls in the onTransact case.
                    _data.writeInt(start);
                    _data.writeInt(end);
                    try { mRemote.transact(Stub.TRANSACTION_setSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Flags 0 make the transaction synchronous, so even this void call waits for
                    // the remote side and still surfaces its exceptions.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getParagraphCount() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getParagraphCount, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCharAttribsCount(int paragraph) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The paragraph index is sent unchanged; how an out-of-range value is handled
                    // is left to the remote implementation.
                    _data.writeInt(paragraph);
                    try { mRemote.transact(Stub.TRANSACTION_getCharAttribsCount, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ITextCharAttrib getCharAttrib(int paragraph, int index) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // paragraph is written before index, mirroring the onTransact case, which
                    // reads _paragraph and then _index.
                    _data.writeInt(paragraph);
                    _data.writeInt(index);
                    try { mRemote.transact(Stub.TRANSACTION_getCharAttrib, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // ITextCharAttrib.Stub.asInterface turns the returned binder into a local
                    // object in the same process or a proxy otherwise, and a null binder into
                    // null.
                    ITextCharAttrib _result = ITextCharAttrib.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
