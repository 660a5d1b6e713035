/*
 * Lets a client query and drive a list-box drop-down window through Binder, whether the window
 * lives in another process or the same one. The service extends Stub and implements per-position
 * lookups of entry text, color and image. It also supplies the window id, a peer value, the
 * selected position, whether entries carry colors, and a toggle of the drop-down. A client obtains
 * the interface through Stub.asInterface. Each Proxy method then writes the interface token and
 * any position, makes a blocking transact, and decodes the reply in the exact order onTransact
 * wrote it. Positions pass through this layer unchanged, so any range rule belongs to the
 * implementation of the getters.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native list-box drop-down window (svx).
 */
public interface IMobileListBoxWindow extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileListBoxWindow";

    /**
     * pos goes to the implementation exactly as the client gave it. Nothing here checks it against
     * the number of entries.
     */
    String getEntry(int pos);
    /**
     * The color comes back as a bare int with no marker for absence, unlike getEntryImage, which
     * can return null.
     */
    int getEntryColor(int pos);
    Bitmap getEntryImage(int pos);
    int getId();
    long getPeer();
    int getSelectEntryPos();
    boolean hasEntryColor();
    /**
     * Returns no value, yet the proxy still waits for the reply and so learns of failures.
     */
    void toggleDropDown();

    abstract class Stub extends Binder implements IMobileListBoxWindow {
        /**
         * Eight codes, FIRST_CALL_TRANSACTION plus 0 through 7, in the order of the methods above.
         * Proxy and Stub must share this table, and inserting a method would shift every later
         * code.
         */
        static final int TRANSACTION_getEntry = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getEntryColor = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEntryImage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPeer = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getSelectEntryPos = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_hasEntryColor = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_toggleDropDown = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Lets queryLocalInterface find this object, so same-process callers of asInterface
            // get it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileListBoxWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Stub in the caller's process is returned directly. Otherwise each call is
            // marshalled through a new Proxy around obj.
            return iin instanceof IMobileListBoxWindow ? (IMobileListBoxWindow) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Replies to the framework's descriptor query without running any interface method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is the only argument and is read right after the token,
                    // matching the writeInt in Proxy.getEntry.
                    int _pos = data.readInt();
                    String _result = getEntry(_pos);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getEntryColor: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    int _result = getEntryColor(_pos);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEntryImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pos = data.readInt();
                    Bitmap _result = getEntryImage(_pos);
                    reply.writeNoException();
                    // For a null image the reply holds only the header and a 0. For a bitmap it
                    // holds the header, a 1 and the parcelled bitmap. Proxy.getEntryImage uses
                    // that int to decide whether to unparcel.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPeer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getPeer();
                    reply.writeNoException();
                    // Sent as a long and read back with readLong. A width mismatch on either side
                    // would misread the reply.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getSelectEntryPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSelectEntryPos();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_hasEntryColor: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasEntryColor();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0. The proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_toggleDropDown: {
                    data.enforceInterface(DESCRIPTOR);
                    // A void call writes only the no-exception header, but the caller still blocks
                    // until it arrives.
                    toggleDropDown();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unmatched codes go to Binder's default handling, which reports them as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileListBoxWindow {
            /**
             * Every call is sent through this binder. asBinder returns it so the proxy can be
             * passed on or compared.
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
            public String getEntry(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token because onTransact checks the token first and then
                    // reads the position. Swapping the two writes would make enforceInterface
                    // reject the call.
                    _data.writeInt(pos);
                    // A transport failure becomes an unchecked RuntimeException, because getEntry
                    // declares no checked exception.
                    try { mRemote.transact(Stub.TRANSACTION_getEntry, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Consumes the no-exception header and throws if the service side reported an
                    // exception, before any result is read.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    // The finally block recycles both parcels on every path, so an exception here
                    // never leaks them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEntryColor(int pos) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pos);
                    try { mRemote.transact(Stub.TRANSACTION_getEntryColor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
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
                    // Mirrors the flag written in onTransact: 0 yields null, and any other value
                    // is followed by a parcelled bitmap.
                    Bitmap _result = (_reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null);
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
            public long getPeer() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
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
            public int getSelectEntryPos() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getSelectEntryPos, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasEntryColor() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_hasEntryColor, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    boolean _result = (_reply.readInt() != 0);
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
                    // There is no result to read, but readException still runs so that a failure
                    // reported by the service is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
