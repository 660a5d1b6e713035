/*
 * Gives a client access to a list window's entries and selection through Binder. A client can
 * count entries, read each entry's text, color and image by index, ask whether entries carry
 * colors and whether an index is selected, and change the selection or toggle the drop-down. A
 * service object extends Stub, and Stub.asInterface returns that object to local callers and a
 * Proxy to others. Each Proxy method writes the interface token and its arguments, performs a
 * blocking transact, and reads the reply fields in the order onTransact wrote them. Every method
 * declares RemoteException, so transport failures reach callers as checked exceptions.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native list window (svx).
 */
public interface IMobileListWindow extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileListWindow";

    /**
     * Because RemoteException is declared here, callers must handle a dead or failing remote
     * explicitly. The Proxy passes the exception through unchanged.
     */
    int getEntryColor(int index) throws RemoteException;
    int getEntryCount() throws RemoteException;
    Bitmap getEntryImage(int index) throws RemoteException;
    String getEntryText(int index) throws RemoteException;
    long getPeer() throws RemoteException;
    boolean hasEntryColor() throws RemoteException;
    boolean isEntrySelected(int index) throws RemoteException;
    void select() throws RemoteException;
    /**
     * index and select both travel as ints, with the flag encoded as 1 or 0.
     */
    void selectEntry(int index, boolean select) throws RemoteException;
    void setNoSelection() throws RemoteException;
    void toggleDropDown() throws RemoteException;

    abstract class Stub extends Binder implements IMobileListWindow {
        /**
         * Eleven codes, FIRST_CALL_TRANSACTION plus 0 through 10, follow the method order above.
         * Stub and Proxy must agree on every one, and inserting a method shifts all later codes.
         */
        static final int TRANSACTION_getEntryColor = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getEntryCount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEntryImage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getEntryText = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_hasEntryColor = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isEntrySelected = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_select = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_selectEntry = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setNoSelection = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface can return it to
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileListWindow asInterface(IBinder obj) {
            // A null binder gives a null interface, not a Proxy, so callers must check before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local Stub is used directly with no parcels. Any other binder is wrapped so each
            // call is marshalled.
            return iin instanceof IMobileListWindow ? (IMobileListWindow) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Identifies the interface to the framework without dispatching to any method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getEntryColor: {
                    // Throws before any argument is read if the parcel's token is not DESCRIPTOR,
                    // so the implementation never sees a call built for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    // The index is passed on exactly as received. Any range check is up to
                    // getEntryColor's implementation.
                    int _index = data.readInt();
                    int _result = getEntryColor(_index);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEntryCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getEntryCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEntryImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _index = data.readInt();
                    Bitmap _result = getEntryImage(_index);
                    reply.writeNoException();
                    // A leading 1 means a parcelled bitmap follows, and 0 means null.
                    // Proxy.getEntryImage reads this int before deciding to unparcel.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getEntryText: {
                    data.enforceInterface(DESCRIPTOR);
                    int _index = data.readInt();
                    String _result = getEntryText(_index);
                    reply.writeNoException();
                    // writeString encodes a null text as null, and readString on the proxy side
                    // returns it as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPeer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    // Written as a long and read with readLong. Both sides must keep the 64-bit
                    // width.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_hasEntryColor: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasEntryColor();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0 because the parcel carries them as ints.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEntrySelected: {
                    data.enforceInterface(DESCRIPTOR);
                    int _index = data.readInt();
                    boolean _result = isEntrySelected(_index);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_select: {
                    data.enforceInterface(DESCRIPTOR);
                    select();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_selectEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.selectEntry writes them, index first
                    // and then the flag. For selectEntry(3, true) the parcel holds the token, 3
                    // and 1.
                    int _index = data.readInt();
                    // Any nonzero int counts as true, so a flag of 1 selects and 0 deselects.
                    boolean _select = (data.readInt() != 0);
                    selectEntry(_index, _select);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNoSelection: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments and returns none. Only the no-exception header goes back,
                    // and the caller blocks until it arrives.
                    setNoSelection();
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
                    // Codes not handled above go to Binder's default handling, which reports
                    // unknown calls as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileListWindow {
            /**
             * Every transact goes through this binder, and asBinder returns it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getEntryColor(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // No try/catch surrounds transact here, so a RemoteException propagates as the
                    // checked exception the method declares.
                    mRemote.transact(Stub.TRANSACTION_getEntryColor, _data, _reply, 0);
                    // Must precede reading the result: it consumes the no-exception header and
                    // rethrows an exception the service reported.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels return to the pool in finally, so they are released even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEntryCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token. The service replies with the count as a single int
                    // after the header.
                    mRemote.transact(Stub.TRANSACTION_getEntryCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bitmap getEntryImage(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getEntryImage, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag yields null without touching the rest of the reply. A nonzero flag
                    // means a bitmap follows.
                    Bitmap _result = (_reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getEntryText(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getEntryText, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getPeer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPeer, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasEntryColor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hasEntryColor, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is true, matching the 1 or 0 written by onTransact.
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEntrySelected(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index follows the token, which is the same order onTransact reads them
                    // in.
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_isEntrySelected, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (_reply.readInt() != 0);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void select() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_select, _data, _reply, 0);
                    // No value to read, but readException still surfaces any failure reported by
                    // the service.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void selectEntry(int index, boolean select) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index goes first and the flag second, as onTransact reads them. Swapping
                    // the writes would make the service read the flag as the index. For
                    // selectEntry(3, false) the parcel holds the token, 3 and 0.
                    _data.writeInt(index);
                    _data.writeInt(select ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_selectEntry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNoSelection() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token. The service's setNoSelection runs before this call
                    // returns, because transact with flag 0 waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_setNoSelection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void toggleDropDown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service has run toggleDropDown and replied.
                    mRemote.transact(Stub.TRANSACTION_toggleDropDown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
