/*
 * Defines a cross-process contract for a toolbox with ten calls, together with the Binder code
 * that carries them. The calls range from reading its ids, resource string and items to
 * triggering, dropping down or closing an item. A caller gets an IMobileToolBox from asInterface:
 * a Stub in the same process is used directly, and any other binder is wrapped in a Proxy. The
 * Proxy writes the interface token and arguments into a Parcel, transacts with a fixed code and
 * reads an exception header followed by the result. Stub.onTransact reverses this, checking the
 * token, dispatching on the code to the subclass's methods and writing the reply. Single
 * ToolBoxItem values cross with a null flag handled by _Parcel, lists through typed list calls,
 * and item windows as binders.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IMobileToolBox extends IInterface {
    /**
     * Interface token written first in every Proxy request and checked by onTransact; both sides
     * must use this exact string.
     */
    public static final String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileToolBox";

    boolean close();

    void dropDown(int i);

    int getId() throws android.os.RemoteException;

    IMobileView getItemWindow(int i);

    long getParentToolBox() throws android.os.RemoteException;

    long getPeer() throws android.os.RemoteException;

    String getResourceURL() throws android.os.RemoteException;

    ToolBoxItem getToolBoxItem(int i) throws android.os.RemoteException;

    List<ToolBoxItem> getToolBoxItems() throws android.os.RemoteException;

    void triggerItem(int i);

    public static abstract class Stub extends Binder implements IMobileToolBox {
        /**
         * Codes 1 to 10, each used by both Proxy and onTransact. Several Proxy methods and switch
         * cases use the bare numbers 1 to 5 instead of these names, so a change must be made at
         * every use.
         */
        static final int TRANSACTION_close = 9;
        static final int TRANSACTION_dropDown = 6;
        static final int TRANSACTION_getId = 2;
        static final int TRANSACTION_getItemWindow = 10;
        static final int TRANSACTION_getParentToolBox = 8;
        static final int TRANSACTION_getPeer = 1;
        static final int TRANSACTION_getResourceURL = 3;
        static final int TRANSACTION_getToolBoxItem = 7;
        static final int TRANSACTION_getToolBoxItems = 4;
        static final int TRANSACTION_triggerItem = 5;

        private static class Proxy implements IMobileToolBox {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public boolean close() {
                // The try around the Parcel work catches RemoteException or any other Throwable
                // and rethrows it through sneakyThrow, because close declares no checked
                // exception.
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_close, obtain, obtain2, 0);
                        obtain2.readException();
                        // onTransact writes close's result as 1 or 0, so a nonzero reply means
                        // true.
                        return obtain2.readInt() != 0;
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public void dropDown(int i) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                        // The single int argument is the only payload after the token; onTransact
                        // reads exactly one int for this code.
                        parcel.writeInt(i);
                        this.mRemote.transact(Stub.TRANSACTION_dropDown, parcel, parcel2, 0);
                        parcel2.readException();
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public int getId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IMobileToolBox.DESCRIPTOR;
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public IMobileView getItemWindow(int i) {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                        obtain.writeInt(i);
                        this.mRemote.transact(Stub.TRANSACTION_getItemWindow, obtain, obtain2, 0);
                        obtain2.readException();
                        // The reply holds a binder rather than data, and
                        // IMobileView.Stub.asInterface turns it into an IMobileView usable on this
                        // side.
                        return IMobileView.Stub.asInterface(obtain2.readStrongBinder());
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public long getParentToolBox() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getParentToolBox, obtain, obtain2, 0);
                    obtain2.readException();
                    // The parent toolbox comes back as a long, written with writeLong by
                    // onTransact.
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public long getPeer() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public String getResourceURL() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    // A null string written by the server reads back as null here.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public ToolBoxItem getToolBoxItem(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_getToolBoxItem, obtain, obtain2, 0);
                    obtain2.readException();
                    // The reply starts with a presence flag. readTypedObject returns null on 0;
                    // otherwise ToolBoxItem.CREATOR builds the item from the bytes that follow,
                    // matching writeTypedObject in onTransact.
                    return (ToolBoxItem) _Parcel.readTypedObject(obtain2, ToolBoxItem.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public List<ToolBoxItem> getToolBoxItems() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    // createTypedArrayList reads the count and items that writeTypedList wrote,
                    // and a null list on the server side reads back as null.
                    return obtain2.createTypedArrayList(ToolBoxItem.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileToolBox
            public void triggerItem(int i) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(IMobileToolBox.DESCRIPTOR);
                        parcel.writeInt(i);
                        // The literal 5 equals TRANSACTION_triggerItem, the case that onTransact
                        // uses to read the int back.
                        this.mRemote.transact(5, parcel, parcel2, 0);
                        parcel2.readException();
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            // Rethrows a checked exception that the interface method does not declare
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        public Stub() {
            attachInterface(this, IMobileToolBox.DESCRIPTOR);
        }

        /**
         * A null binder yields null. A local IMobileToolBox is returned directly, so its calls
         * skip marshalling, and any other binder is wrapped in a new Proxy.
         */
        public static IMobileToolBox asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IMobileToolBox.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMobileToolBox)) {
                return new Proxy(iBinder);
            }
            return (IMobileToolBox) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // User call codes must start with this interface's token; enforceInterface throws for
            // a mismatched request before any method runs.
            if (i >= 1 && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IMobileToolBox.DESCRIPTOR);
            }
            if (i == Stub.INTERFACE_TRANSACTION) {
                parcel2.writeString(IMobileToolBox.DESCRIPTOR);
                return true;
            }
            // Code 1 (getPeer) is handled in the else branch. All other codes go through the
            // switch, and codes outside 2 to 10 reach Binder's default handling.
            if (i != 1) {
                switch (i) {
                    case 2:
                        int id = getId();
                        parcel2.writeNoException();
                        parcel2.writeInt(id);
                        return true;
                    case 3:
                        String resourceURL = getResourceURL();
                        parcel2.writeNoException();
                        parcel2.writeString(resourceURL);
                        return true;
                    case 4:
                        List<ToolBoxItem> toolBoxItems = getToolBoxItems();
                        parcel2.writeNoException();
                        parcel2.writeTypedList(toolBoxItems);
                        return true;
                    // Cases that take an argument read one int from the request before calling the
                    // method, matching the single writeInt in the corresponding Proxy method.
                    case TRANSACTION_triggerItem:
                        triggerItem(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_dropDown:
                        dropDown(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_getToolBoxItem:
                        ToolBoxItem toolBoxItem = getToolBoxItem(parcel.readInt());
                        parcel2.writeNoException();
                        // The 1 passed on is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, telling the
                        // item it is written as a return value. The helper prefixes 1 for an item
                        // or writes only 0 for null.
                        _Parcel.writeTypedObject(parcel2, toolBoxItem, 1);
                        return true;
                    case TRANSACTION_getParentToolBox:
                        long parentToolBox = getParentToolBox();
                        parcel2.writeNoException();
                        parcel2.writeLong(parentToolBox);
                        return true;
                    case TRANSACTION_close:
                        boolean close = close();
                        parcel2.writeNoException();
                        // The boolean crosses as 1 or 0, and Proxy.close converts it back by
                        // testing for nonzero.
                        parcel2.writeInt(close ? 1 : 0);
                        return true;
                    case TRANSACTION_getItemWindow:
                        IMobileView itemWindow = getItemWindow(parcel.readInt());
                        parcel2.writeNoException();
                        // Writes the view's binder so the caller can call it directly; a null view
                        // goes out as a null binder.
                        parcel2.writeStrongInterface(itemWindow);
                        return true;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                long peer = getPeer();
                parcel2.writeNoException();
                parcel2.writeLong(peer);
                return true;
            }
        }
    }

    /**
     * Every method returns false, 0 or null or does nothing, and asBinder is null, so no
     * transaction ever takes place.
     */
    public static class Default implements IMobileToolBox {
        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public boolean close() {
            return false;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public void dropDown(int i) {
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public int getId() {
            return 0;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public IMobileView getItemWindow(int i) {
            return null;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public long getParentToolBox() {
            return 0;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public long getPeer() {
            return 0;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public String getResourceURL() {
            return null;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public ToolBoxItem getToolBoxItem(int i) {
            return null;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public List<ToolBoxItem> getToolBoxItems() {
            return null;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileToolBox
        public void triggerItem(int i) {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Null-aware encoding for a single object, shared by Proxy and Stub: an int flag of 1 followed
     * by the object's own data, or a lone 0 for null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any nonzero flag counts as present, and the creator then consumes the item's data
            // that follows the flag.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                // Returning here keeps the 0 marker from being appended after the item's data.
                return;
            }
            parcel.writeInt(0);
        }
    }
}
