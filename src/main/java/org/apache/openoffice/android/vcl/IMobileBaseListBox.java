/*
 * Defines a Binder contract for a list box: its id, its entries as text, selection flags or
 * images, whether it is a drop-down box, selecting an entry by position, a plain select and
 * toggling the drop-down. Stub.onTransact reads each call's arguments in the order the Proxy wrote
 * them, calls the abstract method, then writes a no-exception marker and the result, and each
 * Proxy method reverses those steps. Strings, booleans, arrays and bitmaps each use their own
 * encoding, so every Proxy read has to mirror the matching Stub write exactly. Proxy methods turn
 * transport failures into an unchecked RuntimeException.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native list box.
 */
public interface IMobileBaseListBox extends IInterface {
    /**
     * Interface token written by every Proxy call, checked by every Stub case and used to register
     * the Stub, so both ends must agree on it.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileBaseListBox";

    int getId();
    String[] getEntries();
    String getEntry(int pos);
    boolean[] getSelectedEntries();
    boolean isDropDownBox();
    boolean isEntryPosSelected(int pos);
    void selectEntryPos(int pos);
    Bitmap getEntryImage(int pos);
    void select();
    Bitmap[] getEntryImages();
    void toggleDropDown();

    abstract class Stub extends Binder implements IMobileBaseListBox {
        /**
         * Codes run from FIRST_CALL_TRANSACTION plus 0 to plus 10. Inserting or reordering one
         * shifts which method a given code reaches, breaking any peer that uses the current
         * numbering.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getEntries = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEntry = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSelectedEntries = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isDropDownBox = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isEntryPosSelected = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_selectEntryPos = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getEntryImage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_select = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getEntryImages = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Lets asInterface find this object through queryLocalInterface when called inside the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileBaseListBox asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned as is, so its calls never go through onTransact; a binder
            // from another process is wrapped in a Proxy.
            return iin instanceof IMobileBaseListBox ? (IMobileBaseListBox) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered with the descriptor before the switch and without a token check, so a
            // caller can ask which interface this binder implements.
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
                case TRANSACTION_getEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = getEntries();
                    reply.writeNoException();
                    // writeStringArray writes the length and then each string; a null array goes
                    // out as length -1, which makes createStringArray in the Proxy return null.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is the only argument and is read right after the token,
                    // matching the Proxy's writeInt after writeInterfaceToken. It is handed on
                    // unchanged, with no range check at this layer.
                    int _pos = data.readInt();
                    String _result = getEntry(_pos);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSelectedEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean[] _result = getSelectedEntries();
                    reply.writeNoException();
                    // Same length-prefixed layout as the string array; a null array again becomes
                    // length -1 and comes back as null.
                    reply.writeBooleanArray(_result);
                    return true;
                }
                case TRANSACTION_isDropDownBox: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isDropDownBox();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the Proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEntryPosSelected: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    boolean _result = isEntryPosSelected(_pos);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_selectEntryPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    selectEntryPos(_pos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEntryImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    Bitmap _result = getEntryImage(_pos);
                    reply.writeNoException();
                    // Flag 1 plus bitmap data, or flag 0 for null, which Proxy.getEntryImage reads
                    // back in that order.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_select: {
                    data.enforceInterface(DESCRIPTOR);
                    select();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEntryImages: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap[] _result = getEntryImages();
                    reply.writeNoException();
                    // writeTypedArray writes the length and then, for each element, a presence
                    // flag followed by its data when present, so null entries inside the array
                    // survive the trip. A null array is sent as length -1.
                    reply.writeTypedArray(_result, 0);
                    return true;
                }
                case TRANSACTION_toggleDropDown: {
                    data.enforceInterface(DESCRIPTOR);
                    toggleDropDown();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside this interface go to Binder.onTransact, which handles the
                    // platform's own codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileBaseListBox {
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
                    // Synchronous call. Because the interface declares no checked exception, a
                    // transport failure is rethrown inside a RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Rethrows an exception the receiver reported; it has to run before the result
                    // is read, since the marker precedes the result.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels go back to the pool whether the call returns or throws.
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
                    // Reads the length-prefixed array; a length of -1 yields null rather than an
                    // empty array.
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
                    // The position goes right after the token, the exact spot where the Stub's
                    // readInt expects it.
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_getEntry, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    String _result = _reply.readString();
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
                    // Mirrors writeBooleanArray: a length and then one value per entry, or null
                    // when the length is -1.
                    boolean[] _result = _reply.createBooleanArray();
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
                    // Any nonzero int counts as true, matching the Stub's 1 or 0.
                    boolean _result = (_reply.readInt() != 0);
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
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_isEntryPosSelected, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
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
                    _data.writeInt(pos);
                    // The reply carries only the no-exception marker, yet readException still
                    // checks it, so a failure inside the receiver's selectEntryPos surfaces to
                    // this caller.
                    try { mRemote.transact(Stub.TRANSACTION_selectEntryPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bitmap getEntryImage(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_getEntryImage, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The flag is read first; only when it is nonzero does Bitmap.CREATOR rebuild
                    // the bitmap, otherwise null is returned.
                    Bitmap _result = (_reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null);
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
            public Bitmap[] getEntryImages() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getEntryImages, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Reads the length and then each element's presence flag, rebuilding present
                    // bitmaps through Bitmap.CREATOR and leaving missing ones as null.
                    Bitmap[] _result = _reply.createTypedArray(Bitmap.CREATOR);
                    return _result;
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
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
