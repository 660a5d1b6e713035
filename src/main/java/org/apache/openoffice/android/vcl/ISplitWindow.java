/*
 * Declares a Binder IPC contract for querying a split window: whether its fade-out and fade-in
 * buttons are visible, where they sit as android.graphics.Point values, and an IAndroidSalFrame it
 * hands out. Stub.asInterface returns the local implementation in the same process or a Proxy
 * otherwise. The Proxy sends transactions with no arguments and decodes each reply, while
 * Stub.onTransact calls the subclass getter and encodes its result. Points travel through the
 * _Parcel helpers, which write a 1 or 0 presence marker first so that a null Point survives the
 * trip. Booleans travel as ints, and the frame travels as a strong binder that is rewrapped on the
 * calling side.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISplitWindow extends IInterface
{
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.ISplitWindow";

    /**
     * Receiving side; a concrete subclass supplies the five getters. Registering under the
     * descriptor lets asInterface return this object directly within the same process.
     */
    abstract class Stub extends Binder implements ISplitWindow
    {
        /**
         * Codes run from FIRST_CALL_TRANSACTION, so isFadeOutButtonVisible is 1 and getSalFrame is
         * 5. Proxy and onTransact share these constants and must stay numbered alike.
         */
        static final int TRANSACTION_isFadeOutButtonVisible = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getFadeOutPoint = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isFadeInButtonVisible = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getFadeInPoint = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSalFrame = (IBinder.FIRST_CALL_TRANSACTION + 4);
    
        public Stub() {
            attachInterface((IInterface)this, "org.apache.openoffice.android.vcl.ISplitWindow");
        }
        
        /**
         * Null yields null. A matching local object is returned as is, and any other binder is
         * wrapped in a new Proxy on each call.
         */
        public static ISplitWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("org.apache.openoffice.android.vcl.ISplitWindow");
            if (iin != null && iin instanceof ISplitWindow) {
                return (ISplitWindow)iin;
            }
            return new Stub.Proxy(obj);
        }
        
        public IBinder asBinder() {
            return (IBinder)this;
        }
        
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // 1 and 16777215 are the values of IBinder.FIRST_CALL_TRANSACTION and
            // LAST_CALL_TRANSACTION. Only codes in that range must start with the interface token;
            // INTERFACE_TRANSACTION, outside it, skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("org.apache.openoffice.android.vcl.ISplitWindow");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("org.apache.openoffice.android.vcl.ISplitWindow");
                    return true;
                }
                case TRANSACTION_isFadeOutButtonVisible: {
                    final boolean _result = this.isFadeOutButtonVisible();
                    reply.writeNoException();
                    // true is sent as 1 and false as 0. Proxy reads any non-zero int as true.
                    reply.writeInt((int)(_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getFadeOutPoint: {
                    final Point _result2 = this.getFadeOutPoint();
                    reply.writeNoException();
                    // The final 1 is the value of Parcelable.PARCELABLE_WRITE_RETURN_VALUE, passed
                    // on to Point.writeToParcel. Before the Point, writeTypedObject writes 1 if
                    // there is a Point or 0 for null, so the reader knows whether fields follow.
                    _Parcel.writeTypedObject(reply, (Parcelable)_result2, 1);
                    return true;
                }
                case TRANSACTION_isFadeInButtonVisible: {
                    final boolean _result3 = this.isFadeInButtonVisible();
                    reply.writeNoException();
                    reply.writeInt((int)(_result3 ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getFadeInPoint: {
                    final Point _result4 = this.getFadeInPoint();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, (Parcelable)_result4, 1);
                    return true;
                }
                case TRANSACTION_getSalFrame: {
                    final IAndroidSalFrame _result5 = this.getSalFrame();
                    reply.writeNoException();
                    // The frame goes out as its binder, or as a null binder when getSalFrame
                    // returns null. Proxy rebuilds it with IAndroidSalFrame.Stub.asInterface.
                    reply.writeStrongInterface((IInterface)_result5);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        /**
         * Client side: each getter sends a token-only parcel with flags 0, waits for the reply,
         * checks its exception header, then decodes the single result.
         */
        private static class Proxy implements ISplitWindow
        {
            private IBinder mRemote;
            
            Proxy(final IBinder remote) {
                this.mRemote = remote;
            }
            
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return "org.apache.openoffice.android.vcl.ISplitWindow";
            }
            
            @Override
            public boolean isFadeOutButtonVisible() {
                // Any throwable from obtaining parcels, transact or readException is passed on
                // unchanged through sneakyThrow, even though this method declares no checked
                // exceptions.
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.ISplitWindow");
                        this.mRemote.transact(Stub.TRANSACTION_isFadeOutButtonVisible, _data, _reply, 0);
                        _reply.readException();
                        final boolean _result = _reply.readInt() != 0;
                        return _result;
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public Point getFadeOutPoint() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    Point _result;
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.ISplitWindow");
                        this.mRemote.transact(Stub.TRANSACTION_getFadeOutPoint, _data, _reply, 0);
                        _reply.readException();
                        // readTypedObject reads the presence int first. A 0 gives null; otherwise
                        // Point.CREATOR rebuilds the Point from the fields that follow.
                        _result = (Point)_Parcel.readTypedObject(_reply, Point.CREATOR);
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            
            @Override
            public boolean isFadeInButtonVisible() throws RemoteException {
                // There is no catch here, so a RemoteException from transact or readException
                // propagates as the checked exception this method declares.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.apache.openoffice.android.vcl.ISplitWindow");
                    this.mRemote.transact(Stub.TRANSACTION_isFadeInButtonVisible, _data, _reply, 0);
                    _reply.readException();
                    final boolean _result = _reply.readInt() != 0;
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public Point getFadeInPoint() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                Point _result;
                try {
                    _data.writeInterfaceToken("org.apache.openoffice.android.vcl.ISplitWindow");
                    this.mRemote.transact(Stub.TRANSACTION_getFadeInPoint, _data, _reply, 0);
                    _reply.readException();
                    _result = (Point)_Parcel.readTypedObject(_reply, Point.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            @Override
            public IAndroidSalFrame getSalFrame() {
                try {
                    final Parcel _data = Parcel.obtain();
                    final Parcel _reply = Parcel.obtain();
                    IAndroidSalFrame _result;
                    try {
                        _data.writeInterfaceToken("org.apache.openoffice.android.vcl.ISplitWindow");
                        this.mRemote.transact(Stub.TRANSACTION_getSalFrame, _data, _reply, 0);
                        _reply.readException();
                        // A null binder in the reply becomes a null frame, because asInterface
                        // maps null to null.
                        _result = IAndroidSalFrame.Stub.asInterface(_reply.readStrongBinder());
                    }
                    finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast is unchecked and erased, so the throwable leaves exactly as caught. The
                // declared return type only allows the throw sneakyThrow(e) form at call sites.
                throw (T) thrown;
            }
        }
    }
        
    boolean isFadeOutButtonVisible();
    Point getFadeOutPoint();
    boolean isFadeInButtonVisible() throws RemoteException;
    Point getFadeInPoint() throws RemoteException;
    IAndroidSalFrame getSalFrame();
    
    /**
     * Fallback whose visibility checks return false and whose Point and frame getters return null.
     * asBinder is null, so it has no Binder to send.
     */
    public static class Default implements ISplitWindow {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isFadeOutButtonVisible() {
            return false;
        }

        @Override
        public Point getFadeOutPoint() {
            return null;
        }

        @Override
        public boolean isFadeInButtonVisible() {
            return false;
        }

        @Override
        public Point getFadeInPoint() {
            return null;
        }

        @Override
        public IAndroidSalFrame getSalFrame() {
            return null;
        }
        
    }
     /**
      * Nullable-Parcelable helpers used by both Stub and Proxy. The writer puts an int marker
      * before the object and the reader consumes it, so the two must always be used as a pair for
      * the same value.
      */
     static class _Parcel {
        private static <T> T readTypedObject(final Parcel parcel, final Parcelable.Creator<T> c) {
            // Example: a reply whose next int is 0 returns null and consumes only that int. If the
            // next int is 1, the creator goes on to read the object's fields.
            if (parcel.readInt() != 0) {
                return (T)c.createFromParcel(parcel);
            }
            return null;
        }
        
        private static <T extends Parcelable> void writeTypedObject(final Parcel parcel, final T val, final int parcelableFlags) {
            // A null value writes only the 0 marker and no fields, which is what lets the reader
            // stop after one int.
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            }
            else {
                parcel.writeInt(0);
            }
        }
    }
}
