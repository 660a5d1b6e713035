/*
 * Declares a Binder interface for a colour set whose items are reached by id or by position,
 * together with the code that carries its calls between processes. A caller gets an
 * IMobileColorSet through Stub.asInterface. In the same process it receives the local Stub
 * subclass itself; otherwise it gets a Proxy that packs each call into a Parcel, sends it under a
 * numeric transaction code and unpacks the reply. On the serving side, Stub.onTransact reverses
 * this: it checks the interface token, reads the arguments in the order the Proxy wrote them,
 * calls the implementation, and writes a no-exception marker before any result. Default answers
 * every call with zero, null or nothing and has no binder.
 */
package org.apache.openoffice.android.svx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMobileColorSet extends IInterface {
    
    /**
     * Interface token that the Proxy writes first into every request and onTransact checks. Both
     * sides must use the identical string or enforceInterface rejects the call, and asInterface
     * also uses it to look up a local implementation.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.svx.IMobileColorSet";

    int getItemColor(int itemId) throws RemoteException;

    int getItemCount() throws RemoteException;

    int getItemId(int pos) throws RemoteException;

    String getItemText(int itemId) throws RemoteException;

    void insertItem(
            int itemId,
            int pos,
            int color,
            int nBits,
            String text) throws RemoteException;

    /**
     * select, selectItem and setItemColor declare no RemoteException, so the Proxy rethrows
     * transport failures from these three as unchecked throws.
     */
    void select();

    void selectItem(int pos);

    void setItemColor(int itemId, int color, int nBits, int nTransparency);

    void setNoSelection() throws RemoteException;

    /**
     * Base class for the serving side: a subclass supplies the nine interface methods, and this
     * class turns incoming transactions into calls to them.
     */
    abstract class Stub extends Binder implements IMobileColorSet {

        /**
         * The transaction codes are offsets 0 to 8 from FIRST_CALL_TRANSACTION, one per method.
         * The Proxy sends these values and onTransact switches on them, so a code changed on only
         * one side of the binder routes calls to the wrong method.
         */
        static final int TRANSACTION_getItemColor = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_getItemCount = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getItemId = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getItemText = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_insertItem = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_select = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_selectItem = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_setItemColor = (IBinder.FIRST_CALL_TRANSACTION + 4);
        
        static final int TRANSACTION_setNoSelection = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            super();
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it and asInterface can skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, it returns the local object. Otherwise it returns a new Proxy wrapping the
         * binder.
         */
        public static IMobileColorSet asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface ii = iBinder.queryLocalInterface(DESCRIPTOR);
            if (ii != null && ii instanceof IMobileColorSet) {
                return (IMobileColorSet) ii;
            }
            return new IMobileColorSet.Stub.Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags) throws RemoteException {
            // Only ordinary call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION fall outside this range and are handled without it.
            // enforceInterface throws when the token differs.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(IMobileColorSet.DESCRIPTOR);
            }
            Parcel parcel = reply;
            switch (code) {
                // Answers a descriptor query with the interface name alone, without a no-exception
                // marker.
                case INTERFACE_TRANSACTION:
                    parcel.writeString(IMobileColorSet.DESCRIPTOR);
                    return true;
                // Every case follows the same steps: read the arguments in the exact order the
                // matching Proxy method wrote them, call the implementation, then write the
                // no-exception marker before any result. The order matters because the Proxy calls
                // readException before it reads the result.
                case TRANSACTION_setNoSelection:
                    setNoSelection();
                    parcel.writeNoException();
                    return true;
                case TRANSACTION_getItemId:
                    int id = getItemId(data.readInt());
                    parcel.writeNoException();
                    parcel.writeInt(id);
                    return true;
                case TRANSACTION_selectItem:
                    int nPos = data.readInt();
                    selectItem(nPos);
                    parcel.writeNoException();
                    return true;
                case TRANSACTION_select:
                    select();
                    parcel.writeNoException();
                    return true;
                // The four ints arrive in Proxy order and are passed by position as item id,
                // colour, bit count and transparency, whatever the local variable names suggest.
                case TRANSACTION_setItemColor:
                    nPos = data.readInt();
                    int color = data.readInt();
                    int scale = data.readInt();
                    int pos = data.readInt();
                    setItemColor(nPos, color, scale, pos);
                    parcel.writeNoException();
                    return true;
                case TRANSACTION_getItemCount:
                    // nPos is reused here to hold the item count, not a position.
                    nPos = getItemCount();
                    parcel.writeNoException();
                    parcel.writeInt(nPos);
                    return true;
                // Layout matches Proxy.insertItem: item id, position, colour and bit count as
                // ints, then the text as a string.
                case TRANSACTION_insertItem:
                    nPos = data.readInt();
                    color = data.readInt();
                    scale = data.readInt();
                    pos = data.readInt();
                    String text = data.readString();
                    insertItem(nPos, color, scale, pos, text);
                    parcel.writeNoException();
                    return true;
                case TRANSACTION_getItemText:
                    nPos = data.readInt();
                    text = getItemText(nPos);
                    parcel.writeNoException();
                    parcel.writeString(text);
                    return true;
                case TRANSACTION_getItemColor:
                    nPos = data.readInt();
                    color = getItemColor(nPos);
                    parcel.writeNoException();
                    parcel.writeInt(color);
                    return true;
                // Unknown codes go to Binder's default handling, which does not treat them as this
                // interface's calls.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Client side used when the binder belongs to another process. It keeps no state other
         * than the remote binder.
         */
        private static class Proxy implements IMobileColorSet {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMobileColorSet.DESCRIPTOR;
            }

            public int getItemColor(int nID) throws RemoteException {
                // Request and reply parcels come from the Parcel pool and are recycled in finally,
                // even when transact or readException throws, so a failed call still returns both
                // to the pool.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(nID);
                    mRemote.transact(TRANSACTION_getItemColor, parcel, parcel2, 0);
                    // readException rethrows any exception the server recorded in the reply. It
                    // must run before the result is read, because the result follows the marker.
                    parcel2.readException();
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public int getItemCount() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getItemCount, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public int getItemId(int pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(pos);
                    mRemote.transact(TRANSACTION_getItemId, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public String getItemText(int pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(pos);
                    mRemote.transact(TRANSACTION_getItemText, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readString();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public void insertItem(
                    int id,
                    int pos,
                    int nCol,
                    int nBitCount,
                    String text) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(id);
                    parcel.writeInt(pos);
                    parcel.writeInt(nCol);
                    parcel.writeInt(nBitCount);
                    parcel.writeString(text);
                    mRemote.transact(TRANSACTION_insertItem, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public void select() {
                // The outer catch passes any RemoteException from transact on through sneakyThrow
                // as an unchecked throw, because this method's signature declares none.
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_select, parcel, parcel2, 0);
                        parcel2.readException();
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable e) {
                    // sneakyThrow itself throws; the throw keyword here only marks this branch as
                    // ending.
                    throw sneakyThrow(e);
                }
            }

            public void selectItem(int id) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(DESCRIPTOR);
                        parcel.writeInt(id);
                        mRemote.transact(TRANSACTION_selectItem, parcel, parcel2, 0);
                        parcel2.readException();
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public void setItemColor(
                    int id,
                    int colorSet,
                    int nBits,
                    int transparency) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(DESCRIPTOR);
                        parcel.writeInt(id);
                        parcel.writeInt(colorSet);
                        parcel.writeInt(nBits);
                        parcel.writeInt(transparency);
                        mRemote.transact(TRANSACTION_setItemColor, parcel, parcel2, 0);
                        parcel2.readException();
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public void setNoSelection() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_setNoSelection, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            // Rethrows any throwable, checked or not, without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
                // The cast to T is erased at runtime, so the original throwable propagates
                // unchanged and its checked-ness is not enforced.
                throw (T) th;
            }
        }
    }

    /**
     * Getters return 0 or null and commands do nothing. asBinder returns null, so no binder stands
     * behind this implementation.
     */
    class Default implements IMobileColorSet {
        public int getItemColor(int nID) {
            return 0;
        }

        public int getItemCount() {
            return 0;
        }

        public int getItemId(int pos) {
            return 0;
        }

        public String getItemText(int pos) {
            return null;
        }

        public void insertItem(
                int id,
                int pos,
                int color,
                int nBitCount,
                String text) {
        }

        public void select() {
        }

        public void selectItem(int id) {
        }

        public void setItemColor(
                int id,
                int colorSet,
                int nBits,
                int transparency) {
        }

        public void setNoSelection() {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
