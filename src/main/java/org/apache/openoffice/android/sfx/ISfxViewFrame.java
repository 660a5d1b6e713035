/*
 * Defines a binder interface for querying a view frame across processes: its document service
 * name, its window, and whether its medium is read only. Callers get an instance through
 * Stub.asInterface, which returns the local object when one lives in this process and otherwise a
 * Proxy. The Proxy packs each call into a Parcel and sends it through the remote binder. On the
 * receiving side, Stub.onTransact unpacks it and calls the real implementation. Both sides must
 * agree on DESCRIPTOR and the transaction codes, because the codes alone pick the method. Default
 * is a do-nothing implementation that returns null or false.
 */
package org.apache.openoffice.android.sfx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.apache.openoffice.android.vcl.IWindow;

public interface ISfxViewFrame extends IInterface
{
    public static abstract class Stub extends Binder implements ISfxViewFrame
    {
        private static class Proxy implements ISfxViewFrame
        {
            /**
             * Remote binder that every proxied call is sent through; it is also what asBinder
             * hands out.
             */
            private IBinder mRemote;

            Proxy(final IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getDocumentServiceName() throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, so they
                // are returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // The token must come first because the receiving Stub checks it with
                    // enforceInterface before running the call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDocumentServiceName, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote with writeException, before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IWindow getWindow() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IWindow _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWindow, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries a binder, not a window object, so IWindow.Stub.asInterface
                    // wraps it; a null binder gives a null window.
                    _result = IWindow.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isReadOnlyMedium() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isReadOnlyMedium, _data, _reply, 0);
                    _reply.readException();
                    // Booleans travel as an int: 1 means true, and any nonzero value is read as
                    // true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Proxy and Stub share these constants, so
         * renumbering one changes which method both sides run.
         */
        static final int TRANSACTION_getDocumentServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getWindow = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isReadOnlyMedium = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface can skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISfxViewFrame asInterface(IBinder iBinder)
        {
            if (null == iBinder) {
                return null;
            }
            // A local object of the right type is returned directly with no parcel work; anything
            // else, including a foreign object under the same descriptor, is wrapped in a Proxy.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return ((iInterface == null) || !(iInterface instanceof ISfxViewFrame))
                ? new Proxy(iBinder)
                : (ISfxViewFrame)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel _data, Parcel _reply, int _flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query without any token check.
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes outside the user call range skip enforceInterface and fall through to
                    // Binder's own handling.
                    if ((code < FIRST_CALL_TRANSACTION) || (code > LAST_CALL_TRANSACTION)) {
                        break;
                    }
                    // Throws if the caller wrote a different interface token, so mismatched
                    // callers never reach the methods.
                    _data.enforceInterface(DESCRIPTOR);
                }
            }
            switch (code) {
                case TRANSACTION_getDocumentServiceName: {
                    String _result = this.getDocumentServiceName();
                    _reply.writeNoException();
                    _reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWindow: {
                    IWindow _result = this.getWindow();
                    _reply.writeNoException();
                    // Writes the window's binder so the Proxy side can rebuild it with
                    // asInterface.
                    _reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_isReadOnlyMedium: {
                    boolean _result = this.isReadOnlyMedium();
                    _reply.writeNoException();
                    // Encodes true as 1 and false as 0, matching the Proxy's nonzero test.
                    _reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Any code not matched above goes to Binder's base handling.
            return super.onTransact(code, _data, _reply, _flags);
        }
    }

    String getDocumentServiceName() throws RemoteException;

    IWindow getWindow() throws RemoteException;

    boolean isReadOnlyMedium() throws RemoteException;

    /**
     * Placeholder implementation with no binder; every query returns null or false.
     */
    public static class Default implements ISfxViewFrame
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getDocumentServiceName() {
            return null;
        }

        @Override
        public IWindow getWindow() {
            return null;
        }

        @Override
        public boolean isReadOnlyMedium() {
            return false;
        }
    }

    /**
     * Must match on both ends of the binder; writeInterfaceToken and enforceInterface compare
     * against it.
     */
    static final String DESCRIPTOR = "org.apache.openoffice.android.sfx.ISfxViewFrame";

}
