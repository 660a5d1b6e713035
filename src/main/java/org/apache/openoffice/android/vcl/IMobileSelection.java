/*
 * Marshals queries and updates of a document selection between processes over Android Binder: the
 * text cursor, a text range with its area, a cell range, graphic selection rectangles, a long
 * value from getPeer and an IAndroidSalFrame binder. Stub.asInterface yields the local Stub
 * in-process and a Proxy otherwise. Out arguments are never sent across. For arrays, Proxy sends
 * only their lengths; Stub allocates fresh arrays of those lengths, lets the implementation fill
 * them and writes them back, and Proxy copies the values into the caller's arrays. For
 * MobileTextCursor and Rect, Stub creates new objects and sends each back as a presence flag
 * followed by its fields, which Proxy reads into the caller's objects.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the document selection: text cursor, text range, cell range and graphic
 * handles. Out arguments are filled from the reply.
 */
public interface IMobileSelection extends IInterface {
    /**
     * Token written first by every Proxy call and checked by enforceInterface in onTransact; it is
     * also the key under which a local Stub is found.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileSelection";

    long getPeer();
    IAndroidSalFrame getSalFrame();
    void setSelection(int cursor, int start, int end);
    int getCellSelection(int[] cell1, int[] cell2);
    int getGraphicSelectionCount();
    void getGraphicSelection(int index, int[] rect);
    boolean hasTextCursor();
    void getTextCursor(MobileTextCursor cursor);
    void setTextCursor(int paragraphIndex, int charIndex);
    boolean hasTextSelection();
    void getTextSelection(MobileTextCursor startCursor, MobileTextCursor endCursor, Rect textArea);
    boolean hasCellSelection();

    abstract class Stub extends Binder implements IMobileSelection {
        /**
         * Twelve codes, one per method, numbered 0 to 11 from FIRST_CALL_TRANSACTION in
         * declaration order; Proxy and Stub must agree on each, or a call runs the wrong method
         * and misreads the reply.
         */
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSalFrame = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setSelection = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCellSelection = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getGraphicSelectionCount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getGraphicSelection = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_hasTextCursor = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTextCursor = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setTextCursor = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_hasTextSelection = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getTextSelection = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_hasCellSelection = IBinder.FIRST_CALL_TRANSACTION + 11;

        /**
         * Registers this object so queryLocalInterface in the same process returns it, and out
         * arguments are then filled directly without parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local Stub is returned as is, and anything else is wrapped
         * in a Proxy.
         */
        public static IMobileSelection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMobileSelection ? (IMobileSelection) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query carries no token, so it is handled before the switch and its
            // checks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getPeer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    // The long is written as one value and read with readLong on the Proxy side.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getSalFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalFrame _result = getSalFrame();
                    reply.writeNoException();
                    // A null frame is sent as a null binder; otherwise the frame's binder object
                    // crosses the process boundary, giving the other side a reference it can call
                    // into.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_setSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.setSelection writes them: cursor,
                    // start, end.
                    int _cursor = data.readInt();
                    int _start = data.readInt();
                    int _end = data.readInt();
                    setSelection(_cursor, _start, _end);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCellSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the lengths of the caller's arrays arrive, and a negative length stands
                    // for a null array. Example: a cell1 of length 2 and a null cell2 arrive as 2
                    // and -1, so _cell1 becomes a new int[2] and _cell2 stays null.
                    int _cell1Length = data.readInt();
                    int[] _cell1 = _cell1Length < 0 ? null : new int[_cell1Length];
                    int _cell2Length = data.readInt();
                    int[] _cell2 = _cell2Length < 0 ? null : new int[_cell2Length];
                    int _result = getCellSelection(_cell1, _cell2);
                    reply.writeNoException();
                    // Reply order is result, then cell1, then cell2; Proxy.getCellSelection reads
                    // them back in exactly this order.
                    reply.writeInt(_result);
                    reply.writeIntArray(_cell1);
                    reply.writeIntArray(_cell2);
                    return true;
                }
                case TRANSACTION_getGraphicSelectionCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getGraphicSelectionCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGraphicSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    int _index = data.readInt();
                    // The rect length works like the cell lengths: -1 stands for null, and any
                    // other value sizes a fresh array for the implementation to fill.
                    int _rectLength = data.readInt();
                    int[] _rect = _rectLength < 0 ? null : new int[_rectLength];
                    getGraphicSelection(_index, _rect);
                    reply.writeNoException();
                    // Only the filled array goes back in the reply; getGraphicSelection has no
                    // return value.
                    reply.writeIntArray(_rect);
                    return true;
                }
                case TRANSACTION_hasTextCursor: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasTextCursor();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTextCursor: {
                    data.enforceInterface(DESCRIPTOR);
                    // A fresh cursor is filled by the implementation and sent after a presence
                    // flag of 1; the caller's own cursor object never crosses the process
                    // boundary.
                    MobileTextCursor _cursor = new MobileTextCursor();
                    getTextCursor(_cursor);
                    reply.writeNoException();
                    if (_cursor != null) { reply.writeInt(1); _cursor.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_setTextCursor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Paragraph index first, then character index, matching Proxy.setTextCursor.
                    int _paragraphIndex = data.readInt();
                    int _charIndex = data.readInt();
                    setTextCursor(_paragraphIndex, _charIndex);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasTextSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasTextSelection();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTextSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three fresh out objects are filled in one implementation call.
                    MobileTextCursor _startCursor = new MobileTextCursor();
                    MobileTextCursor _endCursor = new MobileTextCursor();
                    Rect _textArea = new Rect();
                    getTextSelection(_startCursor, _endCursor, _textArea);
                    reply.writeNoException();
                    // Each object is written as a flag followed by its fields, in the order start
                    // cursor, end cursor, text area, which is the order Proxy.getTextSelection
                    // reads them.
                    if (_startCursor != null) { reply.writeInt(1); _startCursor.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    if (_endCursor != null) { reply.writeInt(1); _endCursor.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    if (_textArea != null) { reply.writeInt(1); _textArea.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_hasCellSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasCellSelection();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Any code not listed above is handed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileSelection {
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
                    // A RemoteException is rethrown unchecked because the interface methods
                    // declare no checked exceptions.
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
            public IAndroidSalFrame getSalFrame() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSalFrame, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The binder read from the reply is turned back into an IAndroidSalFrame
                    // through that interface's own Stub.asInterface.
                    IAndroidSalFrame _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSelection(int cursor, int start, int end) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token in cursor, start, end order; onTransact reads them
                    // in the same sequence.
                    _data.writeInt(cursor);
                    _data.writeInt(start);
                    _data.writeInt(end);
                    try { mRemote.transact(Stub.TRANSACTION_setSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCellSelection(int[] cell1, int[] cell2) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // -1 tells Stub the caller passed null, so no array is created for that
                    // argument.
                    _data.writeInt(cell1 == null ? -1 : cell1.length);
                    _data.writeInt(cell2 == null ? -1 : cell2.length);
                    try { mRemote.transact(Stub.TRANSACTION_getCellSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    // readIntArray copies the returned values into the caller's array in place.
                    // When the caller passed null, createIntArray still consumes the array that
                    // was sent back, so cell2 is read from the right position.
                    if (cell1 != null) { _reply.readIntArray(cell1); } else { _reply.createIntArray(); }
                    if (cell2 != null) { _reply.readIntArray(cell2); } else { _reply.createIntArray(); }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getGraphicSelectionCount() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getGraphicSelectionCount, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getGraphicSelection(int index, int[] rect) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // The index comes before the length, the order in which the
                    // getGraphicSelection case reads them.
                    _data.writeInt(rect == null ? -1 : rect.length);
                    try { mRemote.transact(Stub.TRANSACTION_getGraphicSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The caller's rect array receives the values in place; for a null rect the
                    // returned array is read and dropped to keep the reply consumed.
                    if (rect != null) { _reply.readIntArray(rect); } else { _reply.createIntArray(); }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasTextCursor() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_hasTextCursor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // readException must run before the flag is read, since the exception header
                    // comes first in the reply.
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getTextCursor(MobileTextCursor cursor) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getTextCursor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // cursor must not be null: when the flag is nonzero, its fields are
                    // overwritten in place from the reply.
                    if (_reply.readInt() != 0) { cursor.readFromParcel(_reply); }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTextCursor(int paragraphIndex, int charIndex) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // paragraphIndex must precede charIndex, matching the read order in
                    // onTransact.
                    _data.writeInt(paragraphIndex);
                    _data.writeInt(charIndex);
                    try { mRemote.transact(Stub.TRANSACTION_setTextCursor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasTextSelection() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_hasTextSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getTextSelection(MobileTextCursor startCursor, MobileTextCursor endCursor, Rect textArea) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getTextSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Flags and objects are read in the order Stub wrote them; reading them in any
                    // other order would misread the rest of the reply.
                    if (_reply.readInt() != 0) { startCursor.readFromParcel(_reply); }
                    if (_reply.readInt() != 0) { endCursor.readFromParcel(_reply); }
                    // Rect.readFromParcel sets left, top, right and bottom on the caller's
                    // textArea, which must therefore not be null.
                    if (_reply.readInt() != 0) { textArea.readFromParcel(_reply); }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasCellSelection() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_hasCellSelection, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // A nonzero int means a cell selection is present.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    // Both pooled parcels are recycled whether the call returns or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
