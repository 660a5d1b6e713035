/*
 * Exposes a native menu tree to Java through Binder: a caller lists a menu's items, moves up to
 * the parent or down into a sub-menu, triggers an item, and activates or deactivates the menu.
 * Menus cross as binders and are rewrapped with asInterface, while items cross as
 * AndroidSalMenuItem parcelables, so a remote caller gets copies rebuilt from the reply. An item
 * handed back to triggered or getSubMenu is parceled again, so across processes the implementation
 * receives a fresh object built from the item's fields, not the caller's instance. Stub.onTransact
 * unpacks each request in the order the Proxy packed it.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface of a native menu: its items as snapshots, its parent and sub-menus, and
 * triggering an item.
 */
public interface IAndroidSalMenu extends IInterface {
    /**
     * Sent as the first field of each request and checked by enforceInterface; asInterface also
     * uses it to look up the local object.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IAndroidSalMenu";

    List<AndroidSalMenuItem> getItems();
    IAndroidSalMenu getParent();
    void triggered(AndroidSalMenuItem item);
    IAndroidSalMenu getSubMenu(AndroidSalMenuItem item);
    void deactivate();
    IAndroidSalMenu activate();

    abstract class Stub extends Binder implements IAndroidSalMenu {
        /**
         * Six codes counted up from FIRST_CALL_TRANSACTION; the Proxy and the Stub switch must
         * agree on every number.
         */
        static final int TRANSACTION_getItems = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getParent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_triggered = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSubMenu = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_deactivate = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_activate = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAndroidSalMenu asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the implementation itself, so items and menus pass by
            // reference with no parceling; remote callers get a Proxy.
            return iin instanceof IAndroidSalMenu ? (IAndroidSalMenu) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a descriptor query without any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getItems: {
                    data.enforceInterface(DESCRIPTOR);
                    List<AndroidSalMenuItem> _result = getItems();
                    reply.writeNoException();
                    // Writes a count and then each item behind a presence marker. A null list goes
                    // as a negative count, which the Proxy's createTypedArrayList turns back into
                    // null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getParent: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalMenu _result = getParent();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_triggered: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int tells whether an item follows: 0 means null and nothing more
                    // is read, while any other value means the item's fields come next and CREATOR
                    // rebuilds them.
                    AndroidSalMenuItem _item = (data.readInt() != 0 ? AndroidSalMenuItem.CREATOR.createFromParcel(data) : null);
                    triggered(_item);
                    // There is no result, but writeNoException still lets the Proxy's
                    // readException see that the call finished.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSubMenu: {
                    data.enforceInterface(DESCRIPTOR);
                    AndroidSalMenuItem _item = (data.readInt() != 0 ? AndroidSalMenuItem.CREATOR.createFromParcel(data) : null);
                    IAndroidSalMenu _result = getSubMenu(_item);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_deactivate: {
                    data.enforceInterface(DESCRIPTOR);
                    deactivate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activate: {
                    data.enforceInterface(DESCRIPTOR);
                    IAndroidSalMenu _result = activate();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAndroidSalMenu {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<AndroidSalMenuItem> getItems() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A synchronous call, flag 0; transport failures come out as an unchecked
                    // RuntimeException.
                    try { mRemote.transact(Stub.TRANSACTION_getItems, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // A new list built from the reply; a null list from the implementation comes
                    // back as null, not as an empty list.
                    List<AndroidSalMenuItem> _result = _reply.createTypedArrayList(AndroidSalMenuItem.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalMenu getParent() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getParent, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // A null binder in the reply becomes null rather than a Proxy.
                    IAndroidSalMenu _result = IAndroidSalMenu.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void triggered(AndroidSalMenuItem item) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence marker, then the item's fields: the exact layout the Stub's
                    // triggered case reads. Flag 0 marks a plain argument rather than a return
                    // value.
                    if (item != null) { _data.writeInt(1); item.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    try { mRemote.transact(Stub.TRANSACTION_triggered, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // The reply carries no result, but reading it still rethrows any exception the
                    // far side recorded.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalMenu getSubMenu(AndroidSalMenuItem item) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same marker-then-fields layout as triggered, so getSubMenu(null) sends just
                    // a 0.
                    if (item != null) { _data.writeInt(1); item.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    try { mRemote.transact(Stub.TRANSACTION_getSubMenu, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    IAndroidSalMenu _result = IAndroidSalMenu.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deactivate() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_deactivate, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAndroidSalMenu activate() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_activate, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    // The returned menu comes back as a binder and is rewrapped, so a menu object
                    // local to this process is returned as itself and a remote one as a new Proxy.
                    IAndroidSalMenu _result = IAndroidSalMenu.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    // Released in finally so the pooled parcels are returned even if the call
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
