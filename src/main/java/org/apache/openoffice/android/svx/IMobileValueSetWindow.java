/*
 * Declares a Binder interface for a value set whose items have an id, a text, an optional bitmap
 * and a selected state. It uses the same Stub, Proxy and Default arrangement as the colour set
 * interface. asInterface hands back either the local Stub subclass or a Proxy that packs each call
 * into a Parcel and sends it by transaction code, and Stub.onTransact unpacks and dispatches it.
 * _Parcel adds a presence flag so that a null Bitmap can cross the binder. The Proxy and
 * onTransact must agree on codes, argument order, and the no-exception marker that precedes every
 * result.
 */
package org.apache.openoffice.android.svx;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMobileValueSetWindow extends IInterface {
    
    /**
     * Interface token written into every request and checked by onTransact; asInterface also uses
     * it to find a local implementation.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.svx.IMobileValueSetWindow";

    int getItemCount() throws RemoteException;

    int getItemId(int pos) throws RemoteException;

    Bitmap getItemImage(int itemId) throws RemoteException;

    String getItemText(int itemId) throws RemoteException;

    boolean isItemSelected(int itemId) throws RemoteException;

    /**
     * The only method here without RemoteException in its signature, so the Proxy rethrows its
     * transport failures unchecked.
     */
    void selectItem(int itemId);

    /**
     * Helpers that encode a nullable Parcelable as an int flag followed, only when the flag is
     * nonzero, by the object's own data.
     */
    class _Parcel {

        private static <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c) {
            // A zero flag means the writer had null. Any other value means the object's data
            // follows and the creator rebuilds it from the parcel.
            if(parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel,
                T val,
                int parcelableFlags) {
            // Writes 1 and then the object's data, or just 0 for null. readTypedObject relies on
            // exactly this layout.
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public abstract class Stub extends Binder implements IMobileValueSetWindow {

        /**
         * The codes are offsets 0 to 5 from FIRST_CALL_TRANSACTION, one per method, and must match
         * on both sides of the binder.
         */
        static final int TRANSACTION_getItemCount = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getItemId = IBinder.FIRST_CALL_TRANSACTION;
        
        static final int TRANSACTION_getItemImage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        
        static final int TRANSACTION_getItemText = (IBinder.FIRST_CALL_TRANSACTION + 2);
        
        static final int TRANSACTION_isItemSelected = (IBinder.FIRST_CALL_TRANSACTION + 5);
        
        static final int TRANSACTION_selectItem = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            super();
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder is in this process, and
         * otherwise a new Proxy.
         */
        public static IMobileValueSetWindow asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface ii = iBinder.queryLocalInterface(DESCRIPTOR);
            if (ii != null && ii instanceof IMobileValueSetWindow) {
                return (IMobileValueSetWindow) ii;
            }
            return new IMobileValueSetWindow.Stub.Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags) throws RemoteException {
            // Only ordinary call codes carry and are checked for the interface token;
            // INTERFACE_TRANSACTION lies outside this range.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(IMobileValueSetWindow.DESCRIPTOR);
            }
            boolean bval ;
            String text;
            Parcel parcel = reply;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    parcel.writeString(IMobileValueSetWindow.DESCRIPTOR);
                    return true;
                case TRANSACTION_getItemId:
                    int pos = data.readInt();
                    int id = getItemId(pos);
                    parcel.writeNoException();
                    parcel.writeInt(id);
                    return true;
                case TRANSACTION_getItemCount:
                    // pos is reused here to hold the item count, not a position.
                    pos = getItemCount();
                    parcel.writeNoException();
                    parcel.writeInt(pos);
                    return true;
                case TRANSACTION_getItemText:
                    pos = data.readInt();
                    text = getItemText(pos);
                    parcel.writeNoException();
                    parcel.writeString(text);
                    return true;
                case TRANSACTION_getItemImage:
                    pos = data.readInt();
                    Bitmap bitmap = getItemImage(pos);
                    parcel.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the Bitmap
                    // it is being written as a return value. A null image goes out as a single 0.
                    _Parcel.writeTypedObject(parcel, bitmap, 1);
                    return true;
                case TRANSACTION_selectItem:
                    pos = data.readInt();
                    selectItem(pos);
                    parcel.writeNoException();
                    return true;
                case TRANSACTION_isItemSelected:
                    pos = data.readInt();
                    bval = isItemSelected(pos);
                    parcel.writeNoException();
                    // The boolean travels as int 1 or 0, and the Proxy treats any nonzero value as
                    // true.
                    parcel.writeInt(bval ? 1 : 0);
                    return true;
                default:
                    // Codes this switch does not know go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Client side for a binder in another process. It holds only the remote binder.
         */
        private static class Proxy implements IMobileValueSetWindow {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMobileValueSetWindow.DESCRIPTOR;
            }

            public int getItemCount() throws RemoteException {
                // Parcels come from the pool and are recycled in finally, whether or not the call
                // succeeds.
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

            public Bitmap getItemImage(int pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(pos);
                    mRemote.transact(TRANSACTION_getItemImage, parcel, parcel2, 0);
                    parcel2.readException();
                    // Reads the presence flag first: 0 yields null, and anything else makes
                    // Bitmap.CREATOR rebuild the image from the reply.
                    return (Bitmap) _Parcel.readTypedObject(parcel2, Bitmap.CREATOR);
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

            public boolean isItemSelected(int pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(pos);
                    mRemote.transact(TRANSACTION_isItemSelected, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public void selectItem(int pos) {
                // A RemoteException from transact leaves through sneakyThrow as an unchecked
                // throw, because selectItem declares none.
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(DESCRIPTOR);
                        parcel.writeInt(pos);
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

            // Rethrows any throwable, checked or not, without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
                // The erased cast lets the original throwable propagate unchanged.
                throw (T) th;
            }
        }
    }

    /**
     * Getters return 0, null or false, selectItem does nothing, and asBinder returns null.
     */
    class Default implements IMobileValueSetWindow {
        public int getItemCount() {
            return 0;
        }

        public int getItemId(int pos) {
            return 0;
        }

        public Bitmap getItemImage(int pos) {
            return null;
        }

        public String getItemText(int pos) {
            return null;
        }

        public boolean isItemSelected(int pos) {
            return false;
        }

        public void selectItem(int pos) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
