/*
 * Defines a Binder IPC contract with one callback, completion, which delivers an array of path
 * strings from one side to the other. A receiver subclasses Stub and implements completion, and
 * Stub.onTransact unpacks incoming calls into that method. A sender turns an IBinder into an
 * IFallbackFontListener through Stub.asInterface. In the same process this returns the local
 * object, and otherwise it returns a Proxy that parcels the array and transacts it. Default
 * ignores every call.
 */
package org.apache.openoffice.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFallbackFontListener extends IInterface {
    String DESCRIPTOR = "org.apache.openoffice.android.IFallbackFontListener";

    void completion(String[] path);

    abstract class Stub extends Binder implements IFallbackFontListener {
        /**
         * Stub and Proxy must use the same code for completion. It is the only call code that this
         * Stub handles itself.
         */
        static final int TRANSACTION_completion = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object,
            // so callers in the same process call completion directly with no parceling.
            this.attachInterface(this, IFallbackFontListener.DESCRIPTOR);
        }

        public static IFallbackFontListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IFallbackFontListener.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IFallbackFontListener)) {
                return (IFallbackFontListener) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            // Only call codes carry the interface token that the Proxy writes first. System codes
            // such as INTERFACE_TRANSACTION lie outside this range and skip the check.
            if (n >= IBinder.FIRST_CALL_TRANSACTION && n <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IFallbackFontListener.DESCRIPTOR);
            }

            if (n == INTERFACE_TRANSACTION) {
                parcel2.writeString(IFallbackFontListener.DESCRIPTOR);
                return true;
            }
            if (n != TRANSACTION_completion) {
                return super.onTransact(n, parcel, parcel2, n2);
            }

            completion(parcel.createStringArray());
            // The Proxy reads this exception header before it returns, so the header must be
            // written even though completion has no result.
            parcel2.writeNoException();
            return true;
        }

        private static class Proxy implements IFallbackFontListener {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void completion(String[] path) {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(IFallbackFontListener.DESCRIPTOR);
                        obtain.writeStringArray(path);
                        // Flags 0 make this a blocking call that waits for the reply.
                        // readException then raises any exception that the receiving side
                        // reported.
                        this.mRemote.transact(TRANSACTION_completion, obtain, obtain2, 0);
                        obtain2.readException();
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable undeclared$) {
                    // rethrow$ is declared to return RuntimeException only so that this line can
                    // be a throw statement. The caught throwable itself propagates unchanged, even
                    // though completion declares no exceptions.
                    throw rethrow$(undeclared$);
                }
            }

            public String getInterfaceDescriptor() {
                return IFallbackFontListener.DESCRIPTOR;
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static class Default implements IFallbackFontListener {
        public void completion(String[] fonts) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
