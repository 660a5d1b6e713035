/*
 * Defines a Binder contract for a tab control whose pages are addressed in two ways: by page id
 * for selectTabPage, getPagePos and getTabPage, and by position for getPageId and getPageText.
 * getPageId and getPagePos convert between the two. getTabPage returns another Binder object, so a
 * page's content is reached as a separate remote interface rather than being copied.
 * Stub.onTransact unpacks each call in the order the Proxy packed it. Proxy methods declare
 * RemoteException and let transport failures reach the caller unwrapped.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native tab control; pages are reached by page id.
 */
public interface IMobileBaseTabControl extends IInterface {
    /**
     * Interface token shared by the Proxy's writeInterfaceToken, the Stub's enforceInterface and
     * attachInterface; both ends must use the same string.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileBaseTabControl";

    int getId() throws RemoteException;
    int getCurPageId() throws RemoteException;
    void selectTabPage(int pageId) throws RemoteException;
    int getPageCount() throws RemoteException;
    int getPageId(int pos) throws RemoteException;
    int getPagePos(int pageId) throws RemoteException;
    String getPageText(int pos) throws RemoteException;
    IMobileLayout getTabPage(int pageId) throws RemoteException;

    abstract class Stub extends Binder implements IMobileBaseTabControl {
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 7. Stub and Proxy both use these constants,
         * so a peer elsewhere must keep the same numbering for a code to reach the intended
         * method.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getCurPageId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_selectTabPage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPageCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPageId = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPagePos = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPageText = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTabPage = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // With this registration, queryLocalInterface returns the Stub itself for callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileBaseTabControl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local Stub is returned directly; any other binder gets a Proxy, so cross-process
            // calls marshal through parcels.
            return iin instanceof IMobileBaseTabControl ? (IMobileBaseTabControl) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Returns the descriptor without checking the token, so a caller can discover which
            // interface this binder serves.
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
                case TRANSACTION_getCurPageId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getCurPageId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_selectTabPage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Page id argument, read right after the token, the same position where the
                    // Proxy wrote it.
                    int _pageId = data.readInt();
                    selectTabPage(_pageId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPageCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getPageCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPageId: {
                    data.enforceInterface(DESCRIPTOR);
                    // This argument is a position, not a page id. getPageId turns a position into
                    // an id, while getPagePos, below, takes an id and returns a position.
                    int _pos = data.readInt();
                    int _result = getPageId(_pos);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPagePos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pageId = data.readInt();
                    int _result = getPagePos(_pageId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPageText: {
                    data.enforceInterface(DESCRIPTOR);
                    // getPageText is addressed by position like getPageId, not by page id like
                    // selectTabPage.
                    int _pos = data.readInt();
                    String _result = getPageText(_pos);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTabPage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pageId = data.readInt();
                    IMobileLayout _result = getTabPage(_pageId);
                    reply.writeNoException();
                    // Sends the layout's binder, or null when there is none. Binder hands the
                    // other process a reference to this same object rather than a copy, so its
                    // calls come back over Binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                default:
                    // Codes outside this interface fall through to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileBaseTabControl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous call; a RemoteException propagates to the caller as declared,
                    // and the finally block still recycles both parcels.
                    mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0);
                    // Rethrows an exception reported by the receiver; it must run before the int
                    // is read, since the marker was written first.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurPageId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurPageId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void selectTabPage(int pageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The page id goes right after the token, where the Stub's readInt expects it.
                    _data.writeInt(pageId);
                    mRemote.transact(Stub.TRANSACTION_selectTabPage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPageCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPageCount, _data, _reply, 0);
                    _reply.readException();
                    // The count comes back as a plain int after the no-exception marker.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPageId(int pos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends a position and receives a page id, the reverse of getPagePos.
                    _data.writeInt(pos);
                    mRemote.transact(Stub.TRANSACTION_getPageId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPagePos(int pageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends a page id and receives a position.
                    _data.writeInt(pageId);
                    mRemote.transact(Stub.TRANSACTION_getPagePos, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPageText(int pos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Position argument, not a page id.
                    _data.writeInt(pos);
                    mRemote.transact(Stub.TRANSACTION_getPageText, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IMobileLayout getTabPage(int pageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageId);
                    mRemote.transact(Stub.TRANSACTION_getTabPage, _data, _reply, 0);
                    _reply.readException();
                    // The received binder is turned back into an interface through
                    // IMobileLayout.Stub.asInterface. It may be null when the receiver returned no
                    // page.
                    IMobileLayout _result = IMobileLayout.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    // The parcels are recycled after the binder has been read out, so the returned
                    // interface does not depend on them.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
