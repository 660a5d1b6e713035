/*
 * Defines a Binder IPC contract through which one side asks another to act on an office session
 * and query its state. The calls set a scale factor, export a PDF, look up windows and the
 * instance object, dispatch a URL, signal selection changes, resolve a font path, set the next URI
 * to open, save the session and fetch a string. A server subclasses Stub and implements the
 * methods. Stub.onTransact decodes each call code, runs the matching method and writes the reply.
 * A client wraps an IBinder with Stub.asInterface and gets either the local object or a Proxy that
 * encodes each call into a Parcel. _Parcel supplies the null-aware encoding that both sides use
 * for the Uri argument.
 */
package org.apache.openoffice.android;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.apache.openoffice.android.vcl.IAndroidSalInstance;
import org.apache.openoffice.android.vcl.ISystemWindow;
import org.apache.openoffice.android.vcl.IWindow;

public interface IMainThreadApi extends IInterface {
    /**
     * Every Proxy call writes this string as its interface token, and Stub checks it, so both
     * processes must use the same value.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.IMainThreadApi";

    void setScaleFactor(float factor) throws RemoteException;
    int exportPDF(String url, String path) throws RemoteException;
    IWindow getActiveTopWindow();
    ISystemWindow querySystemWindow(IWindow window) throws RemoteException;
    IAndroidSalInstance getInstance();
    void queryDispatch(String url);
    void notifySelectionChanged();
    void postSelectionChanged() throws RemoteException;
    String getFontFileSysPath(String url);
    void setNextOpenUri(Uri uri) throws RemoteException;
    boolean saveSession() throws RemoteException;
    String getNativeString(String id, int w) throws RemoteException;

    /**
     * Encodes an optional Parcelable as an int marker followed by the object's own fields. The
     * reading side must consume the marker before it calls the creator.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
            // For example, setNextOpenUri(null) writes only a 0, and this returns null without
            // calling Uri.CREATOR. A non-null Uri writes a 1 and then the Uri's own fields.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel out, T val, int parcelableFlags) {
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }

        }
    }

    abstract class Stub extends Binder implements IMainThreadApi {
        /**
         * These codes are the wire identity of each method and do not follow the declaration
         * order. getNativeString is +4, and saveSession is +11, which is 12 because
         * FIRST_CALL_TRANSACTION is 1. If a code changes on only one side, calls reach the wrong
         * method or fall through to the default case.
         */
        static final int TRANSACTION_setScaleFactor = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_exportPDF = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getActiveTopWindow = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_querySystemWindow = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getNativeString = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getInstance = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queryDispatch = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifySelectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_postSelectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getFontFileSysPath = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setNextOpenUri = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_saveSession = (IBinder.FIRST_CALL_TRANSACTION + 11);

        public Stub() {
            // Registering the descriptor lets asInterface return this object directly to callers
            // in the same process.
            this.attachInterface(this, IMainThreadApi.DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process yields the Stub itself, so calls
         * become plain method calls. Any other binder is wrapped in a Proxy that marshals each
         * call.
         */
        public static IMainThreadApi asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IMainThreadApi.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IMainThreadApi)) {
                return (IMainThreadApi) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            // Only call codes carry the token. INTERFACE_TRANSACTION is outside this range and is
            // answered below without a check.
            if (n >= IBinder.FIRST_CALL_TRANSACTION && n <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IMainThreadApi.DESCRIPTOR);
            }

            if (n == INTERFACE_TRANSACTION) {
                parcel2.writeString(IMainThreadApi.DESCRIPTOR);
                return true;
            }

            // Each case reads arguments in exactly the order the matching Proxy method wrote them.
            // It writes the no-exception header before any result, because the Proxy calls
            // readException before it reads the value.
            switch (n) {
                case TRANSACTION_setScaleFactor:
                    setScaleFactor(parcel.readFloat());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_exportPDF:
                    // Java evaluates arguments left to right, so the first string read becomes url
                    // and the second becomes path, matching the Proxy's write order.
                    int retExportPDF = exportPDF(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(retExportPDF);
                    return true;
                case TRANSACTION_getActiveTopWindow:
                    IWindow retwindow = getActiveTopWindow();
                    parcel2.writeNoException();
                    // A null window is sent as a null binder, which asInterface on the client
                    // turns back into null.
                    parcel2.writeStrongInterface(retwindow);
                    return true;
                case TRANSACTION_querySystemWindow:
                    // The incoming binder becomes a local IWindow or an IWindow proxy, depending
                    // on which process owns it.
                    ISystemWindow retsyswindow = querySystemWindow(IWindow.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeStrongInterface(retsyswindow);
                    return true;
                case TRANSACTION_getNativeString:
                    // The string is read before the int, mirroring the Proxy, which writes id and
                    // then which.
                    String retString = getNativeString(parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeString(retString);
                    return true;
                case TRANSACTION_getInstance:
                    IAndroidSalInstance retsalinstance = getInstance();
                    parcel2.writeNoException();
                    parcel2.writeStrongInterface(retsalinstance);
                    return true;
                case TRANSACTION_queryDispatch:
                    this.queryDispatch(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_notifySelectionChanged:
                    this.notifySelectionChanged();
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_postSelectionChanged:
                    this.postSelectionChanged();
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_getFontFileSysPath:
                    String url = this.getFontFileSysPath(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(url);
                    return true;
                case TRANSACTION_setNextOpenUri:
                    // This consumes the 0/1 marker that _Parcel.writeTypedObject put before the
                    // Uri, so a null Uri sent by the client arrives here as null.
                    this.setNextOpenUri(_Parcel.readTypedObject(parcel, Uri.CREATOR));
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_saveSession:
                    boolean saveSessionStatus = this.saveSession();
                    parcel2.writeNoException();
                    // A boolean crosses as an int: true is 1 and false is 0.
                    parcel2.writeInt(saveSessionStatus ? 1 : 0);
                    return true;
                default:
                    // Codes that are not listed here go to Binder.onTransact. Adding a method
                    // therefore needs a new code, a case here and a Proxy method.
                    return super.onTransact(n, parcel, parcel2, n2);
            }
        }

        private static class Proxy implements IMainThreadApi {
            /**
             * The binder of the remote Stub. Every call is a transact on it, and asBinder returns
             * it unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMainThreadApi.DESCRIPTOR;
            }

            /**
             * Each Proxy call follows the same steps. It obtains request and reply parcels, writes
             * the token and then the arguments, and calls transact with flags 0 so that it blocks
             * until the reply arrives. It then calls readException and reads any result. Both
             * parcels are recycled in finally, so they return to the pool even when the call
             * throws.
             */
            public void setScaleFactor(float factor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    _data.writeFloat(factor);
                    mRemote.transact(TRANSACTION_setScaleFactor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int exportPDF(String _url, String _path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    _data.writeString(_url);
                    _data.writeString(_path);
                    mRemote.transact(TRANSACTION_exportPDF, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, which throws first if the
                    // remote exportPDF failed.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public IWindow getActiveTopWindow() {
                // getActiveTopWindow declares no RemoteException, so any throwable from the
                // transaction is caught and sent back out unchecked through rethrow$.
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        mRemote.transact(TRANSACTION_getActiveTopWindow, _data, _reply, 0);
                        _reply.readException();
                        // A null binder in the reply becomes null here, and a non-null one becomes
                        // an IWindow proxy or the local object.
                        return IWindow.Stub.asInterface(_reply.readStrongBinder());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public ISystemWindow querySystemWindow(IWindow window) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        // The window travels as its binder. The Stub side rebuilds an IWindow from
                        // that binder with IWindow.Stub.asInterface.
                        _data.writeStrongInterface(window);
                        mRemote.transact(TRANSACTION_querySystemWindow, _data, _reply, 0);
                        _reply.readException();
                        return ISystemWindow.Stub.asInterface(_reply.readStrongBinder());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public String getNativeString(String id, int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    _data.writeString(id);
                    // The int follows the string, which is the order in which the Stub reads them.
                    _data.writeInt(which);
                    mRemote.transact(TRANSACTION_getNativeString, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IAndroidSalInstance getInstance() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        mRemote.transact(TRANSACTION_getInstance, _data, _reply, 0);
                        _reply.readException();
                        return IAndroidSalInstance.Stub.asInterface(_reply.readStrongBinder());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public void queryDispatch(String _url) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        _data.writeString(_url);
                        mRemote.transact(TRANSACTION_queryDispatch, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public void notifySelectionChanged() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        mRemote.transact(TRANSACTION_notifySelectionChanged, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public void postSelectionChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_postSelectionChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public String getFontFileSysPath(String url) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                        _data.writeString(url);
                        mRemote.transact(TRANSACTION_getFontFileSysPath, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            public void setNextOpenUri(Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    // Writes the 0/1 marker and, for a non-null Uri, its fields with flags 0. The
                    // Stub reads this with _Parcel.readTypedObject.
                    _Parcel.writeTypedObject(_data, uri, 0);
                    mRemote.transact(Stub.TRANSACTION_setNextOpenUri, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean saveSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMainThreadApi.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_saveSession, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, although the Stub writes only 1 or 0.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Does nothing: each method returns 0, false or null, and no call reaches another process.
     */
    class Default implements IMainThreadApi {
        public void setScaleFactor(float factor) {}
        public int exportPDF(String url, String path){ return 0; }
        public IWindow getActiveTopWindow() { return null; }
        public ISystemWindow querySystemWindow(IWindow window) { return null; }
        public IAndroidSalInstance getInstance() { return null; }
        public void queryDispatch(String url) {}
        public void notifySelectionChanged() {}
        public void postSelectionChanged() {}
        public String getFontFileSysPath(String url) { return null; }
        public String getNativeString(String id, int w) { return null; }
        public void setNextOpenUri(Uri uri) {}
        public boolean saveSession() {return false;}
        @Override
        public IBinder asBinder() {
            // A Default has no binder behind it, so it cannot be handed to another process as a
            // remote object.
            return null;
        }
    }
}
