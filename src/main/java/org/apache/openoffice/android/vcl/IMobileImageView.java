/*
 * Exposes an image's integer id and its bitmap across a Binder boundary. A service-side object
 * extends Stub and implements both getters. A client passes the IBinder it received to
 * Stub.asInterface, which returns that same object when it lives in the caller's process and
 * otherwise wraps the binder in a Proxy. Each Proxy call writes the interface token, makes a
 * blocking transact, and decodes the reply that Stub.onTransact built by calling the real getter.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a native image.
 */
public interface IMobileImageView extends IInterface {
    /**
     * Every Proxy call writes this token and every Stub case checks it. Both ends must use the
     * same string, or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "org.apache.openoffice.android.vcl.IMobileImageView";

    int getId();
    Bitmap getBitmap();

    abstract class Stub extends Binder implements IMobileImageView {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order. Client and service must
         * share this numbering: appending a method keeps existing codes, but inserting one shifts
         * every later code.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getBitmap = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface skips marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMobileImageView asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local Stub is returned as is, so calls on it are plain Java calls. Any other
            // binder is wrapped in a Proxy that marshals each call.
            return iin instanceof IMobileImageView ? (IMobileImageView) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query, which identifies the interface behind a
            // binder without calling a method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBitmap: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap _result = getBitmap();
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a Bitmap follows, so a null result
                    // survives the trip. Proxy.getBitmap reads this same flag before unparcelling.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMobileImageView {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getId() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A failed transact, such as one to a dead process, surfaces as an unchecked
                    // RuntimeException because getId declares no checked exception.
                    try { mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    // Must run before the result is read: it consumes the no-exception header
                    // written by the Stub, and it throws if the reply carries an exception
                    // instead.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels return to the pool on every path, including thrown exceptions,
                    // so callers never release them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bitmap getBitmap() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    try { mRemote.transact(Stub.TRANSACTION_getBitmap, _data, _reply, 0); } catch (RemoteException e) { throw new RuntimeException(e); }
                    _reply.readException();
                    Bitmap _result = (_reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
