/*
 * Binder interface with two argument-free calls, yield and endYield, each sent as its own
 * transaction carrying only the interface token. Stub maps codes 1 and 2 to the abstract methods,
 * and Proxy sends both synchronously. The two proxy methods differ only in how a failure reaches
 * the caller, since endYield declares no RemoteException.
 */
package org.apache.openoffice.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYieldHandler extends IInterface {
    public static final String DESCRIPTOR = "org.apache.openoffice.android.IYieldHandler";

    public void yield() throws RemoteException;
    /**
     * endYield declares no RemoteException, so its Proxy cannot surface one as a checked
     * exception.
     */
    public void endYield();

    /**
     * Does nothing for either call and has no binder, so it cannot be handed across processes.
     */
    public static class Default implements IYieldHandler {
        @Override
        public void yield() {
        }

        @Override
        public void endYield() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IYieldHandler {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IYieldHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IYieldHandler ?
                        (IYieldHandler) iin : new Proxy(obj);
            }
        }

        /**
         * Codes shared with any peer; yield is 1 and endYield is 2, and both sides must agree.
         */
        static final int TRANSACTION_yield = 1;
        static final int TRANSACTION_endYield = 2;

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel incoming, Parcel reply, int flags)
                throws RemoteException {
            // Token check for call-range codes only; INTERFACE_TRANSACTION carries no token.
            if ((code >= 1) && (code <= 16777215)) {
                incoming.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_yield) {
                // Nothing is read from incoming beyond the token, because Proxy writes no
                // arguments.
                this.yield();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_endYield) {
                this.endYield();
                reply.writeNoException();
                return true;
            }

            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, incoming, reply, flags);
        }

        private static class Proxy implements IYieldHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends the token and blocks until the remote yield returns; remote exceptions are
             * rethrown by readException as declared.
             */
            public void yield() throws RemoteException {
                final Parcel requestParcel = Parcel.obtain();
                final Parcel resultParcel = Parcel.obtain();
                try {
                    requestParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_yield,
                        requestParcel, resultParcel, 0);
                    resultParcel.readException();
                } finally {
                    resultParcel.recycle();
                    requestParcel.recycle();
                }
            }

            public void endYield() {
                // endYield declares no RemoteException, so it is rethrown unchecked
                try {
                    // Obtaining the Parcels inside the outer try means any failure here also
                    // leaves through sneakyThrow.
                    final Parcel requestParcel = Parcel.obtain();
                    final Parcel resultParcel = Parcel.obtain();
                    try {
                        requestParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_endYield,
                            requestParcel, resultParcel, 0);
                        resultParcel.readException();
                    } finally {
                        resultParcel.recycle();
                        requestParcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }

            }

            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
