/*
 * Defines a cross-process contract for a table view and the Binder plumbing that carries it. A
 * caller passes an IBinder to asInterface. A Stub living in the same process comes back directly;
 * any other binder is wrapped in a Proxy that turns each call into a Parcel transaction with a
 * numeric code. On the serving side, onTransact checks the interface token, dispatches on that
 * code to the methods a subclass implements, and writes the reply. Proxy and Stub must agree on
 * codes 1 to 3 and on the order and type of every value written, while Default returns fixed
 * values with no binder at all.
 */
package org.apache.openoffice.android.vcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMobileTableView extends IInterface {
    /**
     * Interface token written at the head of every request and checked by onTransact; both ends
     * must use the same string or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileTableView";

    long getPeer() throws RemoteException;

    boolean isColumnsOnly() throws RemoteException;

    void updateColAndRow(int x, int y);

    public static abstract class Stub extends Binder implements IMobileTableView {
        /**
         * Transaction codes shared by Proxy and onTransact: getPeer is 1, isColumnsOnly 2,
         * updateColAndRow 3, and several places use the bare literals, so renumbering one side
         * alone routes calls to the wrong method.
         */
        static final int TRANSACTION_getPeer = 1;
        static final int TRANSACTION_isColumnsOnly = 2;
        static final int TRANSACTION_updateColAndRow = 3;

        private static class Proxy implements IMobileTableView {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMobileTableView.DESCRIPTOR;
            }

            @Override // org.apache.openoffice.android.vcl.IMobileTableView
            public long getPeer() throws RemoteException {
                // One Parcel carries the request and the other receives the reply; both go back to
                // the pool in finally even when transact throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileTableView.DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Throws here if the remote side wrote an exception instead of the
                    // no-exception header, so the long is only read after a successful call.
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileTableView
            public boolean isColumnsOnly() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IMobileTableView.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    // The boolean travels as an int, which onTransact writes as 1 for true and 0
                    // for false; any nonzero value reads as true.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // org.apache.openoffice.android.vcl.IMobileTableView
            public void updateColAndRow(int i, int i2) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken(IMobileTableView.DESCRIPTOR);
                        // Arguments are written x first, then y, which is the order onTransact
                        // reads them back.
                        parcel.writeInt(i);
                        parcel.writeInt(i2);
                        this.mRemote.transact(Stub.TRANSACTION_updateColAndRow, parcel, parcel2, 0);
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
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and server share a process.
            attachInterface(this, IMobileTableView.DESCRIPTOR);
        }

        /**
         * A null binder yields null. A local IMobileTableView is returned as is, so its calls skip
         * marshalling, and any other binder gets a new Proxy.
         */
        public static IMobileTableView asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IMobileTableView.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMobileTableView)) {
                return new Proxy(iBinder);
            }
            return (IMobileTableView) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes in the user call range must begin with the matching interface token;
            // enforceInterface throws if the caller wrote a different one.
            if (i >= 1 && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IMobileTableView.DESCRIPTOR);
            }
            // The framework's descriptor query is answered with DESCRIPTOR alone, with no
            // exception header in front.
            if (i == Stub.INTERFACE_TRANSACTION) {
                parcel2.writeString(IMobileTableView.DESCRIPTOR);
                return true;
            }
            if (i == 1) {
                long peer = getPeer();
                parcel2.writeNoException();
                parcel2.writeLong(peer);
                return true;
            } else if (i == 2) {
                boolean isColumnsOnly = isColumnsOnly();
                parcel2.writeNoException();
                parcel2.writeInt(isColumnsOnly ? 1 : 0);
                return true;
            } else if (i != TRANSACTION_updateColAndRow) {
                // Any code other than 1, 2, 3 and the descriptor query falls through to Binder's
                // default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Java evaluates arguments left to right, so the first readInt yields x and the
                // second y, matching the write order in Proxy.
                updateColAndRow(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
        }
    }

    /**
     * Returns 0 or false, ignores updates and has a null binder, so it answers calls where no
     * remote object exists.
     */
    public static class Default implements IMobileTableView {
        @Override // org.apache.openoffice.android.vcl.IMobileTableView
        public long getPeer() {
            return 0;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileTableView
        public boolean isColumnsOnly() {
            return false;
        }

        @Override // org.apache.openoffice.android.vcl.IMobileTableView
        public void updateColAndRow(int i, int i2) {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
