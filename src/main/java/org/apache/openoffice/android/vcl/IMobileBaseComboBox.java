/*
 * Lets Java drive a native combo box through Binder: toggle its drop-down, read and write its
 * text, list its entries and which of them are selected, select by position, and send the modify,
 * setModifyFlag and sendReturn calls. Stub.asInterface hands in-process callers the implementation
 * itself and other callers a Proxy. Each Proxy method writes the interface token and any argument,
 * runs a numbered transaction and reads the reply. Stub.onTransact reads the same fields in the
 * same order, calls the implementation and writes the result back. Strings and arrays keep null
 * across the boundary, booleans travel as 1 or 0, and positions are plain ints passed through
 * unchanged.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native combo box.
 */
public interface IMobileBaseComboBox extends IInterface {
    /**
     * Opening token of every request and the key queryLocalInterface matches, so it must be
     * identical on both ends.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileBaseComboBox";

    void toggleDropDown();
    int getId();
    void setText(String text);
    String getText();
    void select();
    String[] getEntries();
    /**
     * getEntries and getSelectedEntries are separate round trips and nothing here pairs them.
     * Matching index i of one to index i of the other therefore relies on the implementation
     * keeping both in step.
     */
    boolean[] getSelectedEntries();
    boolean isEntryPosSelected(int pos);
    boolean isDropDownBox();
    void selectEntryPos(int pos);
    String getEntry(int pos);
    void modify();
    void setModifyFlag();
    void sendReturn();

    abstract class Stub extends Binder implements IMobileBaseComboBox {
        /**
         * Fourteen codes counted up from FIRST_CALL_TRANSACTION. The Proxy methods and the Stub
         * switch must agree on every number, or a call runs a different method.
         */
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setText = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getText = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_select = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getEntries = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSelectedEntries = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isEntryPosSelected = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isDropDownBox = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_selectEntryPos = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getEntry = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_modify = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setModifyFlag = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_sendReturn = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface can return it directly to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileBaseComboBox asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Proxy is created only when the binder belongs to another process; locally, every
            // call is a plain method call with no parceling.
            return iin instanceof IMobileBaseComboBox ? (IMobileBaseComboBox) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A descriptor query is answered before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_toggleDropDown: {
                    // Each case first checks the token, then reads arguments in the Proxy's write
                    // order; a wrong token throws before the implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    toggleDropDown();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    // The id is written as one int after the no-exception marker.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setText: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the Proxy sent null, so setText can receive
                    // null as well as an empty string.
                    String _text = data.readString();
                    setText(_text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getText: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getText();
                    reply.writeNoException();
                    // writeString keeps null distinct from an empty string.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_select: {
                    data.enforceInterface(DESCRIPTOR);
                    // select takes no argument and returns nothing, like toggleDropDown, modify,
                    // setModifyFlag and sendReturn.
                    select();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = getEntries();
                    reply.writeNoException();
                    // Length first, then each string. A null array goes as length -1, which the
                    // Proxy's createStringArray turns back into null.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getSelectedEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean[] _result = getSelectedEntries();
                    reply.writeNoException();
                    // Each element is written as its own int after the array length, with the same
                    // null handling as the entries.
                    reply.writeBooleanArray(_result);
                    return true;
                }
                case TRANSACTION_isEntryPosSelected: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is read as sent and not range-checked here, so
                    // isEntryPosSelected(-1) reaches the implementation as -1.
                    int _pos = data.readInt();
                    boolean _result = isEntryPosSelected(_pos);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDropDownBox: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isDropDownBox();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_selectEntryPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    // selectEntryPos also gets the raw position; any range rule belongs to the
                    // implementation.
                    selectEntryPos(_pos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    String _result = getEntry(_pos);
                    reply.writeNoException();
                    // The entry text may be null and is sent as such.
                    reply.writeString(_result);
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
                    setModifyFlag();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    sendReturn();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside the fourteen go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileBaseComboBox {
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
                    // Flag 0 blocks until the far side replies; a RemoteException from the
                    // transport is rethrown wrapped in a RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_toggleDropDown, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows any exception the Stub side recorded; for void calls like this one,
                    // it is the only thing read from the reply.
                    _reply.readException();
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
            public void setText(String text) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // null is written as such, so the Stub's readString hands the implementation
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
            public String getText() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getText, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // The exception marker comes before the string, so this read must precede
                    // readString.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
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
                    _reply.readException();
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
                    // Builds a new array from the reply, or returns null if the implementation
                    // returned null.
                    String[] _result = _reply.createStringArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean[] getSelectedEntries() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSelectedEntries, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Same layout as the entries: a length, then one int per element, with each
                    // nonzero int read as true.
                    boolean[] _result = _reply.createBooleanArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEntryPosSelected(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position is the only argument, written as one int after the token.
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_isEntryPosSelected, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Nonzero means selected; for example, a reply int of 1 gives true.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDropDownBox() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_isDropDownBox, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Nonzero reads as true, matching the 1 or 0 the Stub writes.
                    boolean _result = (_reply.readInt() != 0);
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
                    // Sent as is; a negative position is not turned away here.
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_selectEntryPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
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
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_getEntry, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // May be null when the implementation returned null for this position.
                    String _result = _reply.readString();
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
                    // No argument and no result: the request holds only the token.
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

            @Override
            public void sendReturn() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // sendReturn travels as an ordinary synchronous transaction, so the Proxy
                    // waits until the implementation's sendReturn has returned.
                    try { mRemote.transact(Stub.TRANSACTION_sendReturn, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Both parcels are recycled in finally, so they return to the pool whether the
                    // transaction succeeds or throws.
                    _data.recycle();
                }
            }
        }
    }
}
