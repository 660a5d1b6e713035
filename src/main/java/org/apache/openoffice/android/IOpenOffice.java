/*
 * Defines a binder interface for driving an office session across processes. It covers starting a
 * session with a work location, profile, configuration and listener, reporting execute results,
 * checking liveness, posting IRunnable callbacks to a main thread, and fetching a cursor result by
 * index. Stub is the receiving side: onTransact unpacks each numbered transaction from the
 * incoming Parcel and calls the matching abstract method. Proxy is the calling side: it packs
 * arguments the same way and blocks on transact. Both rely on _Parcel's presence-flag encoding for
 * nullable Parcelables, so the write order in Proxy and the read order in Stub must stay
 * identical.
 */
package org.apache.openoffice.android;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.filepicker.ExecuteRequest;

import app.dialog.ConfigUtils;
import app.dialog.ProfileUris;

import cursor.CursorResult;

public interface IOpenOffice extends IInterface {
    /**
     * Each Proxy call writes this as the interface token, and Stub checks it with
     * enforceInterface, which throws on a mismatch; changing it on one side only makes those calls
     * fail.
     */
    public static final String DESCRIPTOR = "org.apache.openoffice.android.IOpenOffice";

    boolean isAlive() throws RemoteException;

    void notifyExecuteResult(ExecuteRequest request) throws RemoteException;

    boolean postMainThread(IRunnable runnable) throws RemoteException;

    void start(Uri uri, ProfileUris profile, ConfigUtils configUtils,
               IOpenOfficeListener listener) throws RemoteException;

    /**
     * Unlike the other calls, createCursor declares no RemoteException, so its Proxy has to pass
     * binder failures out as unchecked throwables.
     */
    CursorResult createCursor(int queryIndex);

    /**
     * A no-op implementation: calls return false, null or nothing, and asBinder returns null, so
     * it cannot be sent across a binder.
     */
    public static class Default implements IOpenOffice {
        @Override
        public boolean isAlive() {
            return false;
        }

        @Override
        public void notifyExecuteResult(ExecuteRequest request) {
        }

        @Override
        public boolean postMainThread(IRunnable runnable) {
            return false;
        }

        @Override
        public void start(Uri workdir, ProfileUris profile, ConfigUtils configUtils,
                          IOpenOfficeListener listener) {
        }

        @Override
        public CursorResult createCursor(int queryType) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IOpenOffice {
        public Stub() {
            // attachInterface records this object under DESCRIPTOR so that queryLocalInterface in
            // asInterface can hand the object itself back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOpenOffice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // In the service's own process queryLocalInterface returns the Stub and calls are
                // direct. From another process it returns null, the instanceof test fails, and
                // calls go through a new Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin instanceof IOpenOffice ?
                        (IOpenOffice) iin : new Proxy(obj);
            }
        }

        /**
         * These numbers are the wire contract; Proxy and Stub must agree on each one, so
         * renumbering breaks any peer still using the old values.
         */
        static final int TRANSACTION_start = 1;
        static final int TRANSACTION_notifyExecuteResult = 2;
        static final int TRANSACTION_isAlive = 3;
        static final int TRANSACTION_postMainThread = 4;
        static final int TRANSACTION_createCursor = 5;

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel source, Parcel sink, int flags)
                throws RemoteException {
            // 1 through 16777215 is the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range;
            // system codes such as INTERFACE_TRANSACTION fall outside it and carry no token to
            // check.
            if ((code >= 1) && (code <= 16777215)) {
                source.enforceInterface(DESCRIPTOR);
            }
            boolean b;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    sink.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_start: {
                    // Arguments are read in the exact order Proxy.start writes them. Each typed
                    // object is preceded by a 1 or 0 flag, and a null listener binder becomes a
                    // null listener.
                    Uri workdir = _Parcel.readTypedObject(source, Uri.CREATOR);
                    ProfileUris profile = _Parcel.readTypedObject(source, ProfileUris.CREATOR);
                    ConfigUtils configUtils = _Parcel.readTypedObject(source, ConfigUtils.CREATOR);
                    IOpenOfficeListener listener = IOpenOfficeListener.Stub.asInterface(
                        source.readStrongBinder());
                    this.start(workdir, profile, configUtils, listener);
                    // writeNoException puts the success marker that the Proxy's readException
                    // expects ahead of any return value.
                    sink.writeNoException();
                    return true;
                }

                case TRANSACTION_notifyExecuteResult: {
                    ExecuteRequest request = _Parcel.readTypedObject(
                        source, ExecuteRequest.CREATOR);
                    this.notifyExecuteResult(request);
                    sink.writeNoException();
                    return true;
                }

                case TRANSACTION_isAlive: {
                    b = this.isAlive();
                    sink.writeNoException();
                    // A boolean travels as an int: true is sent as 1, false as 0.
                    sink.writeInt(b ? 1 : 0);
                    return true;
                }

                case TRANSACTION_postMainThread: {
                    IRunnable runnable = IRunnable.Stub.asInterface(source.readStrongBinder());
                    b = this.postMainThread(runnable);
                    sink.writeNoException();
                    sink.writeInt(b ? 1 : 0);
                    return true;
                }

                case TRANSACTION_createCursor: {
                    int queryType = source.readInt();
                    CursorResult result = createCursor(queryType);
                    sink.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which tells the CursorResult it is
                    // being written as a return value; a null result is sent as the single int 0.
                    _Parcel.writeTypedObject(sink, result, 1);
                    return true;
                }
            }

            // Codes not matched above go to Binder's default handling, which serves system codes
            // and otherwise reports the code as unhandled.
            return super.onTransact(code, source, sink, flags);
        }

        /**
         * Holds only the remote binder. Each call obtains fresh request and reply Parcels and
         * sends them synchronously with flags 0. Both Parcels are recycled in finally, so they go
         * back to the pool even when transact or readException throws.
         */
        private static class Proxy implements IOpenOffice {
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public CursorResult createCursor(int queryType) {
                // createCursor declares no RemoteException, so it is rethrown unchecked
                try {
                    Parcel request = Parcel.obtain();
                    Parcel result = Parcel.obtain();
                    try {
                        request.writeInterfaceToken(Stub.DESCRIPTOR);
                        request.writeInt(queryType);
                        mRemote.transact(Stub.TRANSACTION_createCursor,
                            request, result, 0);
                        // readException rethrows any exception the remote side wrote into the
                        // reply; it must run before the result is read so that reading starts past
                        // the status header.
                        result.readException();
                        return _Parcel.readTypedObject(result, CursorResult.CREATOR);
                    } finally {
                        result.recycle();
                        request.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void start(Uri workdir, ProfileUris profile, ConfigUtils configUtils,
                          IOpenOfficeListener listener)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This order must match the reads in Stub's TRANSACTION_start case; adding an
                    // argument means changing both sides together.
                    _Parcel.writeTypedObject(request, workdir, 0);
                    _Parcel.writeTypedObject(request, profile, 0);
                    _Parcel.writeTypedObject(request, configUtils, 0);
                    request.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_start, request, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyExecuteResult(ExecuteRequest request) throws RemoteException {
                Parcel sink = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    sink.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeTypedObject(sink, request, 0);
                    mRemote.transact(Stub.TRANSACTION_notifyExecuteResult,
                        sink, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    sink.recycle();
                }
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                boolean response;
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAlive, request, result, 0);
                    result.readException();
                    // Any nonzero int counts as true, so the Stub's 1 decodes as true and 0 as
                    // false.
                    response = 0 != result.readInt();
                } finally {
                    result.recycle();
                    request.recycle();
                }

                return response;
            }

            @Override
            public boolean postMainThread(IRunnable runnable) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                boolean result;
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeStrongInterface(runnable);
                    mRemote.transact(Stub.TRANSACTION_postMainThread,
                        request, response, 0);
                    response.readException();
                    result = 0 != response.readInt();

                } finally {
                    response.recycle();
                    request.recycle();
                }

                return result;
            }

            /**
             * The cast to T is erased at runtime, so the throwable is rethrown unchanged. The call
             * site infers T as RuntimeException, so no throws clause is demanded. The declared
             * return type only lets callers write throw sneakyThrow(...).
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Nullable Parcelable encoding shared by Stub and Proxy: an int flag, followed by the object's
     * own data only when the flag is nonzero.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Example: a null ProfileUris is written as a single 0, so reading it consumes one int
            // and returns null without calling the creator.
            if (0 != parcel.readInt()) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
